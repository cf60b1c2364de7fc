/*
 * Gson target for a help entry with title, description, icon and position, read from keys of the
 * same names.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class HelpDocument {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("icon")
    private String icon;
    @SerializedName("position")
    private int position;

}
