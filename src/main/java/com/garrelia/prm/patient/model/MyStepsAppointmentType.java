/*
 * Appointment type shown in a list: its name is the label, and its uId serves both as the item id
 * and as the value of getUId.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import app.filter.ListItem;

public class MyStepsAppointmentType implements ListItem {

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    @Override
    public final String getLabel() {
        return name;
    }

    @SerializedName("uId")
    private String uId;

    public final String getUId() {
        return uId;
    }

    /**
     * Returns the same value as getUId, so a selected item can be matched back by either.
     */
    @Override
    public final String getItemId() {
        return uId;
    }
}
