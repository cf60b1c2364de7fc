package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One selectable option of a form item, linked to it by item number. It has a selected flag and a
 * value that can be set. Besides the Gson and Parcel paths, it can be built blank for an item
 * number or copied field by field from another option.
 */
public class FormItemOption implements Parcelable {

    @SerializedName("optionNo")
    private int optionNo;

    @SerializedName("itemNo")
    private int formItemNo;

    @SerializedName("optionText")
    private String optionText;

    @SerializedName("optionValue")
    private String optionValue;

    @SerializedName("isSelected")
    private boolean isSelected;

    @SerializedName("isExpirationDate")
    private boolean isExpirationDate;

    @SerializedName("isManualInput")
    private boolean isManualInput;

    @SerializedName("orderNo")
    private int orderNo;

    /**
     * Builds a placeholder option for the given item: no text or value, number and order 0, and
     * already marked as selected.
     */
    public FormItemOption(int formItemNo) {
        optionNo = 0;
        this.formItemNo = formItemNo;
        optionText = null;
        optionValue = null;
        isSelected = true;
        isManualInput = false;
        this.orderNo = 0;
        isExpirationDate = false;
    }

    public final int getFormItemNo() {
        return this.formItemNo;
    }

    public final int getOptionNo() {
        return this.optionNo;
    }

    public final String getOptionText() {
        return this.optionText;
    }

    public final String getOptionValue() {
        return this.optionValue;
    }

    public final boolean isExpirationDate() {
        return this.isExpirationDate;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    /**
     * The value and the selected flag are the only fields that can change after construction.
     */
    public final void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Copies every field; the strings are shared, which is harmless because Java strings cannot
     * change.
     */
    public FormItemOption(FormItemOption formItemOption) {
        this.optionNo = formItemOption.optionNo;
        this.formItemNo = formItemOption.formItemNo;
        this.optionText = formItemOption.optionText;
        this.optionValue = formItemOption.optionValue;
        this.isSelected = formItemOption.isSelected;
        this.isManualInput = formItemOption.isManualInput;
        this.orderNo = formItemOption.orderNo;
        this.isExpirationDate = formItemOption.isExpirationDate;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.formItemNo);
        dest.writeInt(this.optionNo);
        dest.writeString(this.optionText);
        dest.writeString(this.optionValue);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeByte((byte) (this.isExpirationDate ? 1 : 0));
        dest.writeByte((byte) (this.isManualInput ? 1 : 0));
        dest.writeInt(this.orderNo);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them.
     */
    public FormItemOption(Parcel in) {
        this.formItemNo = in.readInt();
        this.optionNo = in.readInt();
        this.optionText = in.readString();
        this.optionValue = in.readString();
        this.isSelected = in.readByte() != 0;
        this.isExpirationDate = in.readByte() != 0;
        this.isManualInput = in.readByte() != 0;
        this.orderNo = in.readInt();
    }

    public static final Creator<FormItemOption> CREATOR = new Creator<FormItemOption>() {

        @Override
        public FormItemOption[] newArray(int size) {
            return new FormItemOption[size];
        }

        @Override
        public FormItemOption createFromParcel(Parcel in) {
            return new FormItemOption(in);
        }
    };
}
