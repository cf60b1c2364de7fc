package app.formmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Why a submitted form was sent back: the invalid documents and categories, who said so, the
 * message and its date. Built from the form's latest comment for FormInvalidFragment.
 */
public class InvalidFormComment implements Parcelable {
    public String invalidDocuments;
    public String invalidCategories;
    public String doctorName;
    public String message;
    public Date date;

    public InvalidFormComment() {
    }

    public InvalidFormComment(Parcel in) {
        invalidDocuments = in.readString();
        invalidCategories = in.readString();
        doctorName = in.readString();
        message = in.readString();
        long time = in.readLong();
        // -1 stands for a missing date.
        date = time == -1 ? null : new Date(time);
    }

    public static final Creator<InvalidFormComment> CREATOR = new Creator<InvalidFormComment>() {
        @Override
        public InvalidFormComment createFromParcel(Parcel in) {
            return new InvalidFormComment(in);
        }

        @Override
        public InvalidFormComment[] newArray(int size) {
            return new InvalidFormComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invalidDocuments);
        dest.writeString(invalidCategories);
        dest.writeString(doctorName);
        dest.writeString(message);
        dest.writeLong(date == null ? -1 : date.getTime());
    }
}
