/*
 * A clinic document that Gson fills from JSON and exposes through the DocumentFile interface. The
 * document type is fixed, the date is refDate, the title is the description, and the id is the
 * code. Because the id comes from the code, calling setCode also changes the id that callers see.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ClinicFile implements DocumentFile {

    @SerializedName("authorFirstName")
    private String authorFirstName;

    @SerializedName("authorLastName")
    private String authorLastName;

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    @SerializedName("refDate")
    private Date refDate;

    @SerializedName("target")
    private String target;

    @SerializedName("isLink")
    private boolean isLink;

    @Override
    public final String getFileName() {
        return this.authorLastName;
    }

    @Override
    public final String getFileUrl() {
        return this.authorFirstName;
    }


    @Override
    public final DocumentType getDocumentType() {
        // Returns a constant, so every instance reports the clinic-file type whatever its data.
        return DocumentType.TYPE_CLINIC_FILE;
    }

    @Override
    public final Date getDate() {
        return refDate;
    }

    public final String getCode() {
        return code;
    }

    public final String getTarget() {
        return target;
    }

    public final boolean isLink() {
        return isLink;
    }


    @Override
    public final String getTitle() {
        return description;
    }

    /**
     * The result is taken from code, not from the id field, so two files with the same code report
     * the same id.
     */
    @Override
    public final String getId() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
