/*
 * Gson-filled selectable option of a checklist item: number, display text and value, flags for
 * selected and manual input, and an extra message with its feedback type. Getters only read these
 * values, and a missing key gives null for objects and false for flags.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ChecklistOption {

    @SerializedName("optionNo")
    private int optionNo;

    @SerializedName("optionText")
    private String optionText;

    @SerializedName("optionValue")
    private String optionValue;

    @SerializedName("isSelected")
    private boolean isSelected;

    @SerializedName("generatesStatus")
    private ChecklistStatuses generatesStatus;

    @SerializedName("additionalMessage")
    private String additionalMessage;

    @SerializedName("additionalMessageType")
    private ChecklistFeedbackTypes additionalMessageType;

    @SerializedName("isManualInput")
    private boolean isManualInput;


    /**
     * The message and its type come as two separate fields, and nothing here requires both to be
     * present together.
     */
    public final String getAdditionalMessage() {
        return additionalMessage;
    }

    public final ChecklistFeedbackTypes getAdditionalMessageType() {
        return additionalMessageType;
    }

    public final int getOptionNo() {
        return optionNo;
    }

    public final String getOptionText() {
        return optionText;
    }

    public final String getOptionValue() {
        return optionValue;
    }

    /**
     * Reads false when the isManualInput key is absent from the JSON.
     */
    public final boolean isManualInput() {
        return this.isManualInput;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }


}
