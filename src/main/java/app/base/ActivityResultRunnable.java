/*
 * Hands one activity result to the screen's presenter when a Handler runs it, and stores the
 * presenter's boolean answer in the shared one-slot array.
 */
package app.base;

import android.content.Intent;

public final class ActivityResultRunnable implements Runnable {

    public final BaseActivity activity;
    public final int requestCode;
    /**
     * A one-element array owned by BaseActivity.onActivityResult, so run can write its answer
     * where the caller still holds a reference.
     */
    public final boolean[] handled;
    public final int resultCode;
    public final Intent data;

    public ActivityResultRunnable(BaseActivity baseActivity, boolean[] handled, int requestCode, int resultCode, Intent data) {
        this.activity = baseActivity;
        this.handled = handled;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        this.handled[0] = this.activity.presenter.onActivityResult(this.requestCode, this.resultCode, this.data);
    }
}
