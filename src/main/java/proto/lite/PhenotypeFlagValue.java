/*
 * Reads and parses one flag's value, with kind choosing boolean handling (0) or string handling
 * (any other value). Both readFromPreferences and parseValue log under the "PhenotypeFlag" tag and
 * return null on values they can't use.
 */
package proto.lite;

import android.content.SharedPreferences;
import android.util.Log;

public final class PhenotypeFlagValue extends BaseActivity {
    /**
     * Chooses the type handling; 0 means boolean, and every other value means string.
     */
    public final int kind;

    public PhenotypeFlagValue(HeadArtistsStepView playAnimator, String str, Object defaultValue, int i) {
        super(playAnimator, str, defaultValue);
        this.kind = i;
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        String str = null;
        switch (this.kind) {
            case 0:
                String str2 = this.name;
                try {
                    // A missing key yields false. A stored value of another type raises
                    // ClassCastException, which is logged, and the method then returns null.
                    return Boolean.valueOf(sharedPreferences.getBoolean(str2, false));
                } catch (ClassCastException e) {
                    String valueOf = String.valueOf(str2);
                    Log.e("PhenotypeFlag", valueOf.length() != 0 ? "Invalid boolean value in SharedPreferences for ".concat(valueOf) : new String("Invalid boolean value in SharedPreferences for "), e);
                    return null;
                }
            default:
                String str3 = this.name;
                try {
                    // A missing key yields null, and so does a stored non-string value after it is
                    // logged.
                    return sharedPreferences.getString(str3, null);
                } catch (ClassCastException e2) {
                    String valueOf2 = String.valueOf(str3);
                    Log.e("PhenotypeFlag", valueOf2.length() != 0 ? "Invalid string value in SharedPreferences for ".concat(valueOf2) : new String("Invalid string value in SharedPreferences for "), e2);
                    return str;
                }
        }
    }

    @Override
    public final Object parseValue(String str) {
        switch (this.kind) {
            case 0:
                // A string matching neither pattern is logged and parsed to null instead of being
                // treated as false.
                if (BooleanPatterns.TRUE_PATTERN.matcher(str).matches()) {
                    return true;
                }
                if (BooleanPatterns.FALSE_PATTERN.matcher(str).matches()) {
                    return false;
                }
                // The 28 is the length of "Invalid boolean value for " (26) plus ": " (2), so the
                // builder is sized for the whole message up front.
                StringBuilder sb = new StringBuilder(String.valueOf(this.name).length() + 28 + str.length());
                sb.append("Invalid boolean value for ").append(this.name).append(": ").append(str);
                Log.e("PhenotypeFlag", sb.toString());
                return null;
            default:
                // String flags take the text unchanged.
                return str;
        }
    }
}
