/*
 * Animator update listener that keeps targetView placed below anchorView's measured height, offset
 * by the animated Float value. Mode 0 and every other mode run the same formula.
 */
package app.checklist.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

public final class ViewYPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    /**
     * Only its measured height is read; before the view's first measure this is 0.
     */
    public final View anchorView;
    public final View targetView;

    public ViewYPositionUpdater(View view, View view2, int mode) {
        this.mode = mode;
        this.anchorView = view;
        this.targetView = view2;
    }

    private final void onEventB(ValueAnimator valueAnimator) {
        String str = ChecklistActivity.checklistFragmentTag;
        // An animated value of 12.7 with a measured height of 100 gives setY(112), because the sum
        // is truncated to an int first.
        this.targetView.setY((float) ((int) (((Float) valueAnimator.getAnimatedValue()).floatValue() + ((float) this.anchorView.getMeasuredHeight()))));
    }

    private final void onEventA(ValueAnimator valueAnimator) {
        String str = ChecklistActivity.checklistFragmentTag;
        this.targetView.setY((float) ((int) (((Float) valueAnimator.getAnimatedValue()).floatValue() + ((float) this.anchorView.getMeasuredHeight()))));
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                onEventB(valueAnimator);
                return;
            default:
                onEventA(valueAnimator);
                return;
        }
    }
}
