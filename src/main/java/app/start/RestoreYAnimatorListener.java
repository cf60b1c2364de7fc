/*
 * Keeps the login buttons layout visible during a Y animation and moves it to targetY if the
 * animation is cancelled.
 */
package app.start;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import com.garrelia.prm.patient.screen.start.StartActivity;

public final class RestoreYAnimatorListener implements Animator.AnimatorListener {

    public final StartActivity activity;
    /**
     * The Y to restore on cancel; StartAnimationRunnable passes the layout's Y from before its
     * animation.
     */
    public final float targetY;

    public RestoreYAnimatorListener(StartActivity activity, float targetY){
        this.activity = activity;
        this.targetY = targetY;
    }

    @Override
    public final void onAnimationStart(@NonNull Animator animator) {
        activity.loginButtonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(@NonNull Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    /**
     * A cancelled animation never reaches its end value, so the layout is placed at targetY
     * directly. A normal run already ends there, which is why onAnimationEnd does nothing.
     */
    @Override
    public final void onAnimationCancel(@NonNull Animator animator) {
        activity.loginButtonsLayout.setVisibility(View.VISIBLE);
        activity.loginButtonsLayout.setY(targetY);
    }
}
