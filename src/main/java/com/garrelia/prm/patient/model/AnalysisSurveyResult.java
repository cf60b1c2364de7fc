package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * the analysis result of a survey
 */
public class AnalysisSurveyResult {

    /**
     * medical messages
     */
    @SerializedName("medicalMessages")
    public String[] medicalMessages;

    /**
     * important messages
     */
    @SerializedName("importantMessages")
    public String[] importantMessages;

    /**
     * information messages
     */
    @SerializedName("informationMessages")
    public String[] informationMessages;

}
