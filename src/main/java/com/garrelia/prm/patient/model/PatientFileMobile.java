/*
 * One file of a patient document: id, name, extension, creation date and the file content as a
 * string.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PatientFileMobile {

    /**
     * The explicit no-argument constructor lets callers build a file and fill it through the
     * setters.
     */
    public PatientFileMobile() {

    }

    @SerializedName("uId")
    private String uid;

    public final String getUid() {
        return uid;
    }

    @SerializedName("filename")
    private String filename;

    public final String getFilename() {
        return filename;
    }

    public final void setFilename(String value) {
        filename = value;
    }

    @SerializedName("extension")
    private String extension;

    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String value) {
        extension = value;
    }

    @SerializedName("createdOn")
    private Date createdOn;

    public final Date getCreatedOn() {
        return createdOn;
    }

    /**
     * The content has a setter but no getter in this class; Gson writes it under the fileBytes key
     * when this object is serialized.
     */
    @SerializedName("fileBytes")
    private String fileBytes;

    public final void setFileBytes(String value) {
        fileBytes = value;
    }
}
