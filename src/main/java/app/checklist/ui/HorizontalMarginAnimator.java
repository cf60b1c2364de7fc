/*
 * Animator update listener that sets a view's left and right margins to the animated value and
 * gives the FrameLayout params the rest of maxMargin. On each side, the two margins therefore
 * always add up to maxMargin.
 */
package app.checklist.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

public final class HorizontalMarginAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int maxMargin;
    public final FrameLayout.LayoutParams layoutParams;

    public HorizontalMarginAnimator(View view, int maxMargin, FrameLayout.LayoutParams layoutParams) {
        this.view = view;
        this.maxMargin = maxMargin;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        String str = ChecklistActivity.checklistFragmentTag;
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        // The view's current params are fetched on every frame and must be
        // RelativeLayout.LayoutParams; their top and bottom margins are kept.
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
        viewParams.setMargins(animatedValue, viewParams.topMargin, animatedValue, viewParams.bottomMargin);
        this.view.setLayoutParams(viewParams);
        // For example, maxMargin 48 and an animated value of 16 give the view 16 and the
        // FrameLayout params 32 on each side.
        int remaining = this.maxMargin - animatedValue;
        this.layoutParams.setMargins(remaining, 0, remaining, 0);
    }
}
