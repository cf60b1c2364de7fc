/*
 * Holds a survey read by Gson: its title, messages, ordered SurveyItem array, result id and task
 * id.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class Survey {

    @SerializedName("title")
    private String title;

    @SerializedName("introMessage")
    private String introMessage;

    @SerializedName("endSurveyMessage")
    private String endSurveyMessage;

    /**
     * Stays null if the JSON has no "items" key, so getItems can return null.
     */
    @SerializedName("items")
    private SurveyItem[] items;

    @SerializedName("surveyResultId")
    private String surveyResultId;

    @SerializedName("taskId")
    private String taskId;

    public String getTitle() { return title; }

    public SurveyItem[] getItems() { return items; }

    public String getSurveyResultId() { return surveyResultId; }

    public String getIntroMessage() {
        return introMessage;
    }
}
