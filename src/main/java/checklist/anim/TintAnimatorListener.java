/*
 * Restyles the fragment's edit button when an animation starts, applying the background tint and
 * image resource given at construction; repeat, cancel and end do nothing.
 */
package checklist.anim;

import android.animation.Animator;
import android.content.res.ColorStateList;

public final class TintAnimatorListener implements Animator.AnimatorListener {
    public final int imageResource;
    public final ChecklistGroupDetailFragment host;
    public final ColorStateList tint;

    public void onAnimationRepeat(Animator animation) {
    }


    public void onAnimationCancel(Animator animation) {
    }


    public void onAnimationEnd(Animator animation) {
    }

    public TintAnimatorListener(
            final ChecklistGroupDetailFragment host, final ColorStateList tint, final int imageResource) {
        this.host = host;
        this.tint = tint;
        this.imageResource = imageResource;
    }


    public void onAnimationStart(Animator animation) {


        // Both changes are made at start, so the new look holds for the whole animation and stays
        // if the animation is cancelled.
        host.editFab.setBackgroundTintList(tint);
        host.editFab.setImageResource(imageResource);
    }
}
