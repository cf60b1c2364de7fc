/*
 * Animator update listener that sets a view's height to each animated value and moves its top
 * margin in step with the animation's progress. Mode 0 grows the margin from zero up to the
 * original top margin. Any other mode shrinks the margin from the original down to zero.
 */
package app.checklist.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

public final class HeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final RelativeLayout.LayoutParams layoutParams;
    /**
     * Only its topMargin is read; it is the full-size margin that the animation scales.
     */
    public final RelativeLayout.LayoutParams originalLayoutParams;
    public final View view;

    public HeightAnimator(RelativeLayout.LayoutParams layoutParams, RelativeLayout.LayoutParams layoutParams2, View view, int mode) {
        this.mode = mode;
        this.layoutParams = layoutParams;
        this.originalLayoutParams = layoutParams2;
        this.view = view;
    }

    private final void onEventB(ValueAnimator valueAnimator) {
        String str = ChecklistActivity.checklistFragmentTag;
        // Inverted progress: with an original top margin of 40 and an animated fraction of 0.25,
        // the margin becomes (int)(40 times 0.75) = 30, and mode 0 would give 10.
        float fraction = 1.0f - valueAnimator.getAnimatedFraction();
        this.layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.layoutParams.topMargin = (int) (((float) this.originalLayoutParams.topMargin) * fraction);
        this.view.setLayoutParams(this.layoutParams);
    }

    private final void onEventA(ValueAnimator valueAnimator) {
        String str = ChecklistActivity.checklistFragmentTag;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        // The animator must produce Integer values, as from ValueAnimator.ofInt, or this cast
        // fails.
        this.layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.layoutParams.topMargin = (int) (((float) this.originalLayoutParams.topMargin) * animatedFraction);
        this.view.setLayoutParams(this.layoutParams);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                onEventA(valueAnimator);
                return;
            default:
                onEventB(valueAnimator);
                return;
        }
    }
}
