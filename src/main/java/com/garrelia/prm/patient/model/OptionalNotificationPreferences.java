/*
 * Mail and sms choices for one notification group, decoded by Gson and also passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must read and write the
 * same four values in the same order, or the fields end up swapped on the receiving side.
 */
package com.garrelia.prm.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionalNotificationPreferences implements Parcelable, Serializable {

    @SerializedName("mail")
    private boolean mail;

    public final boolean getMail() {
        return mail;
    }

    public final void setMail(boolean value) {
        mail = value;
    }


    @SerializedName("sms")
    private boolean sms;

    public final boolean getSms() {
        return sms;
    }

    public final void setSms(boolean value) {
        sms = value;
    }

    @SerializedName("notificationGroupId")
    private String notificationGroupId;

    @SerializedName("notificationGroupName")
    private String notificationGroupName;

    public final String getNotificationGroupName() {
        return notificationGroupName;
    }


    // Parcelable

    public OptionalNotificationPreferences(Parcel in) {
        // Booleans travel as single bytes, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        mail = in.readByte() != 0;
        sms = in.readByte() != 0;
        // Strings may be null; writeString and readString carry null through.
        notificationGroupId = in.readString();
        notificationGroupName = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mail ? 1 : 0));
        dest.writeByte((byte) (sms ? 1 : 0));
        dest.writeString(notificationGroupId);
        dest.writeString(notificationGroupName);
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<OptionalNotificationPreferences> CREATOR = new Creator<OptionalNotificationPreferences>() {
        @Override
        public OptionalNotificationPreferences createFromParcel(Parcel in) {
            return new OptionalNotificationPreferences(in);
        }

        @Override
        public OptionalNotificationPreferences[] newArray(int size) {
            return new OptionalNotificationPreferences[size];
        }
    };
}
