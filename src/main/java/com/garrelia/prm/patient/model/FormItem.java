package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question or element of a form, as Gson reads it and as it is rebuilt from a Parcel. Items
 * form a tree: parentItemNo points to a parent by number, and children holds nested items. That
 * array is not in the JSON, so it is filled by setChildren or read back from a Parcel. The Parcel
 * constructor reads fields in the exact order writeToParcel writes them, so both must change
 * together. Enum getters replace null with UNKNOWN, so callers need not check for null.
 */
public class FormItem implements Parcelable {

    @SerializedName("itemNo")
    private int itemNo;

    /**
     * Boxed so that it can be null; writeSerializable and readSerializable carry that null through
     * a Parcel.
     */
    @SerializedName("parentItemNo")
    private Integer parentItemNo =  null;

    @SerializedName("label")
    private String label;

    @SerializedName("description")
    private String description;

    @SerializedName("helpMessage")
    private String helpMessage;

    /**
     * Read through getItemType, which returns UNKNOWN when this is null.
     */
    @SerializedName("formItemType")
    private FormItemTypes itemType;

    @SerializedName("answerType")
    private AnswerTypes answerType;

    @SerializedName("answerDisplayType")
    private AnswerDisplayType answerDisplayType;

    @SerializedName("mandatory")
    private boolean mandatory;

    @SerializedName("defaultValue")
    private String defaultValue;

    /**
     * Bounds stay as strings, and parsing them depends on the answer type.
     */
    @SerializedName("minValue")
    private String minValue;

    @SerializedName("maxValue")
    private String maxValue;

    @SerializedName("maxLength")
    private int maxLength;

    /**
     * May be null for an item built by Gson when the key is absent; only the Parcel path swaps
     * null for an empty array.
     */
    @SerializedName("options")
    private FormItemOption[] options;

    @Expose(serialize = false, deserialize = false)
    private FormItem[] children;

    @SerializedName("isVisible")
    private boolean isVisible;

    @SerializedName("hasRulesToApply")
    private boolean hasRulesToApply;

    @SerializedName("stepToValidate")
    private int stepToValidate;

    @SerializedName("serverErrorMessage")
    private String serverErrorMessage;

    @SerializedName("additionalData")
    private String additionalData;

    @SerializedName("documentType")
    private String documentType;


    /**
     * The read order must match writeToParcel field for field. For example, options are read
     * before children and stepToValidate comes after both; swapping any pair misreads every later
     * value.
     */
    public FormItem(Parcel in) {
        this.itemNo = in.readInt();
        this.parentItemNo = (Integer) in.readSerializable();
        this.label = in.readString();
        this.description = in.readString();
        this.helpMessage = in.readString();
        // Enums travel as their integer codes and are rebuilt with fromValue. A null itemType was
        // written as 0, and FormItemTypes.fromValue(0) gives UNKNOWN.
        this.itemType = FormItemTypes.fromValue(in.readInt());
        this.answerType = AnswerTypes.fromValue(in.readInt());
        this.answerDisplayType = AnswerDisplayType.fromValue(in.readInt());
        this.mandatory = in.readByte() != 0;
        this.defaultValue = in.readString();
        this.minValue = in.readString();
        this.maxValue = in.readString();
        this.maxLength = in.readInt();
        this.isVisible = in.readByte() != 0;
        this.hasRulesToApply = in.readByte() != 0;
        // writeTypedArray writes a length of -1 for a null array, and createTypedArray then
        // returns null; the checks below replace that null.
        this.options = in.createTypedArray(FormItemOption.CREATOR);
        // Uses this class's own CREATOR, so nested children are rebuilt recursively, to any depth.
        this.children = in.createTypedArray(CREATOR);
        this.stepToValidate = in.readInt();
        this.additionalData = in.readString();
        this.documentType = in.readString();
        this.serverErrorMessage = in.readString();

        // After a Parcel round trip, options and children are never null, at worst empty arrays.
        if (this.options == null) {
            this.options = new FormItemOption[0];
        }
        if (this.children == null) {
            this.children = new FormItem[0];
        }
    }

    public static final Creator<FormItem> CREATOR = new Creator<FormItem>() {

        @Override
        public FormItem[] newArray(int size) {
            return new FormItem[size];
        }

        @Override
        public FormItem createFromParcel(Parcel in) {
            return new FormItem(in);
        }
    };

    public final String getAdditionalData() {
        return this.additionalData;
    }

    public final AnswerDisplayType getAnswerDisplayType() {
        // Falls back to UNKNOWN so that switch statements over the result never see null.
        return this.answerDisplayType == null ? AnswerDisplayType.UNKNOWN : this.answerDisplayType;
    }

    public final FormItem[] getChildren() {
        return this.children;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getHelpMessage() {
        return this.helpMessage;
    }

    public final int getItemNo() {
        return this.itemNo;
    }

    public final FormItemTypes getItemType() {
        return this.itemType == null ? FormItemTypes.UNKNOWN : this.itemType;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getMaxValue() {
        return this.maxValue;
    }

    public final String getMinValue() {
        return this.minValue;
    }

    public final FormItemOption[] getOptions() {
        return this.options;
    }

    public final Integer getParentItemNo() {
        return this.parentItemNo;
    }

    public final String getServerErrorMessage() {
        return this.serverErrorMessage;
    }

    public final int getStepToValidate() {
        return this.stepToValidate;
    }

    public final boolean hasRulesToApply() {
        return this.hasRulesToApply;
    }

    public final boolean isMandatory() {
        return this.mandatory;
    }

    public final boolean isVisible() {
        return this.isVisible;
    }

    /**
     * Replaces the whole array; a null set here comes back as an empty array after a Parcel round
     * trip.
     */
    public final void setChildren(FormItem[] children) {
        this.children = children;
    }

    public final void setOptions(FormItemOption[] options) {
        this.options = options;
    }

    @Override
    public final String toString() {
        String sb;
        if (this.serverErrorMessage == null) {
            sb = "";
        } else {
            sb = "serverErrorMessage = '" + this.serverErrorMessage;
        }
        return sb;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemNo);
        dest.writeSerializable(this.parentItemNo);
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.helpMessage);
        // A null enum is written as 0 so the reader always finds an int at this position.
        dest.writeInt(this.itemType != null ? this.itemType.getValue() : 0);
        dest.writeInt(this.answerType != null ? this.answerType.getValue() : 0);
        dest.writeInt(this.answerDisplayType != null ? this.answerDisplayType.getValue() : 0);
        dest.writeByte((byte) (this.mandatory ? 1 : 0));
        dest.writeString(this.defaultValue);
        dest.writeString(this.minValue);
        dest.writeString(this.maxValue);
        dest.writeInt(this.maxLength);
        dest.writeByte((byte) (this.isVisible ? 1 : 0));
        dest.writeByte((byte) (this.hasRulesToApply ? 1 : 0));
        // Flag 0 writes each element with its own writeToParcel; FormItemOption and FormItem both
        // write all their fields.
        dest.writeTypedArray(this.options, 0);
        dest.writeTypedArray(this.children, 0);
        dest.writeInt(this.stepToValidate);
        dest.writeString(this.additionalData);
        dest.writeString(this.documentType);
        dest.writeString(this.serverErrorMessage);
    }
}
