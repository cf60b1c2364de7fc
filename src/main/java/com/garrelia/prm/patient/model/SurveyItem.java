/*
 * Holds one survey question read by Gson: its texts, category, flags, answer type and display
 * type, value bounds as strings, options, and medical instructions. Two fields are not mapped from
 * JSON. The first is a MedicalConstant set through setMedicalConstant. The second is a change
 * flag, read with isItemHasChanged and written with setItemHasChanged. createWithQuestionText
 * builds an item without JSON. getSelectedOptions derives the chosen answers from the options'
 * isSelected flags.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveyItem {

    @SerializedName("surveyItemNo")
    private int surveyItemNo;

    @SerializedName("questionText")
    private String questionText;

    @SerializedName("questionDescription")
    private String questionDescription;

    @SerializedName("categoryText")
    private String categoryText;

    @SerializedName("categoryDescription")
    private String categoryDescription;

    @SerializedName("isFirstCategoryQuestion")
    private boolean isFirstCategoryQuestion;

    @SerializedName("categoryNo")
    private int categoryNo;

    @SerializedName("isMandatory")
    private boolean isMandatory;

    @SerializedName("isVisible")
    private boolean isVisible;

    @SerializedName("answerTypes")
    private AnswerTypes answerTypes;

    @SerializedName("answerDisplayType")
    private AnswerDisplayType answerDisplayType;

    /**
     * Bounds and the default stay as raw strings and are never parsed in this class.
     */
    @SerializedName("minValue")
    private String minValue;

    @SerializedName("maxValue")
    private String maxValue;

    @SerializedName("defaultValue")
    private String defaultValue;

    @SerializedName("options")
    private SurveyOption[] options;

    @SerializedName("visualFileCode")
    private String visualFileCode;

    @SerializedName("medicalInstructions")
    private String[] medicalInstructions;

    @SerializedName("step")
    private String step;

    private MedicalConstant medicalConstant;

    /**
     * Starts false by default and changes only through setItemHasChanged.
     */
    private boolean itemHasChanged;

    /**
     * Builds an item with only the question text and the UNKNOWN answer type set. Every other
     * field keeps its default: null, 0 or false. Setting answerTypes here means getAnswerTypes
     * does not return null for such items.
     */
    static public SurveyItem createWithQuestionText(String q) {
        SurveyItem item = new SurveyItem();
        item.itemHasChanged = false;
        item.questionText = q;
        item.answerTypes = AnswerTypes.UNKNOWN;
        return item;
    }

    public AnswerDisplayType getAnswerDisplayType() { return answerDisplayType; }

    public AnswerTypes getAnswerTypes() { return answerTypes; }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isFirstCategoryQuestion()
    {
        return isFirstCategoryQuestion;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public MedicalConstant getMedicalConstant() { return medicalConstant; }

    public String[] getMedicalInstructions() { return medicalInstructions; }

    public String getMinValue() {
        return minValue;
    }

    public SurveyOption[] getOptions() {
        return options;
    }

    public String getQuestionDescription() { return questionDescription; }

    public String getQuestionText() {
        return questionText;
    }

    /**
     * Returns a new list on every call, in the same order as options. For example, options A
     * (selected), B and C (selected) give [A, C]. The list is raw but holds SurveyOption objects.
     */
    public ArrayList getSelectedOptions() {
        ArrayList selectedOptions = new ArrayList();
        // Without this guard, a question with no "options" key would throw in the loop. With it,
        // the method returns an empty list.
        if (options == null) {
            return selectedOptions;
        }
        for (SurveyOption option : options) {
            // Every element must be non-null, because isSelected is called on it directly.
            if (option.isSelected()) {
                selectedOptions.add(option);
            }
        }
        return selectedOptions;
    }
    public String getStep() {
        return step;
    }

    public int getSurveyItemNo() {
        return surveyItemNo;
    }

    public String getVisualFileCode() {
        return visualFileCode;
    }

    public boolean isItemHasChanged() {
        return itemHasChanged;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setItemHasChanged(boolean itemHasChanged) {
        this.itemHasChanged = itemHasChanged;
    }

    public void setMedicalConstant(MedicalConstant medicalConstant) {
        this.medicalConstant = medicalConstant;
    }
}
