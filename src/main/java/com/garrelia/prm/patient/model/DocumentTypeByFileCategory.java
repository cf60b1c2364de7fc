package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * A document type entry within a file category, identified by a string uId rather than an int id.
 */
public class DocumentTypeByFileCategory {

    @SerializedName("uId")
    private String uId;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    public final String getName() {
        return this.name;
    }

    public final String getUId() {
        return this.uId;
    }
}
