/*
 * Holds one answer option of a survey question, read by Gson. Its selection flag and value can be
 * changed after reading, and SurveyItem.getSelectedOptions reads that flag.
 */
package com.garrelia.prm.patient.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class SurveyOption {
    @SerializedName("optionText")
    private String optionText;
    @SerializedName("optionValue")
    private String optionValue;
    @SerializedName("itemNo")
    @Keep private int itemNo;
    @SerializedName("optionNo")
    @Keep private int optionNo;
    @SerializedName("isSelected")
    private boolean isSelected;
    /**
     * Declared as Integer rather than int, so a missing key gives null instead of 0.
     */
    @SerializedName("medicalConstantId")
    private Integer medicalConstantId;

    public String getOptionText() {
        return optionText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes what SurveyItem.getSelectedOptions returns for the item that owns this option.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setOptionValue(String value) {optionValue = value;}

    public String getOptionValue() {
        return optionValue;
    }

    public Integer getMedicalConstantId() {
        return medicalConstantId;
    }
}
