/*
 * Request body naming a category and an item number for validation.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class FormValidateCategoryQuery {

    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("itemNo")
    private int itemNo;

    public FormValidateCategoryQuery(int categoryId, int itemNo) {
        this.categoryId = categoryId;
        this.itemNo = itemNo;
    }
}
