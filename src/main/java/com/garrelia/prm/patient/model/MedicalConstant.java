/*
 * Describes one medical constant as Gson decodes it: code, data type, unit, question label and the
 * default, minimum, maximum and step values, all kept as the strings received.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class MedicalConstant {

    @SerializedName("code")
    private String code;
    /**
     * Returns an empty string instead of null when the code is missing, so callers can compare or
     * concatenate it without a null check.
     */
    public final String getCode() { return (code == null ? "" : code); }

    @SerializedName("dataType")
    private ConstantDataTypes dataType;
    public final ConstantDataTypes getDataType() { return dataType; }

    @SerializedName("defaultValue")
    private String defaultValue;
    public final String getDefaultValue() { return defaultValue; }

    @SerializedName("id")
    private int id;

    /**
     * Bounds and step stay as text, so any numeric use must parse them, and each may be null when
     * its key is absent.
     */
    @SerializedName("maxValue")
    private String maxValue;
    public final String getMaxValue() { return maxValue; }

    @SerializedName("minValue")
    private String minValue;
    public final String getMinValue() { return minValue; }

    @SerializedName("name")
    private String name;

    @SerializedName("questionLabel")
    private String questionLabel;
    public final String getQuestionLabel() { return questionLabel; }

    @SerializedName("step")
    private String step;
    public final String getStep() { return step; }

    @SerializedName("unitName")
    private String unitName;

    @SerializedName("unitSymbol")
    private String unitSymbol;
    public final String getUnitSymbol() { return unitSymbol; }

}
