/*
 * Handles animation start or end for a ChecklistGroupDetailFragment, depending on mode. Mode 0
 * swaps the state icon to an image resource when the animation starts; any other mode removes a
 * ChecklistItemView from the items layout when it ends. Repeat and cancel do nothing, but Android
 * calls onAnimationEnd after onAnimationCancel, so a cancelled removal still takes place.
 */
package checklist.anim;

import android.animation.Animator;

import app.checklist.item.ChecklistItemView;

public final class ImageSwapAnimatorListener implements Animator.AnimatorListener {
    public final int mode;

    public final ChecklistGroupDetailFragment fragment;

    // An Integer image resource in mode 0, the ChecklistItemView to remove otherwise.
    public final Object item;

    public ImageSwapAnimatorListener(ChecklistGroupDetailFragment checklistGroupDetailFragment, Object obj, int i) {
        this.mode = i;
        this.fragment = checklistGroupDetailFragment;
        this.item = obj;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            default:
                ChecklistGroupDetailFragment checklistGroupDetailFragment = this.fragment;
                // In this branch item must be a ChecklistItemView, or this cast throws.
                checklistGroupDetailFragment.itemsLayout.removeView((ChecklistItemView) this.item);
                return;
            case 0:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            default:
                return;
            case 0:
                ChecklistGroupDetailFragment checklistGroupDetailFragment = this.fragment;
                checklistGroupDetailFragment.stateIcon.setImageResource(((Integer) this.item).intValue());
                // The resource id is also stored as the icon's tag, so the current image can later
                // be read back from the view.
                checklistGroupDetailFragment.stateIcon.setTag(this.item);
                return;
        }
    }
}
