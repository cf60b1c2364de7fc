package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Holds a minimum and a maximum Date, read by Gson from minDate and maxDate. Either one is null
 * when its key is missing.
 */
public class SelfRegistrationDateLimits {
    @SerializedName("minDate")
    private Date minDate;

    @SerializedName("maxDate")
    private Date maxDate;

    public Date getMaxDate() {
        return maxDate;
    }

    public Date getMinDate() {
        return minDate;
    }

}
