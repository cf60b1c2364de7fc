package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with a single key, mobileVersion.
 */
public class AuthenticateUserQuery {
    @SerializedName("mobileVersion")
    private String mobileVersion;

    public AuthenticateUserQuery(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }
}
