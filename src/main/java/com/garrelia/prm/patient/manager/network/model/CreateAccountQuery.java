/*
 * Request body for creating an account. Callers fill it through setters, and Gson sends the fields
 * under the shown keys.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Gender;

import java.util.Date;

public class CreateAccountQuery {

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("gender")
    private Gender gender;

    /**
     * Sent through the Gson instance's Date handling rather than as preformatted text.
     */
    @SerializedName("birthDate")
    private Date birthDate;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * A primitive, so it is always sent, as 0 when setClinicId was never called.
     */
    @SerializedName("clinicId")
    private int clinicId;

    /**
     * String fields that are never set stay null and are left out of the JSON by default.
     */
    @SerializedName("cellPhoneNumber")
    private String cellPhoneNumber;

    public final void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public final void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }

    public final void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Setters store values exactly as given, with no trimming or space removal.
     */
    public final void setLastName(String lastName) { this.lastName = lastName; }

    public final void setPassword(String password) { this.password = password; }
}
