/*
 * Request body for a password change. Callers fill the public fields directly after construction.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordQuery {

    @SerializedName("oldPassword")
    public String oldPassword;

    @SerializedName("newPassword")
    public String newPassword;

    @SerializedName("login")
    public String login;


    @SerializedName("languageCode")
    public String languageCode;

    /**
     * oldPassword and login start as empty strings and are sent as "". newPassword and
     * languageCode stay null until set, and Gson omits null fields by default.
     */
    public ChangePasswordQuery() {
        this.oldPassword = "";
        this.login = "";
    }
}
