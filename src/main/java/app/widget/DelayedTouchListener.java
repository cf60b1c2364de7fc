package app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.legalnotice.LoginFragment;
import app.ui.DispatchRunnable;

/**
 * Long press with several fingers on the login screen. When pointerCount fingers stay down for a
 * long-press delay, the fragment's busyIndicator runnable switches to the demo server; lifting a
 * finger earlier cancels it. Touches are never consumed, so the view still scrolls.
 */
public final class DelayedTouchListener implements View.OnTouchListener {
    public final int pointerCount;
    public final LoginFragment fragment;

    public DelayedTouchListener(int pointerCount, LoginFragment fragment) {
        this.pointerCount = pointerCount;
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == pointerCount) {
                    cancel();
                    fragment.pendingConnect = true;
                    // Any kind the runnable does not list runs its login-fragment branch.
                    fragment.busyIndicator = new DispatchRunnable(-1, fragment);
                    fragment.uiHandler.postDelayed(fragment.busyIndicator, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        return false;
    }

    private void cancel() {
        fragment.pendingConnect = false;
        if (fragment.busyIndicator != null) {
            fragment.uiHandler.removeCallbacks(fragment.busyIndicator);
            fragment.busyIndicator = null;
        }
    }
}
