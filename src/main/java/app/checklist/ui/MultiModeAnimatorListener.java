/*
 * Animator listener whose mode decides both what target, firstArg and secondArg must be and which
 * callback does any work. Mode 0 works on a ChecklistActivity: at start it pops the fragment back
 * stack and shows the action bar, and at end it removes the two argument views from the checklist
 * layout. Mode 1 sets a ChecklistGroupDetailFragment title from a String and a style Integer at
 * start. Every other mode sets that fragment's header background from a Drawable, and its tag, at
 * start. Cancel and repeat do nothing in any mode.
 */
package app.checklist.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import checklist.anim.ChecklistGroupDetailFragment;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

public final class MultiModeAnimatorListener implements Animator.AnimatorListener {
    /**
     * Its type depends on mode: a View in mode 0, a String in mode 1, and a Drawable or null
     * otherwise.
     */
    public final Object firstArg;
    public final int mode;
    /**
     * A View in mode 0, an Integer typeface style in mode 1, and any tag object otherwise.
     */
    public final Object secondArg;
    public final Object target;

    public MultiModeAnimatorListener(Object target, Object firstArg, Object secondArg, int mode) {
        this.mode = mode;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    private final void onEventH(Animator animator) {
    }

    private final void onEventG(Animator animator) {
    }

    private final void onEventF(Animator animator) {
    }

    private final void onEventD(Animator animator) {
        ChecklistActivity activity = (ChecklistActivity) this.target;
        // Skipped while the activity is finishing, which leaves both views in place.
        if (!activity.isFinishing()) {
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.layout_checklist);
            viewGroup.removeView((View) this.firstArg);
            viewGroup.removeView((View) this.secondArg);
        }
    }

    /**
     * popBackStackImmediate runs the pop synchronously, before the action bar is shown again.
     */
    private final void onEventC(Animator animator) {
        ((ChecklistActivity) this.target).getFragmentManager().popBackStackImmediate();
        ((ChecklistActivity) this.target).getSupportActionBar().show();
    }

    private final void onEventB(Animator animator) {
        ((ChecklistGroupDetailFragment) this.target).titleView.setText((String) this.firstArg);
        ((ChecklistGroupDetailFragment) this.target).titleView.setTypeface(null, ((Integer) this.secondArg).intValue());
    }

    private final void onEventA(Animator animator) {
        // A null Drawable leaves the current background as it is; the tag is set either way.
        if (((Drawable) this.firstArg) != null) {
            ((ChecklistGroupDetailFragment) this.target).itemHeaderLayout.setBackground((Drawable) this.firstArg);
        }
        ((ChecklistGroupDetailFragment) this.target).itemHeaderLayout.setTag(this.secondArg);
    }

    private final void onEventE(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 0:
                onEventE(animator);
                return;
            case 1:
                onEventF(animator);
                return;
            case 2:
                onEventG(animator);
                return;
            default:
                onEventH(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                onEventD(animator);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                onEventE(animator);
                return;
            case 1:
                onEventF(animator);
                return;
            case 2:
                onEventG(animator);
                return;
            default:
                onEventH(animator);
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                onEventC(animator);
                return;
            case 1:
                onEventB(animator);
                return;
            default:
                onEventA(animator);
                return;
        }
    }
}
