/*
 * Holds the help screen content decoded by Gson: title texts, contact and warning messages, a list
 * of help documents and a user manual entry. Gson sets each private field from the JSON key named
 * in its @SerializedName and leaves it null, or false for canShowUserManual, when that key is
 * absent.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpData {

    @SerializedName("contactMessage")
    private String contactMessage;

    public final String getContactMessage() {
        return contactMessage;
    }

    @SerializedName("helpDocuments")
    private List<HelpDocument> helpDocuments;

    /**
     * The elements are instances of the nested HelpData.HelpDocument, which shadows the
     * same-package top-level HelpDocument inside this class; the list is null when the JSON has no
     * helpDocuments key.
     */
    public final List getHelpDocuments() {
        return helpDocuments;
    }

    @SerializedName("subTitle")
    private String subTitle;

    public final String getSubTitle() {
        return subTitle;
    }

    @SerializedName("title")
    private String title;

    public final String getTitle() {
        return title;
    }

    @SerializedName("userManual")
    private UserManual userManual;

    public final UserManual getUserManual() {
        return userManual;
    }

    @SerializedName("warningMessage")
    private String warningMessage;

    public final String getWarningMessage() {
        return warningMessage;
    }

    /**
     * Primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("canShowUserManual")
    private boolean canShowUserManual;

    public final boolean getCanShowUserManual() {
        return canShowUserManual;
    }

    @SerializedName("applicationName")
    private String applicationName;

    @SerializedName("mailSupport")
    private String mailSupport;

    /**
     * Gson fills one of these for each element of helpDocuments; position is an int and defaults
     * to 0 when absent.
     */
    public static class HelpDocument {

        @SerializedName("title")
        private String title;

        public final String getTitle() {
            return title;
        }

        @SerializedName("description")
        private String description;

        public final String getDescription() {
            return description;
        }

        @SerializedName("icon")
        private String icon;

        public final String getIcon() {
            return icon;
        }

        @SerializedName("position")
        private int position;

    }

    /**
     * Manual entry with the label and name sent inside the userManual object.
     */
    public static class UserManual {

        @SerializedName("label")
        private String label;

        public final String getLabel() {
            return label;
        }

        @SerializedName("name")
        private String name;

        public final String getName() {
            return name;
        }

    }

}
