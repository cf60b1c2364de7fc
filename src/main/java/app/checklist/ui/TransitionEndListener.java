/*
 * Animator listener that acts only when the animation ends. Unless the activity is finishing, it
 * hides the action bar, commits the given fragment transaction, and 100 ms later posts a
 * DispatchRunnable with mode 8 for the two views onto the checklist layout.
 */
package app.checklist.ui;

import android.animation.Animator;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import app.perf.tasks.DispatchRunnable;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

public final class TransitionEndListener implements Animator.AnimatorListener {
    public final ChecklistActivity activity;
    public final View firstView;
    public final View secondView;
    public final FragmentTransaction transaction;

    public TransitionEndListener(ChecklistActivity activity, FragmentTransaction transaction, View firstView, View secondView) {
        this.activity = activity;
        this.transaction = transaction;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A finishing activity gets none of these steps, so in that case the transaction is never
        // committed.
        if (!this.activity.isFinishing()) {
            this.activity.getSupportActionBar().hide();
            this.transaction.commit();
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.layout_checklist);
            // postDelayed runs the runnable on the layout's UI thread no sooner than 100 ms from
            // now.
            viewGroup.postDelayed(new DispatchRunnable(viewGroup, this.firstView, this.secondView, 8), 100L);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
