/*
 * Request body describing a patient stay, filled through its public fields.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CreatePatientStayQuery {

    @SerializedName("patientId")
    public String patientId;

    /**
     * The two reason ids are boxed Longs, so they can be null and are then omitted. doctorId is a
     * primitive int and is always sent.
     */
    @SerializedName("hospitalizationReasonId")
    public Long hospitalizationReasonId;

    @SerializedName("followUpReasonId")
    public Long followUpReasonId;

    @SerializedName("withCoverageChanges")
    public boolean withCoverageChanges;

    @SerializedName("surgeryDate")
    public Date surgeryDate;

    @SerializedName("doctorId")
    public int doctorId;

    /**
     * The clinic id is a String here, while CreateAccountQuery sends it as an int.
     */
    @SerializedName("clinicId")
    public String clinicId;
}
