/*
 * Reacts to a cancelled dialog in one of two ways, chosen by type: any non-zero type closes a
 * ChecklistActivity, and type 0 starts ending the session, as the 401 dialog in showError does.
 */
package app.base;

import android.content.DialogInterface;

import java.util.function.Consumer;

import app.auth.AuthManager;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {

    public final BaseActivity activity;
    public final int type;

    public CancelDialogListener(BaseActivity baseActivity, int type) {
        this.type = type;
        this.activity = baseActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

        Consumer consumer;
        String tag;
        int type = this.type;
        // A non-zero type requires the screen to be a ChecklistActivity; otherwise the cast throws
        // ClassCastException.
        if (type != 0) {
            tag = ChecklistActivity.checklistFragmentTag;
            ((ChecklistActivity) this.activity).finish();
            return;
        }
        BaseActivity activity = this.activity;
        activity.getClass();
        AuthManager authManager = AuthManager.getInstance(activity);
        consumer = new SuccessConsumer(activity, 0);
        // Success continues in SuccessConsumer type 0 and failure in LogoutErrorFunction type 0.
        authManager.startEndSession().thenAccept(consumer).exceptionally(new LogoutErrorFunction(activity, 0));
    }
}
