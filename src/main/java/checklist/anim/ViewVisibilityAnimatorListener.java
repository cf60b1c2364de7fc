/*
 * Changes parts of a ChecklistItemView around an animation, with mode choosing the action: 1 shows
 * overlayView at start, 2 makes it invisible at end, 3 shows detailView at start, and any other
 * value except 0, negatives included, hides detailView at start. Mode 0 resets the view's height
 * to wrap its content once the animation ends or is cancelled.
 */
package checklist.anim;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import app.checklist.item.ChecklistItemView;

public final class ViewVisibilityAnimatorListener implements Animator.AnimatorListener {
    public final int mode;

    public final ChecklistItemView view;

    public ViewVisibilityAnimatorListener(ChecklistItemView checklistItemView, int i) {
        this.mode = i;
        this.view = checklistItemView;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                this.view.overlayView.setVisibility(View.VISIBLE);
                return;
            case 2:
                return;
            case 3:
                this.view.detailView.setVisibility(View.VISIBLE);
                return;
            default:
                // GONE frees detailView's space as soon as the animation begins, whereas mode 2
                // leaves overlayView INVISIBLE, so it still takes up its space.
                this.view.detailView.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                // Let the view wrap its content again.
                ChecklistItemView checklistItemView = this.view;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checklistItemView.getLayoutParams();
                // -2 is LayoutParams.WRAP_CONTENT; it replaces a fixed pixel height such as those
                // LayoutHeightListener writes on each frame.
                layoutParams.height = -2;
                checklistItemView.setLayoutParams(layoutParams);
                return;
            case 1:
                return;
            case 2:
                this.view.overlayView.setVisibility(View.INVISIBLE);
                return;
            case 3:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            // Cancel makes the same reset so a stopped height animation does not leave a fixed
            // height; Android also calls onAnimationEnd after a cancel, so the reset runs twice
            // with the same value.
            case 0:
                ChecklistItemView checklistItemView = this.view;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checklistItemView.getLayoutParams();
                layoutParams.height = -2;
                checklistItemView.setLayoutParams(layoutParams);
                return;
            default:
                return;
        }
    }
}
