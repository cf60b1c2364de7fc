/*
 * Holds a reduced patient stay read from JSON by Gson. Doctor, clinic and reasons are plain
 * strings here rather than nested objects, and the patient name is split into first and last name
 * fields.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PatientStayLight {

    @SerializedName("id")
    private String id;

    @SerializedName("patientFirstname")
    private String patientFirstname;

    @SerializedName("patientLastname")
    private String patientLastname;

    @SerializedName("isActive")
    private boolean isActive;

    @SerializedName("doctorName")
    private String doctorName;

    @SerializedName("surgeryDate")
    private Date surgeryDate;

    @SerializedName("clinicName")
    private String clinicName;

    @SerializedName("validated")
    private boolean validated;

    @SerializedName("hospitalizationReason")
    private String hospitalizationReason;

    @SerializedName("followUpReason")
    private String followUpReason;

    @SerializedName("patientId")
    private String patientId;

    public String getId() { return id; }

    /**
     * Joins the two names with one space, so "Ann" and "Lee" give "Ann Lee". Java string
     * concatenation writes a null part as the text "null".
     */
    public String getPatientFullName() { return patientFirstname + " " + patientLastname; }

    public String getHospitalizationReason() { return hospitalizationReason; }

    public boolean isActive() {
        return isActive;
    }

    public Date getSurgeryDate() { return surgeryDate; }


}
