/*
 * Holds a user's id, full name, login, clinic register and gender, set through the constructor and
 * read through getters; the @SerializedName keys let Gson map the same fields from JSON. All
 * fields are final, so an instance built by the constructor cannot change afterwards.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user account detail info
 *
 */

public class Account {

    /**
     * The user id
     */
    @SerializedName("userId")
    private final String userId;

    /**
     * The first and last name
     */
    @SerializedName("fullname")
    private final String fullname;

    /**
     * The login
     */
    @SerializedName("login")
    private final String login;

    /**
     * The clinic register
     */
    @SerializedName("clinicRegister")
    private final ClinicRegister clinicRegister;

    /**
     * the sex/gender
     */
    @SerializedName("gender")
    private final Gender gender;


    /**
     * Arguments are stored without null checks, so a missing clinic register reaches callers of
     * getClinicRegister as null.
     */
    public Account(String userId, String fullname, String login, ClinicRegister clinicRegister, Gender gender) {
        this.fullname = fullname;
        this.login = login;
        this.userId = userId;
        this.gender = gender;
        this.clinicRegister = clinicRegister;
    }

    public final ClinicRegister getClinicRegister() {
        return clinicRegister;
    }

    public final String getFullname() {
        return fullname;
    }

    public final Gender getGender() {
        return gender;
    }

    public final String getUserId() {
        return userId;
    }


}
