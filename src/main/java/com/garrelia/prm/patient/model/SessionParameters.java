/*
 * Holds session settings read by Gson: a customer code and two feature flags. A flag is false when
 * its key is absent from the JSON.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class SessionParameters {

    @SerializedName("customerCode")
    private String customerCode;

    @SerializedName("enableMessaging")
    private boolean enableMessaging;

    @SerializedName("enableConstants")
    private boolean enableConstants;

    public String getCustomerCode() {
        return customerCode;
    }

    public boolean isEnableMessaging() {
        return enableMessaging;
    }

    public boolean isEnableConstants() {
        return enableConstants;
    }


}
