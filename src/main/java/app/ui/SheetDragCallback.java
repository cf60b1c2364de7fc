/*
 * Drives a SideSheetBehavior's sheet through ViewDragHelper: dragging is confined to a horizontal
 * band, a second referenced view's right margin follows the sheet, every registered
 * SideSheetCallback hears the slide progress, and a release picks state 3 or 5 for behavior.c to
 * settle into. Everything it reads lives on the behavior it was built with.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetCallback;

import holder.FormPresenter;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;


public final class SheetDragCallback extends ViewDragHelper.Callback {
    public final SideSheetBehavior behavior;

    public SheetDragCallback(SideSheetBehavior behavior) {
        super();
        this.behavior = behavior;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int i, int i2) {
        SideSheetBehavior behavior = this.behavior;
        // Example: with a.getMinOffset() 100 and m 400, a proposed left of 50 becomes 100 and one
        // of 500 becomes 400.
        return MathUtils.clamp(i, behavior.a.getMinOffset(), behavior.m);
    }

    @Override
    public final int clampViewPositionVertical(View view, int i, int i2) {
        // Returning the current top rejects any vertical movement.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return behavior.m;
    }

    @Override
    public final void onViewDragStateChanged(int i) {
        // Only ViewDragHelper's dragging state, 1, is acted on, and only while behavior.g is set.
        if (i != 1) {
            return;
        }
        SideSheetBehavior behavior = this.behavior;
        if (behavior.g) {
            behavior.a(1);
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2, int i3, int i4) {
        SideSheetBehavior behavior = this.behavior;
        Reference viewRef = behavior.p;
        View child = null;
        if (viewRef != null) {
            child = (View) viewRef.get();
        }
        if (child != null) {
            // With m 400 and left 250 the child's right margin becomes 150; when left exceeds m
            // the old margin stays, though the params are still reapplied.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (params != null) {
                FormPresenter sideSheetCallback = behavior.a;
                int left = view.getLeft();
                view.getRight();
                int limit = ((SideSheetBehavior) sideSheetCallback.sheetBehavior).m;
                if (left <= limit) {
                    params.rightMargin = limit - left;
                }
                child.setLayoutParams(params);
            }
        }
        Set set = behavior.t;
        if (!set.isEmpty()) {
            FormPresenter sideSheetCallback = behavior.a;
            int top = ((SideSheetBehavior) sideSheetCallback.sheetBehavior).m;
            // Each callback gets how far the sheet is out: 0 at the hidden edge (m), 1 at the
            // minimum offset.
            float slideOffset = (float) (top - view.getLeft()) / (top - sideSheetCallback.getMinOffset());
            // With m 400, getMinOffset() 100 and left 250, each callback receives (400 - 250) /
            // (400 - 100) = 0.5.
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                ((SideSheetCallback) it.next()).onSlide(view, slideOffset);
            }
        }
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        SideSheetBehavior behavior = this.behavior;
        FormPresenter sideSheetCallback = behavior.a;
        int i = 3;
        if (!(f < 0.0f)) {
            float right = view.getRight();
            SideSheetBehavior sheet = (SideSheetBehavior) sideSheetCallback.sheetBehavior;
            // A leftward release keeps 3. Here 5 is chosen for a mainly horizontal release with f2
            // above 500, or when left exceeds (m - getMinOffset()) / 2: with m 400 and offset 100,
            // left 160 gives 5 and left 120 gives 3.
            if (Math.abs(sheet.k_2 * f + right) > 0.5f) {
                if (Math.abs(f) > Math.abs(f2) && f2 > 500.0f || view.getLeft() > (sheet.m - sideSheetCallback.getMinOffset()) / 2) {
                    i = 5;
                }
            } else if (f == 0.0f || !(Math.abs(f) > Math.abs(f2))) {
                int left = view.getLeft();
                if (Math.abs(left - sideSheetCallback.getMinOffset()) >= Math.abs(left - sheet.m)) {
                    i = 5;
                }
            } else {
                i = 5;
            }
        }
        behavior.c(view, i, true);
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        SideSheetBehavior behavior = this.behavior;
        // While behavior.h is 1 nothing is captured; otherwise only the exact view held by
        // behavior.o qualifies, so a null or cleared reference blocks every capture.
        if (behavior.h == 1) {
            return false;
        }
        Reference reference = behavior.o;
        return reference != null && reference.get() == view;
    }
}
