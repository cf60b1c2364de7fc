/*
 * Groups DocumentSummary entries under an integer code and a title as a Parcelable. It is written
 * as code, title, then the entry list.
 */
package app.document.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.parcel.ParcelCreator;

public final class ParcelableSelection implements Parcelable {
    public static final Parcelable.Creator<ParcelableSelection> CREATOR = new ParcelCreator(27);
    public ArrayList<DocumentSummary> entries;
    public int code;
    public String title;

    public ParcelableSelection(int code, String title) {
        this.code = code;
        this.title = title;
        // Only this constructor creates the list; the no-argument one leaves entries null.
        this.entries = new ArrayList<>();
    }

    public ParcelableSelection() {
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.code);
        parcel.writeString(this.title);
        // writeList writes each entry through its own Parcelable form.
        parcel.writeList(this.entries);
    }
}
