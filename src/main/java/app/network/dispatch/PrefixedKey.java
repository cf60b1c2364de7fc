/*
 * Builds prefixed keys: the constructor appends an underscore to the prefix, and getFor accepts an
 * object only if its toString is one or more Unicode letters or digits, e.g. prefix "meta" and
 * object 001 give "meta_001".
 */
package app.network.dispatch;

import com.google.i18n.phonenumbers.metadata.source.PhoneMetadataFileNameProvider;

import java.util.regex.Pattern;

public final class PrefixedKey implements PhoneMetadataFileNameProvider {

    // Keys may only contain letters and digits.
    public static final Pattern KEY_PATTERN = Pattern.compile("^[\\p{L}\\p{N}]+$");

    public final String prefix;

    public PrefixedKey(String prefix) {
        this.prefix = prefix.concat("_");
    }

    @Override
    public String getFor(Object object) {
        // A null object throws NullPointerException here, before the pattern check; an empty
        // string fails the pattern because of the + quantifier.
        String candidate = object.toString();
        if (!KEY_PATTERN.matcher(candidate).matches()) {
            throw new IllegalArgumentException("Invalid key: " + candidate);
        }
        return prefix.concat(candidate);
    }

}
