/*
 * Request body that pairs an input value with a task id.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class ConstantQuery {

    @SerializedName("inputValue")
    private String inputValue;

    @SerializedName("taskId")
    private String taskId;

    public ConstantQuery(String inputValue, String taskId) {
        this.inputValue = inputValue;
        this.taskId = taskId;
    }
}
