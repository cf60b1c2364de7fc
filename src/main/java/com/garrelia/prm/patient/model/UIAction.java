/*
 * Carries UI actions as bit flags in one byte, plus a Bundle of data. Parcelable lets it pass
 * between Android components.
 */
package com.garrelia.prm.patient.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UIAction implements Parcelable {

    /**
     * Each flag is a distinct single bit, so several actions fit in one byte. For example, login
     * plus show message is 0x01 | 0x04 = 0x05.
     */
    public final static byte IU_FLAG_ACTION_LOGIN = (byte) 0x01;
    public final static byte IU_FLAG_ACTION_SELECT_PATIENT_STAY = (byte) 0x02;
    public final static byte IU_FLAG_ACTION_SHOW_MESSAGE = (byte) 0x04;

    public static final String BUNDLE_KEY_USERPROFILE_ID = "userProfileId";
    public static final String BUNDLE_KEY_PATIENTSTAY_ID = "patientStayId";
    public static final String BUNDLE_KEY_MESSAGE_ID = "messageId";

    private byte flagActions;
    private Bundle data;

    public UIAction(byte actions, Bundle infos) {
        flagActions = actions;
        data = infos;
    }

    public Bundle getData() {
        return data;
    }

    public byte getFlagActions() {
        return flagActions;
    }

    /**
     * XOR flips only the given bits. With flags 0x03, toggling 0x02 leaves 0x01, and toggling 0x02
     * again restores 0x03.
     */
    public void toggleFlags(byte flag) {
        flagActions ^= flag;
    }

//  Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor, which reads the byte first and then
        // the Bundle.
        out.writeByte(flagActions);
        out.writeBundle(data);
    }
    public static final Parcelable.Creator<UIAction> CREATOR = new Parcelable.Creator<UIAction>() {
        public UIAction createFromParcel(Parcel in) {
            return new UIAction(in);
        }

        public UIAction[] newArray(int size) {
            return new UIAction[size];
        }
    };

    public UIAction(Parcel in) {
        flagActions = in.readByte();
        data = in.readBundle();
    }


}
