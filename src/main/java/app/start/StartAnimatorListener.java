/*
 * Reacts to start-screen animator events by kind. Kind 0 shows the clinic logo on start, and kind
 * 1 hides it and clears its bitmap on end. Kind 2 saves the disconnect button's width in its tag
 * and shows the button for a reveal. Any other kind saves the width on start and, on end or
 * cancel, hides the button and restores that width. The tag carries the full width across the
 * animation because the width animation changes the real width.
 */
package app.start;

import android.animation.Animator;
import android.view.View;

import com.garrelia.prm.patient.screen.start.StartActivity;

public final class StartAnimatorListener implements Animator.AnimatorListener {

  public final StartActivity activity;
  public final int kind;

  public StartAnimatorListener(StartActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onAnimationRepeat(Animator animator) {
  }

  @Override
  public final void onAnimationStart(Animator animator) {
    switch (kind) {
      case 0:
        // Made visible as soon as the animation starts, so its first frame is already on screen.
        activity.clinicLogoView.setVisibility(View.VISIBLE);
        return;
      case 1:
        break;
      case 2: {
        // remember the full width before the button is revealed
        View button = activity.disconnectButton;
        button.setTag(button.getWidth());
        activity.disconnectButton.setVisibility(View.VISIBLE);
        break;
      }
      default: {
        View button = activity.disconnectButton;
        button.setTag(button.getWidth());
        return;
      }
    }
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    switch (kind) {
      case 0:
        break;
      case 1:
        activity.clinicLogoView.setVisibility(View.GONE);
        // Clears the bitmap after hiding, so the logo image is no longer held by the view.
        activity.clinicLogoView.setImageBitmap(null);
        break;
      case 2:
        return;
      default: {
        // Hides first and then restores the saved width, so the hidden button keeps its full size
        // for the next reveal.
        int savedWidth = (Integer) activity.disconnectButton.getTag();
        activity.disconnectButton.setVisibility(View.GONE);
        StartActivity.setViewWidth(activity.disconnectButton, savedWidth);
      }
    }
  }

  @Override
  public final void onAnimationCancel(Animator animator) {
    switch (kind) {
      case 0:
      case 1:
        break;
      case 2: {
        // A cancelled reveal hides the button again and restores its width, undoing a partial
        // grow.
        int savedWidth = (Integer) activity.disconnectButton.getTag();
        activity.disconnectButton.setVisibility(View.GONE);
        StartActivity.setViewWidth(activity.disconnectButton, savedWidth);
        break;
      }
      default:
        // Other kinds treat cancel as end; passing null works because onAnimationEnd ignores its
        // argument.
        onAnimationEnd(null);
    }
  }

  private final void ignoreEventA(Animator animator) {
  }

  private final void ignoreEventB(Animator animator) {
  }

  private final void ignoreEventC(Animator animator) {
  }

  private final void ignoreEventD(Animator animator) {
  }

  private final void ignoreEventE(Animator animator) {
  }

  private final void ignoreEventF(Animator animator) {
  }

  private final void ignoreEventG(Animator animator) {
  }

  private final void ignoreEventH(Animator animator) {
  }

  private final void ignoreEventI(Animator animator) {
  }

}
