/*
 * Gson-filled checklist item: its group and item numbers, label and description texts, item type,
 * status, visibility and the options to choose from. It also carries the group number itself, so
 * code that holds only the item can still tell which group number it reported.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ChecklistItem {

    @SerializedName("groupNo")
    private int groupNo;

    @SerializedName("itemNo")
    private int itemNo;

    @SerializedName("label")
    private String label;

    @SerializedName("description")
    private String description;

    @SerializedName("summary")
    private String summary;

    @SerializedName("itemType")
    private ChecklistItemTypes itemType;

    @SerializedName("status")
    private ChecklistStatuses status;

    @SerializedName("isVisible")
    private boolean isVisible;

    @SerializedName("hasRulesToApply")
    private boolean hasRulesToApply;

    @SerializedName("options")
    private ChecklistOption[] options;


    public final String getDescription() {
        return description;
    }

    public final int getGroupNo() {
        return groupNo;
    }

    public final int getItemNo() {
        return itemNo;
    }

    public final ChecklistItemTypes getItemType() {
        return itemType;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Returns the array itself, so changing its elements changes the item; null when the JSON has
     * no options.
     */
    public final ChecklistOption[] getOptions() {
        return options;
    }

    public final ChecklistStatuses getStatus() {
        return status;
    }

    public final boolean isVisible() {
        return this.isVisible;
    }


}
