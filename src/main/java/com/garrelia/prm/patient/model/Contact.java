package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * A contact entry mapped from JSON whose only exposed field is the phone number.
 */
public class Contact {

    @SerializedName("id")
    private int id;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }
}
