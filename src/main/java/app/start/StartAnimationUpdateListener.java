/*
 * Applies each animated value to the start screen: kind 1 sets the welcome message colour, and
 * kind 0 and any other kind set the disconnect button's width.
 */
package app.start;

import android.animation.ValueAnimator;

import com.garrelia.prm.patient.screen.start.StartActivity;
import com.sainthilaire.prm.patient.R;

public final class StartAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final StartActivity activity;
    public final int kind;

    public StartAnimationUpdateListener(StartActivity activity, int kind) {
        this.kind = kind;
        this.activity=activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0:
                // Requires an Integer value as ValueAnimator.ofInt produces; a float animator
                // would throw ClassCastException.
                int val = (Integer) animation.getAnimatedValue();
                StartActivity.setViewWidth(activity.disconnectButton, val);
                break;
            case 1:
                // ArgbEvaluator yields an ARGB Integer that can be used directly as the text
                // colour.
                activity.welcomeMessageView.setTextColor((Integer) animation.getAnimatedValue());
                break;
            default:
                int val2 = (Integer) animation.getAnimatedValue();
                StartActivity.setViewWidth(activity.disconnectButton, val2);
        }
    }
}
