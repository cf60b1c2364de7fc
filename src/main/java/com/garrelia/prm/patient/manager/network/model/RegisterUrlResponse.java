/*
 * Gson target for a response that carries a client id plus service, web app, authority and image
 * URLs. All eight fields are public and have no accessors, so callers read them directly. Any key
 * missing from the JSON leaves its field null.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class RegisterUrlResponse {

    @SerializedName("clientId")
    public String clientId;
    @SerializedName("webServiceUrl")
    public String webServiceUrl;
    @SerializedName("webAppUrl")
    public String webAppUrl;
    @SerializedName("authorityUrl")
    public String authorityUrl;
    @SerializedName("urlBackgroungLogin")
    public String urlBackgroungLogin;
    @SerializedName("urlBackgroungDashboard")
    public String urlBackgroungDashboard;
    @SerializedName("urlClinicLogo")
    public String urlClinicLogo;
    @SerializedName("urlGroupLogo")
    public String urlGroupLogo;

}
