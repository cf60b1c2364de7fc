/*
 * A single constant measurement keyed by uid, with the constant id, value and date range. The
 * class has no accessors, so its fields are reached only through Gson.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConstantValue {

    @SerializedName("uid")
    private String uid;

    @SerializedName("medicalConstantId")
    private String medicalConstantId;

    @SerializedName("value")
    private String value;

    @SerializedName("refDate")
    private Date refDate;

    @SerializedName("endRefDate")
    private Date endRefDate;
}
