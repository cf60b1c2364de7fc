/*
 * Request body for one answer in a checklist, sent as item number, option number and option value.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class ChecklistAnswerQuery {

    @SerializedName("itemNo")
    private int itemNo;

    @SerializedName("optionNo")
    private int optionNo;

    @SerializedName("optionValue")
    private String optionValue;

    /**
     * All three values are fixed at construction and have no setters.
     */
    public ChecklistAnswerQuery(int itemNo, int optionNo, String optionValue) {
        this.itemNo = itemNo;
        this.optionNo = optionNo;
        this.optionValue = optionValue;
    }
}
