/*
 * Gson target for the reply to a sent survey answer: updated survey items and medical instruction
 * strings, each null when its key is absent.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.SurveyItem;

public class SurveyAnswerSentResult {

    @SerializedName("updatedItems")
    public SurveyItem[] updatedItems;

    @SerializedName("medicalInstructions")
    public String[] medicalInstructions;

}
