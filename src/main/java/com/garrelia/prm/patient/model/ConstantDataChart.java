/*
 * Gson-filled pairing of a constant definition with its list of values; this class has no
 * accessors for either field.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Constant data chart
 *
 */

public class ConstantDataChart {

    @SerializedName("constantDefinition")
    private ConstantDefinition constantDefinition;

    @SerializedName("values")
    private List<ConstantValue> values;


}
