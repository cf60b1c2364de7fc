/*
 * Series of recorded values for one constant, with its range, step and data type; each entry of
 * data pairs a time with a value, both as strings.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class MedicalConstantHistory {

    @SerializedName("name")
    private String name;

    @SerializedName("data")
    private Value[] data;

    @SerializedName("minValue")
    private String minValue;

    @SerializedName("maxValue")
    private String maxValue;

    @SerializedName("dataType")
    private ConstantDataTypes dataType;

    @SerializedName("step")
    private String step;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * MedicalConstantHistory.
     */
    public class Value {

        @SerializedName("time")
        private String time;

        @SerializedName("value")
        private String value;

    }

}
