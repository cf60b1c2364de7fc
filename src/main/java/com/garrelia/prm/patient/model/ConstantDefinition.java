/*
 * Holds the definition of one medical constant as Gson maps it from JSON, one field per key named
 * in its @SerializedName annotation. Besides its label and unit, it carries display, data and
 * chart type codes and its value range. Getters exist only for id, name, main icon URL, maximum
 * value and chart type, so the remaining fields are read and written only through Gson reflection.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ConstantDefinition {

    @SerializedName("id")
    private int id;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("isActive")
    private Boolean isActive;

    @SerializedName("iconName")
    private String iconName;

    @SerializedName("mainIconUrl")
    private String mainIconUrl;

    @SerializedName("questionLabel")
    private String questionLabel;

    @SerializedName("unitSymbol")
    private String unitSymbol;

    @SerializedName("unitName")
    private String unitName;

    @SerializedName("displayType")
    private int displayType;

    @SerializedName("displaySize")
    private int displaySize;

    @SerializedName("dataType")
    private int dataType;

    /**
     * Bounds and step are kept as raw strings, so a caller must parse them before doing any
     * arithmetic; a key missing from the JSON leaves the field null.
     */
    @SerializedName("maxValue")
    private String maxValue;

    @SerializedName("minValue")
    private String minValue;

    @SerializedName("step")
    private String step;

    @SerializedName("chartType")
    private int chartType;

    public final int getChartType() {
        return this.chartType;
    }

    public final int getId() {
        return this.id;
    }

    public final String getMainIconUrl() {
        return this.mainIconUrl;
    }

    public final String getMaxValue() {
        return this.maxValue;
    }

    public final String getName() {
        return this.name;
    }
}
