/*
 * Patient document metadata exchanged through Gson: identity, category, type, author, dates, file
 * count and the list of attached files. Some JSON keys differ from the field names: category fills
 * categoryLabel, and documentType fills documentTypeLabel. Setters cover the expiry and
 * modification dates, the task link, the file list and the category triple.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatientDocumentMobile {

    @SerializedName("uId")
    private String uid;

    public final String getUid() {
        return uid;
    }

    /**
     * Boxed Boolean, null when absent; unboxing a null in a condition throws NullPointerException.
     */
    @SerializedName("currentUserCanDelete")
    private Boolean currentUserCanDelete;

    public final Boolean getCurrentUserCanDelete() {
        return currentUserCanDelete;
    }

    @SerializedName("cannotDeleteTooltip")
    private String cannotDeleteTooltip;

    /**
     * Primitive int, so a missing categoryId reads as 0.
     */
    @SerializedName("categoryId")
    private int categoryId;

    public final int getCategoryId() {
        return categoryId;
    }

    @SerializedName("category")
    private String categoryLabel;

    public final String getCategoryLabel() {
        return categoryLabel;
    }

    @SerializedName("createdOn")
    private Date createdOn;

    public final Date getCreatedOn() {
        return createdOn;
    }

    @SerializedName("source")
    private String source;

    public final String getSource() {
        return source;
    }

    @SerializedName("description")
    private String description;

    public final String getDescription() {
        return description;
    }

    @SerializedName("documentTypeUId")
    private String documentTypeUId;

    public final String getDocumentTypeUId() {
        return documentTypeUId;
    }

    @SerializedName("documentType")
    private String documentTypeLabel;

    public final String getDocumentTypeLabel() {
        return documentTypeLabel;
    }

    /**
     * fileCount comes from the JSON on its own and is not computed from patientFiles here.
     */
    @SerializedName("fileCount")
    private int fileCount;

    public final int getFileCount() {
        return fileCount;
    }

    @SerializedName("expiresOn")
    private Date expiresOn;

    public final Date getExpiresOn() {
        return expiresOn;
    }

    public final void setExpiresOn(Date value) {
        expiresOn = value;
    }

    @SerializedName("modifiedOn")
    private Date modifiedOn;

    public final Date getModifiedOn() {
        return modifiedOn;
    }

    public final void setModifiedOn(Date value) {
        modifiedOn = value;
    }

    @SerializedName("authorFirstName")
    private String authorFirstName;

    public final String getAuthorFirstName() {
        return authorFirstName;
    }

    @SerializedName("authorLastName")
    private String authorLastName;

    public final String getAuthorLastName() {
        return authorLastName;
    }

    @SerializedName("taskUId")
    private String taskUId;

    public final String getTaskUId() {
        return taskUId;
    }

    public final void setTaskUId(String value) {
        taskUId = value;
    }

    @SerializedName("patientFiles")
    private List<PatientFileMobile> patientFiles;

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this document.
     */
    public final List getPatientFiles() {
        return patientFiles;
    }

    /**
     * Stores the given list as it is; its elements are expected to be PatientFileMobile, as the
     * field declares.
     */
    public final void setPatientFiles(ArrayList value) {
        patientFiles = value;
    }

    /**
     * Sets the category label, id and description in one call, and so also overwrites any
     * description already held.
     */
    public final void setCategory(String label, int id, String description) {
        this.categoryLabel = label;
        this.categoryId = id;
        this.description = description;
    }

}
