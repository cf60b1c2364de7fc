/*
 * Groups one constant definition with the list of its values, decoded from constantDefinition and
 * values.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicalDataChart {

    @SerializedName("constantDefinition")
    private ConstantDefinition constantDefinition;

    @SerializedName("values")
    private List<ConstantValue> values;

}
