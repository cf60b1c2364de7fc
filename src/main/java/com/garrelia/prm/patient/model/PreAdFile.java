/*
 * Holds a file name read by Gson from the "name" key.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class PreAdFile {
    @SerializedName("name")
    private String name;

    public String getName() { return name; }
}
