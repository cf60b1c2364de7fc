/*
 * Holds one timeline entry read by Gson: its item type, texts, reference date, names, and the task
 * status and type. It implements ComparatorValue<Date> with refDate, so entries can be compared by
 * date with other implementers.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TimelineItem  implements ComparatorValue<Date> {
    @SerializedName("itemType")
    private TimelineItemType  itemType;

    @SerializedName("description")
    private String description;

    @SerializedName("itemId")
    private String itemId;

    /**
     * The two flags are boxed Booleans, so a missing key gives null. Callers must check for null
     * before unboxing, or they get a NullPointerException.
     */
    @SerializedName("isAppointment")
    private Boolean isAppointment;

    @SerializedName("isEndOfFollowUp")
    private Boolean isEndOfFollowUp;

    @SerializedName("title")
    private String title;

    @SerializedName("refDate")
    private Date refDate;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("taskStatus")
    private TaskStatus taskStatus;

    @SerializedName("taskType")
    private TaskType taskType;

    /**
     * Returns refDate, the same value as getRefDate.
     */
    @Override
    public Date getComparisonDate() { return refDate; }

    public String getDescription() {
        return description;
    }

    public Boolean getIsAppointment() {
        return isAppointment;
    }

    public Boolean getIsEndOfFollowUp() {
        return isEndOfFollowUp;
    }

    public String getTitle() {
        return title;
    }

    public TaskType getTaskType() { return taskType; }

    public Date getRefDate() {
        return refDate;
    }

    public TimelineItemType getItemType() {
        return itemType;
    }

    public TaskStatus getTaskStatus() { return taskStatus; }
}
