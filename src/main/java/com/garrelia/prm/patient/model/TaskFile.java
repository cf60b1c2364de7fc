/*
 * Presents a task as a DocumentFile with type TYPE_TASK_FILE. The id, title, task type and
 * creation date come from Gson. getFileName and getFileUrl always return "", so code that reads
 * those values gets empty strings for this type.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TaskFile  implements DocumentFile {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("taskType")
    private TaskType taskType;

    @SerializedName("createdOn")
    private Date createdOn;

    @Override
    public DocumentType getDocumentType() { return DocumentType.TYPE_TASK_FILE; }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public String getFileUrl() { return ""; }

    /**
     * Returns createdOn, which is null if the JSON lacks it.
     */
    @Override
    public Date getDate() { return createdOn; }

    public TaskType getTaskType() {return taskType;}

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
