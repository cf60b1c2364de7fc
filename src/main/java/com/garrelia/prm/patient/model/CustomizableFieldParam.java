package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a customizable field with a visibility flag and a uId, filled by Gson from JSON. It can
 * also cross Android component boundaries as a Parcelable.
 */
public class CustomizableFieldParam implements Parcelable {

    @SerializedName("uId")
    private String uId;

    @SerializedName("fieldCode")
    private CustomizableField fieldCode;

    @SerializedName("isVisible")
    private boolean isVisible;

    /**
     * Reads uId, fieldCode and isVisible in exactly the order writeToParcel writes them; changing
     * either side alone corrupts every later read.
     */
    public CustomizableFieldParam(Parcel in) {
        uId = in.readString();
        // The enum travels as a Serializable object, so a null fieldCode round-trips as null.
        fieldCode = (CustomizableField) in.readSerializable();
        // The boolean travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isVisible = in.readByte() != 0;
    }

    /**
     * Android calls this CREATOR to rebuild instances and arrays of them from a Parcel.
     */
    public static final Creator<CustomizableFieldParam> CREATOR = new Creator<CustomizableFieldParam>() {

        @Override
        public CustomizableFieldParam createFromParcel(Parcel in) {
            return new CustomizableFieldParam(in);
        }

        @Override
        public CustomizableFieldParam[] newArray(int size) {
            return new CustomizableFieldParam[size];
        }
    };

    public final CustomizableField getFieldCode() {
        return this.fieldCode;
    }

    public final boolean isVisible() {
        return this.isVisible;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uId);
        dest.writeSerializable(this.fieldCode);
        dest.writeByte((byte) (this.isVisible ? 1 : 0));
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
