/*
 * Same margin split as HorizontalMarginAnimator, but it writes into the RelativeLayout params
 * passed in rather than fetching the view's current ones. The view gets the animated value as its
 * left and right margins, and containerParams gets maxMargin minus that value.
 */
package app.checklist.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

public final class MarginAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final RelativeLayout.LayoutParams layoutParams;
    public final View view;
    public final int maxMargin;
    public final FrameLayout.LayoutParams containerParams;

    public MarginAnimator(RelativeLayout.LayoutParams layoutParams, View view, int maxMargin, FrameLayout.LayoutParams containerParams) {
        this.layoutParams = layoutParams;
        this.view = view;
        this.maxMargin = maxMargin;
        this.containerParams = containerParams;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        String str = ChecklistActivity.checklistFragmentTag;
        // Values must be Integer, as from ValueAnimator.ofInt; the top and bottom margins of
        // layoutParams are carried over unchanged.
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        this.layoutParams.setMargins(animatedValue, this.layoutParams.topMargin, animatedValue, this.layoutParams.bottomMargin);
        this.view.setLayoutParams(this.layoutParams);
        int remaining = this.maxMargin - animatedValue;
        // Here the top and bottom margins are forced to zero.
        this.containerParams.setMargins(remaining, 0, remaining, 0);
    }
}
