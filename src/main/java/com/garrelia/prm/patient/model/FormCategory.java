package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One category of a form: its number, name, flags, validation group, state and the numbers of the
 * items it contains. Gson fills it from JSON, and it is rebuilt across Android components from a
 * Parcel. The constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must change together. After construction, only clearHighlighted and markReadOnly change flags,
 * and each works in one direction.
 */
public class FormCategory implements Parcelable {

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("categoryNo")
    private int categoryNo;

    @SerializedName("description")
    private String description;

    @SerializedName("isReadonly")
    private boolean isReadonly;

    @SerializedName("isHighlighted")
    private boolean isHighlighted;

    @SerializedName("validationGroup")
    private int validationGroup;

    /**
     * The only public field, so code outside this class can change it directly; it is parcelled as
     * a double.
     */
    @SerializedName("state")
    public double state;

    /**
     * Numbers of the items in this category, looked up in the form's item array rather than held
     * as objects.
     */
    @SerializedName("itemIds")
    private int[] itemIds;

    @SerializedName("formCategoryType")
    private FormCategoryType formCategoryType;

    /**
     * Both flags are first set to false, then overwritten by the bytes read below; the reads
     * follow writeToParcel: categoryNo, categoryName, description, flags, validationGroup, state,
     * itemIds, formCategoryType.
     */
    public FormCategory(Parcel in) {
        isReadonly = false;
        isHighlighted = false;
        categoryNo = in.readInt();
        categoryName = in.readString();
        description = in.readString();
        isReadonly = in.readByte() != 0;
        isHighlighted = in.readByte() != 0;
        validationGroup = in.readInt();
        state = in.readDouble();
        // Returns null when a null array was written, so itemIds may be null after a round trip.
        itemIds = in.createIntArray();
        // writeValue and readValue carry the enum together with a null marker, so a null type
        // survives; the class loader is the one needed to load FormCategoryType.
        formCategoryType = (FormCategoryType) in.readValue(FormCategoryType.class.getClassLoader());
    }

    public static final Creator<FormCategory> CREATOR = new Creator<FormCategory>() {

        @Override
        public FormCategory createFromParcel(Parcel in) {
            return new FormCategory(in);
        }

        @Override
        public FormCategory[] newArray(int size) {
            return new FormCategory[size];
        }
    };

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final int getCategoryNo() {
        return this.categoryNo;
    }

    public final FormCategoryType getFormCategoryType() {
        return this.formCategoryType;
    }

    public final int[] getItemIds() {
        return this.itemIds;
    }

    public final int getValidationGroup() {
        return this.validationGroup;
    }

    public final boolean isHighlighted() {
        return this.isHighlighted;
    }

    public final boolean isReadonly() {
        return this.isReadonly;
    }

    /**
     * No method here sets highlighting back on; once cleared, it stays cleared for this instance.
     */
    public final void clearHighlighted() {
        this.isHighlighted = false;
    }

    /**
     * Likewise one-way: no method clears read-only.
     */
    public final void markReadOnly() {
        this.isReadonly = true;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryNo);
        dest.writeString(this.categoryName);
        dest.writeString(this.description);
        dest.writeByte((byte) (this.isReadonly ? 1 : 0));
        dest.writeByte((byte) (this.isHighlighted ? 1 : 0));
        dest.writeInt(this.validationGroup);
        dest.writeDouble(this.state);
        dest.writeIntArray(this.itemIds);
        dest.writeValue(this.formCategoryType);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
