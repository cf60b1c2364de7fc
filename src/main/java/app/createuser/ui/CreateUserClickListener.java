/*
 * Handles dialog button presses on the create-user screen, choosing the action by the mode given
 * at construction. Modes 0 and 1 close the activity and mode 2 calls the activity's logout. Any
 * other mode shows a logout progress dialog, starts ending the session through AuthManager, and
 * navigates to the start screen only while the presenter has a view attached.
 */
package app.createuser.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.base.DialogClickListener;
import app.auth.AuthManager;

import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;
import com.sainthilaire.prm.patient.R;

import app.start.StartPresenter;

public final class CreateUserClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final CreateUserActivity activity;

    public CreateUserClickListener(CreateUserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: getDialogMessageOk(); break;
            case 1: getErrorMessageOk(); break;
            case 2: getDialogMessageOkLogout(); break;
            default: getDialogMessageCancel();
        }
    }

    private void getDialogMessageOk() {
        activity.finish();
    }

    private void getErrorMessageOk() {
        activity.finish();
    }

    private void getDialogMessageOkLogout() {
        activity.logout();
    }

    private void getDialogMessageCancel() {
        // The logout dialog is built on first use and reused on later presses.
        if (activity.logoutDialog == null) {
            activity.logoutDialog = new ProgressDialog(activity, R.style.AppTheme_Dialog);
            activity.logoutDialog.setIndeterminate(true);
            activity.logoutDialog.setMessage(activity.getString(R.string.activitybase_dialog_logout_waiting));
            // Back presses and outside taps cannot cancel it; its only action is the positive
            // button, wired to a DialogClickListener in mode 0.
            activity.logoutDialog.setCancelable(false);
            activity.logoutDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.activitybase_dialog_logout_cancel_button), new DialogClickListener(activity, 0));
        }
        activity.logoutDialog.show();
        AuthManager.getInstance(activity).startEndSession();
        // Session clearing and navigation happen only while a view is attached. The end-session
        // starts in every case.
        AttachmentPresenter presenter = activity.presenter;
        if (presenter.isAttached()) {
            // The attached view's own logout dialog is dismissed, if it has one, before the shared
            // AuthManager instance is cleared and the start screen opens.
            BaseActivity view = (BaseActivity) presenter.view;
            Dialog viewDialog = view.logoutDialog;
            if (viewDialog != null) viewDialog.dismiss();
            AuthManager.instance = null;
            StartPresenter.openStartActivity(view);
        }
    }
}
