package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * A document category reduced to an integer id and a display name.
 */
public class DocumentCategory {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
