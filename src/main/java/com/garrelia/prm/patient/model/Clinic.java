/*
 * Gson-filled clinic with a name, a help Contact and an internal id, read through three getters;
 * any missing key leaves its field null.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class Clinic {

    @SerializedName("name")
    private String name;

    @SerializedName("contactHelp")
    private Contact contactHelp;

    @SerializedName("internalClinicId")
    private String internalClinicId;


    public final Contact getContactHelp() {
        return contactHelp;
    }

    public final String getInternalClinicId() {
        return internalClinicId;
    }

    public final String getName() {
        return name;
    }


}
