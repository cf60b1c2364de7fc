/*
 * Starts one of two start-screen animations by kind. Kind 0 grows the disconnect button from width
 * 0 to its full width over 250 ms. Any other kind moves the login buttons layout to a Y stored in
 * StatsCounters and slides it back to its current Y.
 */
package app.start;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import app.auth.StatsCounters;

import com.garrelia.prm.patient.screen.start.StartActivity;

public final class StartAnimationRunnable implements Runnable {
    public final StartActivity activity;
    public final int kind;

    public StartAnimationRunnable(StartActivity activity,int kind) {
        this.kind = kind;
        this.activity=activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                int width = activity.disconnectButton.getWidth();
                // A width of 0 means the button is not laid out yet, so the width saved in its tag
                // by StartAnimatorListener is used; the tag must then hold an Integer.
                if (width == 0) {
                    width = (Integer) activity.disconnectButton.getTag();
                }

                ValueAnimator widthAnimation = ValueAnimator.ofInt(0, width);
                widthAnimation.setDuration(250);
                widthAnimation.addUpdateListener(new StartAnimationUpdateListener(activity,2));
                widthAnimation.addListener(new StartAnimatorListener(activity,2));
                widthAnimation.start();
                break;
            default:
                float newYPosition = StatsCounters.getInstance().tertiaryCount;
                // Animates only when the positions differ. It runs from the new Y to the old one,
                // so the layout jumps to newYPosition and slides back to where it was.
                if (activity.loginButtonsLayout.getY() != newYPosition) {
                    float oldYPosition = activity.loginButtonsLayout.getY();
                    ObjectAnimator layoutAnimation = ObjectAnimator.ofFloat(activity.loginButtonsLayout, "Y", newYPosition, oldYPosition);
                    layoutAnimation.setDuration(250);
                    layoutAnimation.addListener(new RestoreYAnimatorListener(activity, oldYPosition));
                    layoutAnimation.start();
                }

        }
    }
}
