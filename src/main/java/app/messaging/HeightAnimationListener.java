/*
 * Drives a view's height from a ValueAnimator, which calls onAnimationUpdate once per frame; every
 * mode value runs the same steps, so mode has no effect on the result.
 */
package app.messaging;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the animated value as the height of the view.
 */
public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;

    public HeightAnimationListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        View v = view;
        switch (mode) {
            case 0:
                // The cast unboxes an Integer, so the animator must produce ints, as one built
                // with ValueAnimator.ofInt does; a float animator throws ClassCastException here.
                int val = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = val;
                // Setting the params back, rather than only changing their height field, makes the
                // view request a new layout so the new height is shown.
                v.setLayoutParams(layoutParams);
                return;
            case 1:
                int val2 = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams2 = v.getLayoutParams();
                layoutParams2.height = val2;
                v.setLayoutParams(layoutParams2);
                return;

            default:
                int val3 = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams3 = v.getLayoutParams();
                layoutParams3.height = val3;
                v.setLayoutParams(layoutParams3);
                return;
        }
    }
}
