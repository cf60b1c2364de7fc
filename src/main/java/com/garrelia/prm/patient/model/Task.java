/*
 * Holds one scheduled task read by Gson: its start, close, expiry and creation dates, status,
 * type, flags and scheduling settings. It implements ComparatorValue<Date> using startsOn, so it
 * can be compared by date with other implementers. getTaskType and getId replace null with a
 * fallback value. The other getters return the fields as they are.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Task implements ComparatorValue<Date> {
    @SerializedName("startsOn")
    private Date startsOn;

    @SerializedName("closedOn")
    private Date closedOn;

    @SerializedName("expiresOn")
    private Date expiresOn;

    @SerializedName("id")
    private String id;

    @SerializedName("schedulingMessage")
    private String schedulingMessage;

    @SerializedName("title")
    private String title;

    @SerializedName("taskType")
    private TaskType taskType;

    @SerializedName("extendedDataId")
    private String extendedDataId;

    @SerializedName("taskStatus")
    private TaskStatus taskStatus;

    @SerializedName("isMandatory")
    private boolean isMandatory;

    @SerializedName("isActive")
    private boolean isActive;

    @SerializedName("refDate")
    private ScheduledTaskRefDates refDate;

    @SerializedName("daysOffset")
    private int daysOffset;

    @SerializedName("expirationDelay")
    private int expirationDelay;

    @SerializedName("reschedulable")
    private boolean reschedulable;

    @SerializedName("patientTask")
    private boolean patientTask;

    @SerializedName("followUpId")
    private int followUpId;

    @SerializedName("createdOn")
    private Date createdOn;

    /**
     * Uses startsOn, not createdOn or expiresOn. It is null if the JSON lacks startsOn.
     */
    @Override
    public Date getComparisonDate() {
        return startsOn;
    }


    public TaskStatus getTaskStatus() { return taskStatus; }

    /**
     * A missing or null taskType comes back as TaskType.UNKNOWN, so callers can switch on the
     * result without a null check.
     */
    public TaskType getTaskType() { return taskType == null ? TaskType.UNKNOWN: taskType; }

    public Date getStartsOn() {
        return startsOn;
    }

    public Date getClosedOn() { return closedOn; }

    public Date getExpiresOn() {
        return expiresOn;
    }

    public String getExtendedDataId() { return extendedDataId; }

    public String getTitle() { return title; }

    /**
     * A missing id comes back as "", never null.
     */
    public String getId() { return id == null ? "" : id; }

    public boolean isMandatory() { return isMandatory; }

    public String getSchedulingMessage() {
        return schedulingMessage;
    }
}
