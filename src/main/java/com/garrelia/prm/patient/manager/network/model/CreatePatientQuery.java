/*
 * Request body with a patient's names, gender and birth date, filled through its public fields.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Gender;

import java.util.Date;

public class CreatePatientQuery {

    /**
     * The name keys are all lowercase ("lastname", "firstname"), unlike CreateAccountQuery.
     */
    @SerializedName("lastname")
    public String lastname;

    @SerializedName("birthName")
    public String birthName;


    @SerializedName("firstname")
    public String firstname;

    /**
     * Serialized by whatever adapter Gson uses for Gender.
     */
    @SerializedName("gender")
    public com.garrelia.prm.patient.model.Gender gender;

    @SerializedName("birthDate")
    public Date birthDate;
}
