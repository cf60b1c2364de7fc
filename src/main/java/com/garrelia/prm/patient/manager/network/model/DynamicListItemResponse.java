package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a dynamic list: the code stored as the answer and the label shown to the user.
 */
public class DynamicListItemResponse {

    @SerializedName("code")
    private String code;

    @SerializedName("label")
    private String label;

    public final String getCode() {
        return code;
    }

    public final String getLabel() {
        return label;
    }
}
