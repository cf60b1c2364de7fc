/*
 * Doctor entry for a ListItem list, labelled by full name.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import app.filter.ListItem;

public class MyStepsDoctor implements ListItem {

    @SerializedName("fullName")
    private String fullName;

    @Override
    public final String getLabel() {
        return fullName;
    }

    @SerializedName("id")
    private int id;

    /**
     * Turns the int id into text, e.g. 42 becomes "42"; a missing id defaults to 0 and gives "0".
     */
    @Override
    public final String getItemId() {
        return String.valueOf(id);
    }

}
