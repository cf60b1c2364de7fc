/*
 * Request body for one survey answer, filled through its three setters instead of a constructor. A
 * field that is never set stays null, or 0 for surveyItemNo.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.SurveyOption;

public class SurveyResultQuery {

    @SerializedName("surveyResultId")
    private String surveyResultId;

    @SerializedName("surveyItemNo")
    private int surveyItemNo;

    @SerializedName("selectedOptions")
    private SurveyOption[] selectedOptions;


    /**
     * The array is stored by reference, so changing its elements before serialization changes what
     * is sent.
     */
    public final void setSelectedOptions(SurveyOption[] selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public final void setSurveyItemNo(int surveyItemNo) {
        this.surveyItemNo = surveyItemNo;
    }


    public final void setSurveyResultId(String surveyResultId) {
        this.surveyResultId = surveyResultId;
    }
}
