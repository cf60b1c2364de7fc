package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A comment left on a form, with its author, creation date, a dismissed flag and the files
 * attached in error.
 */
public class FormComment {

    /**
     * The JSON key is plural ("comments"), but the field holds one string.
     */
    @SerializedName("comments")
    private String comment;

    /**
     * The categories arrive as a single string, not as a list; splitting it, if needed, is up to
     * the caller.
     */
    @SerializedName("formCategories")
    private String categories;

    @SerializedName("author")
    private UserProfile author;

    @SerializedName("createdOn")
    private Date createdOn;

    @SerializedName("dismissed")
    private boolean dismissed;

    /**
     * Files reported with errors; the key "attachedFileErrors" differs from the field name, and
     * the array is null when the key is missing.
     */
    @SerializedName("attachedFileErrors")
    private PreAdFile[] filesError;

    public final UserProfile getAuthor() {
        return this.author;
    }

    public final String getCategories() {
        return this.categories;
    }

    public final String getComment() {
        return this.comment;
    }

    public final Date getCreatedOn() {
        return this.createdOn;
    }

    public final PreAdFile[] getFilesError() {
        return this.filesError;
    }

    public final boolean isDismissed() {
        return this.dismissed;
    }
}
