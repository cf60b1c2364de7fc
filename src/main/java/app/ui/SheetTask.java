/*
 * Runnable that performs one deferred action picked by kind, on owner with value: kind 0 sets a
 * SideSheetBehavior's state, 1 scrolls a View to y = value, and any other kind reports value to a
 * FontCallback as a font retrieval failure.
 */
package app.ui;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final int value;

    /**
     * The constructor takes value first and kind second, the reverse of the field order; swapping
     * them picks the wrong branch and cast.
     */
    public SheetTask(int value, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.owner;
                // Settles the sheet view to the state; without a sheet view the state is only
                // recorded.
                sideSheetBehavior.setState(this.value);
                return;
            case 1:
                ((View) this.owner).setScrollY(this.value);
                return;
            default:
                ((ResourcesCompat.FontCallback) this.owner).onFontRetrievalFailed(this.value);
                return;
        }
    }
}
