/*
 * Password rules as minimum counts: total length and lowercase, numeric, special and uppercase
 * characters. Each is a boxed Integer, null when the JSON omits it, so callers must handle null
 * before comparing.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class PasswordProfile {

    public final Integer getMinLength() {
        return minLength;
    }

    @SerializedName("minLength")
    private Integer minLength;

    public final Integer getMinLowerCase() {
        return minLowerCase;
    }

    @SerializedName("minLowerCase")
    private Integer minLowerCase;

    public final Integer getMinNumeric() {
        return minNumeric;
    }

    @SerializedName("minNumeric")
    private Integer minNumeric;

    public final Integer getMinSpecial() {
        return minSpecial;
    }

    @SerializedName("minSpecial")
    private Integer minSpecial;

    public final Integer getMinUpperCase() {
        return minUpperCase;
    }

    @SerializedName("minUpperCase")
    private Integer minUpperCase;

}
