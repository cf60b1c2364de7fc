/*
 * Holds one feedback message (label) and its category code (kind) so it can travel between Android
 * components as a Parcelable. writeToParcel writes label before kind, so any reader must take them
 * in that order. equals calls label on this object directly, so it expects a non-null label here.
 */
package app.checklist;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class ChecklistFeedbackData implements Parcelable {
    public static final Parcelable.Creator<ChecklistFeedbackData> CREATOR = new ParcelCreator(21);
    /**
     * Category code as set by the checklist builders: 1 for a recommendation, 2 for instructions,
     * 0 for any other feedback type.
     */
    public byte kind;
    public String label;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        boolean result = false;
        // Requires the exact same class, so an object of any other class, or null, is never equal.
        if (obj != null && obj.getClass() == ChecklistFeedbackData.class) {
            ChecklistFeedbackData checklistFeedbackData = (ChecklistFeedbackData) obj;
            if (this.kind == checklistFeedbackData.kind && this.label.equals(checklistFeedbackData.label)) {
                result = true;
            }
        }
        return result;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeByte(this.kind);
    }
}
