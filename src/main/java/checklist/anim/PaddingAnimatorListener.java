/*
 * Keeps the fragment's edit button, feedback layout and the items layout's bottom padding in step
 * with animations. Mode 0 shows the button at start and adds the gap below it to the padding at
 * end. Mode 1 subtracts the same gap and hides the button at end. Any other mode only hides the
 * feedback layout at end. Modes 0 and 1 compute the gap the same way, so one undoes the other as
 * long as tertiaryCount, the button's y and the feedback height are unchanged and neither result
 * is clamped.
 */
package checklist.anim;

import android.animation.Animator;
import android.view.View;

import app.auth.StatsCounters;

public final class PaddingAnimatorListener implements Animator.AnimatorListener {
    public final int mode;

    public final ChecklistGroupDetailFragment fragment;

    public PaddingAnimatorListener(ChecklistGroupDetailFragment checklistGroupDetailFragment, int i) {
        this.mode = i;
        this.fragment = checklistGroupDetailFragment;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                this.fragment.editFab.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                // Grow the bottom padding by the space taken by the button and the feedback layout.
                int bottom = (int) ((((float) StatsCounters.getInstance().tertiaryCount) - this.fragment.editFab.getY()) - ((float) this.fragment.feedbackLayout.getHeight()));
                int paddingBottom = this.fragment.itemsLayout.getPaddingBottom() + bottom;
                // A negative gap can push the sum below zero; for example, padding 40 with bottom
                // -100 gives -60, which is stored as 0.
                if (paddingBottom < 0) {
                    paddingBottom = 0;
                }
                this.fragment.itemsLayout.setPadding(this.fragment.itemsLayout.getPaddingLeft(), this.fragment.itemsLayout.getPaddingTop(), this.fragment.itemsLayout.getPaddingRight(), paddingBottom);
                return;
            case 1:
                // Shrink the bottom padding by the same amount and hide the button.
                int bottom2 = (int) ((((float) StatsCounters.getInstance().tertiaryCount) - this.fragment.editFab.getY()) - ((float) this.fragment.feedbackLayout.getHeight()));
                // Continuing the example, padding 140 minus bottom 100 returns to 40.
                int paddingBottom2 = this.fragment.itemsLayout.getPaddingBottom() - bottom2;
                if (paddingBottom2 < 0) {
                    paddingBottom2 = 0;
                }
                this.fragment.itemsLayout.setPadding(this.fragment.itemsLayout.getPaddingLeft(), this.fragment.itemsLayout.getPaddingTop(), this.fragment.itemsLayout.getPaddingRight(), paddingBottom2);
                // The button is hidden only after the padding is updated, because the gap above is
                // measured from its y.
                this.fragment.editFab.setVisibility(View.GONE);
                return;
            default:
                this.fragment.feedbackLayout.setVisibility(View.GONE);
                return;
        }
    }
}
