/*
 * Saved state for a side sheet: the superclass state followed by one int holding the behavior's
 * state at save time. writeToParcel writes the int after the superclass data and the parcel
 * constructor reads it in that same order, so the two must change together.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetSavedState extends AbsSavedState {
    public static final Parcelable.Creator<SheetSavedState> CREATOR = new SavedStateCreator(0);

    public final int savedState;

    public SheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.savedState = source.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.savedState);
    }

    public SheetSavedState(Parcelable superState, SideSheetBehavior behavior) {
        super(superState);
        // Stores the behavior's current state.
        this.savedState = behavior.getState();
    }
}
