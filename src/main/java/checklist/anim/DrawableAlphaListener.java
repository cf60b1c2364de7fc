/*
 * Feeds an Integer ValueAnimator's current value into a Drawable's alpha on each frame; both the
 * mode 0 and the default branch run the same steps, and a null drawable makes every update do
 * nothing.
 */
package checklist.anim;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public final class DrawableAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final Drawable drawable;

    public DrawableAlphaListener(Drawable drawable, int i) {
        this.mode = i;
        this.drawable = drawable;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.mode) {
            default:
                // The animator must be built with int values, such as ofInt(0, 255), because a
                // float animator would make this cast throw ClassCastException.
                int alpha = (Integer) animation.getAnimatedValue();
                if (this.drawable != null) {
                    this.drawable.setAlpha(alpha);
                    return;
                }
                return;
            case 0:
                int alpha2 = (Integer) animation.getAnimatedValue();
                if (this.drawable != null) {
                    this.drawable.setAlpha(alpha2);
                    return;
                }
                return;
        }
    }
}
