package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import app.filter.ListItem;

/**
 * A clinic's follow-up reason, offered when creating a stay or editing a step.
 */
public class MyStepsFollowUpReasons implements ListItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public final String getName() {
        return name;
    }

    @Override
    public final String getLabel() {
        return name;
    }

    /**
     * The int id is turned into text, so a missing id yields "0" rather than null.
     */
    @Override
    public final String getItemId() {
        return String.valueOf(id);
    }
}
