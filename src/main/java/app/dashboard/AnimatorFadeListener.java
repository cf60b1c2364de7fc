/*
 * Ties the dashboard header logo's visibility to an alpha animation, using the mode set at
 * construction. Mode 0 makes the logo visible when the animation starts, so a fade-in from alpha 0
 * can be seen. Any other mode hides the logo and clears its bitmap when the animation ends, so a
 * faded-out logo takes no layout space.
 */
package app.dashboard;

import android.animation.Animator;
import android.view.View;

import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

public final class AnimatorFadeListener implements Animator.AnimatorListener {
    public final int mode;
    public final DashboardActivity activity;
    
    /**
     * The mode must match the animation's direction: 0 for a fade-in, anything else for a
     * fade-out.
     */
    public AnimatorFadeListener(final DashboardActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        switch (mode) {
            case 0:
                activity.headerLogo.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        switch (mode) {
            case 0:
                return;
            default: {
                final DashboardActivity activity = this.activity;
                activity.headerLogo.setVisibility(View.GONE);
                // Clearing the bitmap after hiding the logo lets the view release the faded-out
                // image; a later fade-in sets a new bitmap before it starts.
                activity.headerLogo.setImageBitmap(null);
                return;
            }
        }
    }

    private void onFadeIn(final Animator animator) {}

    private void onFadeOut(final Animator animator) {}

    private void onReveal(final Animator animator) {}

    private void onHide(final Animator animator) {}

    private void onSlideIn(final Animator animator) {}

    private void onSlideOut(final Animator animator) {}
}
