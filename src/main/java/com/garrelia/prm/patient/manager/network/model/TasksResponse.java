/*
 * Gson target that splits tasks into today's array and the following ones, each null when its key
 * is missing from the JSON.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Task;

/**
 * TasksResponse API response
 */
public class TasksResponse {

    @SerializedName("todaysTasks")
    public Task[] todaysTasks;

    @SerializedName("nextTasks")
    public Task[] nextTasks;

}
