package app.touch;

import android.view.MotionEvent;
import android.view.View;

import checklist.anim.FeedbackDialogFragment;

/**
 * Touch listener whose target depends on kind. Kind 2 is set on the feedback dialog's window: a
 * touch the dialog's content leaves unhandled slides the dialog away.
 */
public final class DispatchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public DispatchTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (kind == 2 && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((FeedbackDialogFragment) target).dismissWithAnimation();
            return true;
        }
        return false;
    }
}
