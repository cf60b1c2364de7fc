/*
 * Gson-filled checklist with a title, a description and an array of item groups. Only the title
 * and the groups have getters, and each is null when its key is absent.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class Checklist {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("itemGroups")
    private ChecklistGroup[] itemGroups;


    public final ChecklistGroup[] getItemGroups() {
        return itemGroups;
    }

    public final String getTitle() {
        return title;
    }


}
