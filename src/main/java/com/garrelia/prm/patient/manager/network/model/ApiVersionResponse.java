/*
 * Holds the fields Gson fills from the server's version reply: the API web version, the minimum
 * mobile versions per platform, a support contact and a redirection URL.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiVersionResponse {

    /**
     * All fields are private and have no accessors here.
     */
    @SerializedName("apiWebVersion")
    private String apiWebVersion;

    @SerializedName("contactSupport")
    private String contactSupport;

    @SerializedName("minAndroidMobileVersion")
    private String minAndroidMobileVersion;

    @SerializedName("minIOSMobileVersion")
    private String minIOSMobileVersion;

    @SerializedName("webRedirectionURL")
    private String webRedirectionURL;
}
