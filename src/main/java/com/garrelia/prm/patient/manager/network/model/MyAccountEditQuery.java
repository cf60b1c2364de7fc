/*
 * Request body for editing account details. Email and password confirmation are stored as given,
 * while the two phone setters remove spaces first.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Address;

public class MyAccountEditQuery {

    @SerializedName("email")
    private String email;

    @SerializedName("passwordConfirmation")
    private String passwordConfirmation;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("cellPhoneNumber")
    private String cellPhoneNumber;

    /**
     * Serialized as a nested object by Gson's handling of Address.
     */
    @SerializedName("address")
    private Address address;

    public final void setAddress(Address address) {
        this.address = address;
    }

    /**
     * An empty string stays empty, and every space is removed: "01 23 45" becomes "012345". A null
     * argument throws, because isEmpty is called on it.
     */
    public final void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber.isEmpty() ? "" : cellPhoneNumber.replace(" ", "");
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    /**
     * Applies the same space removal as setCellPhoneNumber.
     */
    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber.isEmpty() ? "" : phoneNumber.replace(" ", "");
    }

}
