/*
 * Appointment reason used as a ListItem: getLabel gives the name and getItemId the uId string,
 * each null if the JSON lacked it.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import app.filter.ListItem;

public class MyStepsAppointmentReasons implements ListItem {

    @SerializedName("name")
    private String name;

    @SerializedName("uId")
    private String uId;

    @Override
    public final String getLabel() {
        return name;
    }

    @Override
    public final String getItemId() {
        return uId;
    }

}
