/*
 * One point in a chart series: a date string, an optional end date string, and an integer value.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ConstantJSValue {

    @SerializedName("date")
    private String date;

    @SerializedName("value")
    private int value;

    @SerializedName("endDate")
    private String endDate;

    public final String getDate() {
        return this.date;
    }

    public final int getValue() {
        return this.value;
    }
}
