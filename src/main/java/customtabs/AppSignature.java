/*
 * Value object describing an installed package by its name, version name, debuggable flag and the
 * SHA-512 digests of its signing certificates. The constructor hashes each signature, and equals
 * and hashCode compare all four fields, so instances can be matched in sets or against expected
 * values.
 */
package customtabs;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class AppSignature {
    public final Boolean debuggable;
    public final String packageName;
    public final Set<String> signatureHashes;
    public final String versionName;

    public AppSignature(PackageInfo packageInfo, boolean debuggable) throws NoSuchAlgorithmException {
        String packageName = packageInfo.packageName;
        Signature[] signatures = packageInfo.signatures;
        Set<String> hashes = new HashSet<>();
        // packageInfo.signatures must be non-null, as it is when the package info was fetched with
        // the signatures flag; a null array throws NullPointerException here. Duplicate
        // certificates collapse into one entry in the set.
        for (Signature signature : signatures) {
            String hash;
            try {
                // Flag 10 combines URL_SAFE and NO_WRAP, giving a single line with - and _ in
                // place of + and /.
                hash = Base64.encodeToString(MessageDigest.getInstance("SHA-512").digest(signature.toByteArray()), 10);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("Platform does not supportSHA-512 hashing");
            }
            hashes.add(hash);
        }
        String str = packageInfo.versionName;
        this.packageName = packageName;
        this.signatureHashes = hashes;
        this.versionName = str;
        this.debuggable = debuggable;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof AppSignature)) {
            return false;
        }
        AppSignature other = (AppSignature) o;
        if (this.packageName.equals(other.packageName) && (this.versionName == null ? other.versionName == null : this.versionName.equals(other.versionName)) && this.debuggable == other.debuggable && this.signatureHashes.equals(other.signatureHashes)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field folds in as hash * 92821 + fieldHash, with a null versionName adding 0 and
        // debuggable adding 1 or 0.
        int hash = (this.packageName.hashCode() * 92821) + (this.versionName == null ? 0 : this.versionName.hashCode());
        hash = (hash * 92821) + (this.debuggable.booleanValue() ? 1 : 0);
        for (String hashCode : this.signatureHashes) {
            hash = (hash * 92821) + hashCode.hashCode();
        }
        return hash;
    }
}
