/*
 * One recorded value of a medical constant, paired with its full ConstantDefinition and its
 * reference date. The value stays a string, so parsing it is up to the caller.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConstantStatisticValue {

    @SerializedName("constantDefinition")
    private ConstantDefinition constantDefinition;

    @SerializedName("refDate")
    private Date refDate;

    @SerializedName("value")
    private String value;

    public final ConstantDefinition getConstantDefinition() {
        return this.constantDefinition;
    }

    public final Date getRefDate() {
        return this.refDate;
    }

    public final String getValue() {
        return this.value;
    }
}
