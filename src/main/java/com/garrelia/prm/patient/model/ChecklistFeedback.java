/*
 * One feedback entry of a checklist group: a type and its data string. Note that the JSON key is
 * feedBackType with a capital B, which differs from the field name.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ChecklistFeedback {

    @SerializedName("feedBackType")
    private ChecklistFeedbackTypes feedbackType;

    @SerializedName("feedbackData")
    private String feedbackData;


    public final String getFeedbackData() {
        return feedbackData;
    }

    public final ChecklistFeedbackTypes getFeedbackType() {
        return feedbackType;
    }


}
