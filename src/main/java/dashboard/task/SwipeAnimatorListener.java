package dashboard.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Mode 0 shows the cancel button as it starts sliding in. Any other mode hides it once it has slid
 * out.
 */
public final class SwipeAnimatorListener extends AnimatorListenerAdapter {

    public final TaskItemViewHolder holder;
    public final int mode;

    public SwipeAnimatorListener(TaskItemViewHolder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (mode == 0) {
            holder.cancelButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mode != 0) {
            holder.cancelButtonLayout.setVisibility(View.INVISIBLE);
        }
    }
}
