/*
 * Gson model of a hospitalization reason with id, name, code and specialty.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class HospitalizationReason {

    /**
     * Boxed Long, so it is null when the key is missing, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("id")
    private Long id;

    public final Long getId() {
        return id;
    }

    @SerializedName("name")
    private String name;

    public final String getName() {
        return name;
    }

    @SerializedName("code")
    private String code;

    @SerializedName("specialty")
    private String specialty;

}
