/*
 * Request body pairing a login with a birth date so the server can check them together.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class CheckPatientBirthDateByLoginQuery {
    /**
     * The keys start with capitals, unlike the other request bodies.
     */
    @SerializedName("Login")
    private String login;

    /**
     * Holds text that is already formatted, so no Date adapter touches it.
     */
    @SerializedName("BirthDate")
    private String formatedBirthdate;

    public CheckPatientBirthDateByLoginQuery(String login, String formatedBirthdate){
        this.login = login;
        this.formatedBirthdate = formatedBirthdate;
    }
}
