package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * A whole form as Gson reads it: categories, items, introductory messages, attached clinic files,
 * a status and reviewer comments. Categories and items are flat arrays. The getters hand out the
 * arrays themselves, not copies, so any change through them changes the form.
 */
public class Form {

    @SerializedName("categories")
    private FormCategory[] categories;

    @SerializedName("id")
    private int id;

    @SerializedName("items")
    private FormItem[] items;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * One entry per introductory message; null when the key is missing.
     */
    @SerializedName("introMessages")
    private String[] introMessages;

    @SerializedName("clinicFiles")
    private ClinicFile[] clinicFiles;

    @SerializedName("status")
    private FormStatuses status;

    /**
     * The JSON key is "patientFormComments", but the field and its getter use the shorter name.
     */
    @SerializedName("patientFormComments")
    private FormComment[] comments;

    public final FormCategory[] getCategories() {
        return this.categories;
    }

    public final ClinicFile[] getClinicFiles() {
        return this.clinicFiles;
    }

    public final FormComment[] getComments() {
        return this.comments;
    }

    public final String[] getIntroMessages() {
        return this.introMessages;
    }

    public final int getId() {
        return this.id;
    }

    public final FormItem[] getItems() {
        return this.items;
    }

    public final FormStatuses getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String toString() {
        return "Form{id=" + this.id + "\n, title='" + this.title + "'\n, description='" + this.description + "'\n, categories=" + Arrays.toString(this.categories) + "\n, items=" + Arrays.toString(this.items) + "\n, introMessages=" + Arrays.toString(this.introMessages) + "\n, clinicFiles=" + Arrays.toString(this.clinicFiles) + "\n, status=" + this.status + "\n, comments=" + Arrays.toString(this.comments) + '}';
    }
}
