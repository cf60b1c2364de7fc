/*
 * A doctor reference carrying only an id and a full name mapped from JSON.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class Doctor {
    /**
     * Both fields are package-private, so other classes in this package can read or set them
     * directly.
     */
    @SerializedName("id")
    int id;

    @SerializedName("fullName")
    String fullName;

    public final String getFullName() {
        return this.fullName;
    }

    public final int getId() {
        return this.id;
    }
}
