/*
 * Chat message decoded by Gson: body, sender names, creation time, an attachment file name with
 * its isFile flag, and an isNew flag. It implements ComparatorValue by giving createdOn as its
 * comparison date.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Message implements ComparatorValue<Date> {

    @SerializedName("body")
    private String body;

    public final String getBody() {
        return body;
    }

    @SerializedName("createdOn")
    private Date createdOn;

    public final Date getCreatedOn() {
        return createdOn;
    }

    @SerializedName("filename")
    private String filename;

    public final String getFilename() {
        return filename;
    }

    @SerializedName("firstName")
    private String firstName;

    public final String getFirstName() {
        return firstName;
    }

    @SerializedName("id")
    private String id;

    /**
     * Returns an empty string when id is missing, so this getter never returns null.
     */
    public final String getId() {
        return (id == null ? "" : id);
    }

    @SerializedName("isFile")
    private boolean isFile;

    public final boolean getIsFile() {
        return isFile;
    }

    @SerializedName("isNew")
    private boolean isNew;

    public final boolean getIsNew() {
        return isNew;
    }

    @SerializedName("lastName")
    private String lastName;

    public final String getLastName() {
        return lastName;
    }

    @SerializedName("senderId")
    private String senderId;


    /**
     * Returns createdOn unchanged, which is null when the JSON had no createdOn, so any comparator
     * using it has to handle null.
     */
    @Override
    public final Date getComparisonDate() {
        return createdOn;
    }
}
