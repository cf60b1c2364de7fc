/*
 * Holds one appointment read from JSON by Gson: its date, status, type name, comments, doctor name
 * and place. Implementing ComparatorValue<Date> lets code written against that interface compare
 * appointments by date, alongside Task and TimelineItem.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PeriodicAppointment implements ComparatorValue<Date> {

    @SerializedName("uId")
    private String uId;

    @SerializedName("appointmentDate")
    private Date appointmentDate;

    @SerializedName("appointmentStatus")
    private PeriodicAppointmentStatuses appointmentStatus;

    @SerializedName("appointmentTypeName")
    private String appointmentTypeName;

    @SerializedName("comments")
    private String comments;

    @SerializedName("doctorFullName")
    private String doctorFullName;

    @SerializedName("appointmentPlace")
    private String appointmentPlace;

    /**
     * Returns appointmentDate, the same value as getAppointmentDate. It is null if the JSON had no
     * date.
     */
    @Override
    public Date getComparisonDate() {
        return appointmentDate;
    }

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentPlace() { return appointmentPlace; }

    public PeriodicAppointmentStatuses getAppointmentStatus() {
        return appointmentStatus;
    }

    public String getAppointmentTypeName() {
        return appointmentTypeName;
    }

    public String getComments() {
        return comments;
    }

    public String getDoctorFullName() {
        return doctorFullName;
    }
}
