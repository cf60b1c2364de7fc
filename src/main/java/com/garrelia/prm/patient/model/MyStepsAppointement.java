/*
 * Appointment record for the steps feature, decoded by Gson and partly changeable through setters:
 * date, place, comments, reason ids, protocol id and doctor id have setters, while status, type,
 * edit permission and finished state have getters only. Boxed Boolean and Integer fields are null
 * when their key is missing.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MyStepsAppointement {

    @SerializedName("appointmentDate")
    private Date appointmentDate;

    public final Date getAppointmentDate() {
        return appointmentDate;
    }

    public final void setAppointmentDate(Date value) {
        appointmentDate = value;
    }

    @SerializedName("appointmentPlace")
    private String appointmentPlace;

    public final String getAppointmentPlace() {
        return appointmentPlace;
    }

    public final void setAppointmentPlace(String value) {
        appointmentPlace = value;
    }

    @SerializedName("appointmentReasonUId")
    private String appointmentReasonUId;

    public final String getAppointmentReasonUId() {
        return appointmentReasonUId;
    }

    public final void setAppointmentReasonUId(String value) {
        appointmentReasonUId = value;
    }

    @SerializedName("appointmentStatus")
    private MyStepsAppointementStatus appointmentStatus;

    @SerializedName("appointmentStatusName")
    private String appointmentStatusName;

    public final String getAppointmentStatusName() {
        return appointmentStatusName;
    }

    @SerializedName("appointmentTypeName")
    private String appointmentTypeName;

    public final String getAppointmentTypeName() {
        return appointmentTypeName;
    }

    @SerializedName("appointmentTypeUId")
    private String appointmentTypeUId;

    public final String getAppointmentTypeUId() {
        return appointmentTypeUId;
    }

    @SerializedName("canEdit")
    private Boolean canEdit;

    /**
     * Null when the key is absent, so using the result directly in a condition throws
     * NullPointerException on unboxing.
     */
    public final Boolean getCanEdit() {
        return canEdit;
    }

    @SerializedName("comments")
    private String comments;

    public final String getComments() {
        return comments;
    }

    public final void setComments(String value) {
        comments = value;
    }

    @SerializedName("doctorFullName")
    private String doctorFullName;

    public final String getDoctorFullName() {
        return doctorFullName;
    }

    /**
     * The Integer ids may be null, both from the JSON and through their setters, which store
     * whatever they are given.
     */
    @SerializedName("doctorId")
    private Integer doctorId;

    public final Integer getDoctorId() {
        return doctorId;
    }

    public final void setDoctorId(Integer value) {
        doctorId = value;
    }

    /**
     * Boxed like canEdit: null when the key is absent.
     */
    @SerializedName("isFinished")
    private Boolean isFinished;

    public final Boolean getIsFinished() {
        return isFinished;
    }

    /**
     * The reason and protocol ids are Integer while the appointment reason is a string UId; each
     * setter stores its value as given, including null.
     */
    @SerializedName("followUpReasonId")
    private Integer followUpReasonId;

    public final Integer getFollowUpReasonId() {
        return followUpReasonId;
    }

    public final void setFollowUpReasonId(Integer value) {
        followUpReasonId = value;
    }

    @SerializedName("hospitalizationReasonId")
    private Integer hospitalizationReasonId;

    public final Integer getHospitalizationReasonId() {
        return hospitalizationReasonId;
    }

    public final void setHospitalizationReasonId(Integer value) {
        hospitalizationReasonId = value;
    }

    @SerializedName("medicationProtocolId")
    private Integer medicationProtocolId;

    public final Integer getMedicationProtocolId() {
        return medicationProtocolId;
    }

    public final void setMedicationProtocolId(Integer value) {
        medicationProtocolId = value;
    }

    @SerializedName("patientStayUid")
    private String patientStayUid;

    @SerializedName("uid")
    private String uid;

    public final String getUid() {
        return uid;
    }
}
