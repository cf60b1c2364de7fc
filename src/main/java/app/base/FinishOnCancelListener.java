/*
 * Decides at cancel time whether the screen closes: showErrorDialog builds one listener per call,
 * so the flag from the latest error applies, and a false flag leaves the screen open.
 */
package app.base;

import android.content.DialogInterface;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    public final BaseActivity activity;
    public final boolean finishOnCancel;

    public FinishOnCancelListener(BaseActivity baseActivity, boolean finishOnCancel) {
        this.activity = baseActivity;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.finishOnCancel) {
            this.activity.finish();
        } else {
            this.activity.getClass();
        }
    }
}
