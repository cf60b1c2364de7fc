/*
 * Gson-filled checklist group: a number, a label, flags for visible, frozen, completed and edit
 * mode, a status, four display texts, its items and its feedbacks. All state is read through
 * getters and nothing here changes it. Flags absent from the JSON read as false, and absent
 * objects or arrays read as null.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ChecklistGroup {

    @SerializedName("groupNo")
    private int groupNo;

    @SerializedName("label")
    private String label;

    @SerializedName("isVisible")
    private boolean isVisible;

    @SerializedName("isFrozen")
    private boolean isFrozen;

    @SerializedName("completed")
    private boolean completed;

    @SerializedName("notDoneDisplayText")
    private String notDoneDisplayText;

    @SerializedName("doneDisplayText")
    private String doneDisplayText;

    @SerializedName("ignoredDisplayText")
    private String ignoredDisplayText;

    @SerializedName("incompleteDisplayText")
    private String incompleteDisplayText;

    @SerializedName("status")
    private ChecklistStatuses status;

    @SerializedName("items")
    private ChecklistItem[] items;

    @SerializedName("isInEditMode")
    private boolean isInEditMode;

    @SerializedName("feedbacks")
    private ChecklistFeedback[] feedbacks;


    /**
     * Each of the four display texts is returned as is; this class never picks one based on
     * status, so any choice between them is left to callers.
     */
    public final String getDoneDisplayText() {
        return doneDisplayText;
    }

    public final ChecklistFeedback[] getFeedbacks() {
        return feedbacks;
    }

    public final int getGroupNo() {
        return groupNo;
    }

    public final String getIgnoredDisplayText() {
        return ignoredDisplayText;
    }

    public final String getIncompleteDisplayText() {
        return incompleteDisplayText;
    }

    public final ChecklistItem[] getItems() {
        return items;
    }

    public final String getLabel() {
        return label;
    }

    public final String getNotDoneDisplayText() {
        return notDoneDisplayText;
    }

    public final ChecklistStatuses getStatus() {
        return status;
    }

    /**
     * completed is a flag separate from status and is not derived from it here.
     */
    public final boolean isCompleted() {
        return this.completed;
    }

    /**
     * Like the other boolean getters, this reads a plain boolean, so a key missing from the JSON
     * gives false.
     */
    public final boolean isFrozen() {
        return this.isFrozen;
    }

    public final boolean isInEditMode() {
        return this.isInEditMode;
    }

    public final boolean isVisible() {
        return this.isVisible;
    }


}
