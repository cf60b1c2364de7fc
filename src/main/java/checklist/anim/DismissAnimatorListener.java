/*
 * Listens to FeedbackDialogFragment's slide-down. When the animation starts, it puts the view at
 * the final y, and when it ends, it dismisses the dialog if the fragment still holds one.
 */
package checklist.anim;

import android.animation.Animator;
import android.view.View;

public final class DismissAnimatorListener implements Animator.AnimatorListener {
  public final FeedbackDialogFragment dialog;
  public final View targetView;
  public final float targetY;
  
  public DismissAnimatorListener(FeedbackDialogFragment dialog, View targetView, float targetY) {
    this.dialog = dialog;
    this.targetView = targetView;
    this.targetY = targetY;
  }
  
  @Override
  public final void onAnimationCancel(Animator animation) {}
  
  @Override
  public final void onAnimationEnd(Animator animation) {
    // The fragment may no longer have a dialog by the time the animation ends.
    if (dialog.getDialog() != null) {
      dialog.getDialog().dismiss();
    }
  }
  
  @Override
  public final void onAnimationRepeat(Animator animation) {}
  
  @Override
  public final void onAnimationStart(Animator animation) {
    targetView.setY(targetY);
  }
}
