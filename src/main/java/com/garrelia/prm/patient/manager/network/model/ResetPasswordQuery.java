/*
 * Gson-mapped request holding a login, a security code and a new password; callers set the public
 * fields directly.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordQuery {

    @SerializedName("login")
    public String login;
    @SerializedName("securityCode")
    public String securityCode;
    @SerializedName("newPassword")
    public String newPassword;

}
