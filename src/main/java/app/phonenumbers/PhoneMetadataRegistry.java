/*
 * Keeps a single shared holder of libphonenumber metadata loaders, built once when the class
 * loads. It holds a lenient metadata parser, a class-path resource loader and a key for the main
 * phone-number metadata resource.
 */
package app.phonenumbers;

import java.util.concurrent.ConcurrentHashMap;

import app.events.MetadataSource;

import analytics.noop.NoOpPerfHooks;

import app.network.dispatch.PrefixedKey;

import com.google.i18n.phonenumbers.metadata.init.MetadataParser;

import com.google.i18n.phonenumbers.metadata.init.ClassPathResourceMetadataLoader;

import app.json.JsonMetadataReader;

public final class PhoneMetadataRegistry {
    public static final PhoneMetadataRegistry instance = new PhoneMetadataRegistry();
    public final MetadataParser metadataLoader;
    public final PrefixedKey phoneNumberMetadata;
    public final ClassPathResourceMetadataLoader shortNumberMetadata;

    public PhoneMetadataRegistry() {
        // A lenient parser logs malformed metadata input and returns empty results instead of
        // throwing.
        this.metadataLoader = MetadataParser.newLenientParser();
        this.shortNumberMetadata = new ClassPathResourceMetadataLoader();
        // Class-path prefix of the main phone-number metadata resources that this key names.
        this.phoneNumberMetadata = new PrefixedKey("/com/google/i18n/phonenumbers/data/PhoneNumberMetadataProto");
        new MetadataSource(new NoOpPerfHooks());
        new MetadataSource(new JsonMetadataReader());
        new ConcurrentHashMap();
        new PrefixedKey("/com/google/i18n/phonenumbers/data/ShortNumberMetadataProto");
        new ConcurrentHashMap();
        new ConcurrentHashMap();
        new PrefixedKey("/com/google/i18n/phonenumbers/data/PhoneNumberAlternateFormatsProto");
        new ConcurrentHashMap();
        new ConcurrentHashMap();
    }
}
