/*
 * Coalesces settle requests for a side sheet or a bottom sheet into one posted runnable.
 * postSettle records the requested state and posts settleRunnable on the sheet's view for the next
 * animation frame, unless a post is already pending. Which constructor is used fixes the mode and
 * the runnable type.
 */
package app.ui;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.image.ImageLoadTask;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetSettleHelper {

    /**
     * The sheet behavior, cast in postSettle according to mode.
     */
    public final CoordinatorLayout.Behavior behavior;
    /**
     * 0 for a side sheet and 1 for a bottom sheet, set only by the constructors.
     */
    public final int mode;
    /**
     * Set when a post is made; while it is true, further calls only update state.
     */
    public boolean posted;
    public final Runnable settleRunnable;
    /**
     * The most recently requested state.
     */
    public int state;

    public SheetSettleHelper(SideSheetBehavior sideSheetBehavior) {
        this.mode = 0;
        this.behavior = sideSheetBehavior;
        this.settleRunnable = new DispatchRunnable(0, this);
    }

    public void postSettle(int i) {
        switch (this.mode) {
            case 0: {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
                // Returns early, recording nothing, when o is null or yields no view.
                if (sideSheetBehavior.o == null || sideSheetBehavior.o.get() == null) {
                    return;
                }
                this.state = i;
                // Two calls with 3 and then 4 before the frame leave a single post and state 4.
                if (this.posted) {
                    return;
                }
                ViewCompat.postOnAnimation((View) sideSheetBehavior.o.get(), (DispatchRunnable) this.settleRunnable);
                this.posted = true;
                return;
            }
            default: {
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.behavior;
                if (bottomSheetBehavior.U == null || bottomSheetBehavior.U.get() == null) {
                    return;
                }
                this.state = i;
                if (this.posted) {
                    return;
                }
                ViewCompat.postOnAnimation((View) bottomSheetBehavior.U.get(), (ImageLoadTask) this.settleRunnable);
                this.posted = true;
                return;
            }
        }
    }

    public SheetSettleHelper(BottomSheetBehavior bottomSheetBehavior) {
        this.mode = 1;
        this.behavior = bottomSheetBehavior;
        // Same flow as the side-sheet constructor, with an ImageLoadTask of kind 1 as the
        // runnable.
        this.settleRunnable = new ImageLoadTask(1, this);
    }
}
