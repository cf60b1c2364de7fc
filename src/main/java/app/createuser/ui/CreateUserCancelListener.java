/*
 * Reacts to a progress dialog being cancelled on the create-user screen. Mode 0 cancels any
 * pending profile request and closes the activity. Any other mode cancels any pending
 * account-creation request and leaves the activity open.
 */
package app.createuser.ui;

import android.content.DialogInterface;

import app.network2.NetworkRequest;

import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;

public final class CreateUserCancelListener implements DialogInterface.OnCancelListener {

    public final int mode;
    public final CreateUserActivity activity;

    public CreateUserCancelListener(CreateUserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (mode){
            case 0: getAttachedCancel(); break;
            default: getAuthCancel(); break;
        }
    }

    private void getAttachedCancel() {
        NetworkRequest request = ((CreateUserPresenter) activity.presenter).profileRequest;
        // The request may not exist yet, hence the null check before cancelling.
        if (request != null) request.cancel();
        activity.finish();
    }

    private void getAuthCancel() {
        NetworkRequest request = ((CreateUserPresenter) activity.presenter).createRequest;
        if (request != null) request.cancel();
    }
}
