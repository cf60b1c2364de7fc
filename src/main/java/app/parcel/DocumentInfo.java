/*
 * Writes a document's sequence number, name, path and local flag into an Android Parcel; whatever
 * reads it back through CREATOR must read the fields in this same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class DocumentInfo implements Parcelable {
    public static final Parcelable.Creator<DocumentInfo> CREATOR = new ParcelCreator(20);
    public boolean local;
    public String name;
    public String path;
    public int sequence;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.sequence);
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        // The boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte(this.local ? (byte) 1 : (byte) 0);
    }
}
