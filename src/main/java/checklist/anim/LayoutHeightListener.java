/*
 * Drives a ChecklistItemView's height from an Integer ValueAnimator by writing each frame's value
 * into its LinearLayout params; the mode 0 and default branches do the same work.
 */
package checklist.anim;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import app.checklist.item.ChecklistItemView;

public final class LayoutHeightListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final ChecklistItemView view;

    public LayoutHeightListener(ChecklistItemView checklistItemView, int i) {
        this.mode = i;
        this.view = checklistItemView;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.mode) {
            default:
                int animatedValue = (Integer) animation.getAnimatedValue();
                // The view must sit in a LinearLayout or this cast fails. Calling setLayoutParams
                // again after changing height makes the view request a new layout, so animating 0
                // to 120 reflows the list on every frame.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.view.getLayoutParams();
                layoutParams.height = animatedValue;
                this.view.setLayoutParams(layoutParams);
                return;
            case 0:
                int animatedValue2 = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.view.getLayoutParams();
                layoutParams2.height = animatedValue2;
                this.view.setLayoutParams(layoutParams2);
                return;
        }
    }
}
