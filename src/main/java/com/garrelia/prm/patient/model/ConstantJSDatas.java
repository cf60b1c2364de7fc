/*
 * Describes one constant's chart as Gson reads it: axis bounds and labels, display names for
 * values, and a list of labelled series, each holding dated integer points. getJsonString turns
 * the whole object back into JSON once and caches that string in a field, so the chart data can be
 * handed on as a single JSON string.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ConstantJSDatas {

    @SerializedName("constantId")
    private int constantId;

    @SerializedName("title")
    private String title;

    @SerializedName("unit")
    private String unit;

    @SerializedName("mainIconUrl")
    private String mainIconUrl;

    @SerializedName("chartType")
    private int chartType;

    @SerializedName("mode")
    private int mode;

    /**
     * Axis bounds and step are ints here, unlike the string bounds on ConstantDefinition.
     */
    @SerializedName("yMinValue")
    private int yMinValue;

    @SerializedName("yMaxValue")
    private int yMaxValue;

    @SerializedName("yStep")
    private int yStep;

    @SerializedName("ticks")
    private int ticks;

    @SerializedName("xAxisLocalizedLabel")
    private String xAxisLocalizedLabel;

    @SerializedName("yAxisLocalizedLabel")
    private String yAxisLocalizedLabel;

    @SerializedName("valueDisplayNames")
    private Map<String, String> valueDisplayNames;

    @SerializedName("series")
    private List<Series> series;
 
    /**
     * Either comes in from the JSON key or is filled by the first call to getJsonString.
     */
    @SerializedName("jsonString")
    private String jsonString;

    /**
     * A non-static inner class, so each Series is tied to an enclosing ConstantJSDatas instance.
     */
    public class Series {

        @SerializedName("label")
        private String label;

        @SerializedName("values")
        private List<ConstantJSValue> values;

        /**
         * Returns the raw, untyped list; its elements are ConstantJSValue, so callers must cast.
         */
        public final List getValues() {
            return this.values;
        }
    }

    public final int getChartType() {
        return this.chartType;
    }

    public final int getConstantId() {
        return this.constantId;
    }

    /**
     * When the field is still null, this serializes the object with a fresh Gson and keeps the
     * result. Default Gson skips null fields, so the still-null jsonString is left out of its own
     * output. If the JSON already supplied a jsonString, that value is returned as is, with no
     * serializing.
     */
    public final String getJsonString() {
        if (this.jsonString == null) {
            this.jsonString = new Gson().toJson(this);
        }
        return this.jsonString;
    }

    public final List getSeries() {
        return this.series;
    }

    public final String getTitle() {
        return this.title;
    }
}
