package account;

import android.content.DialogInterface;

import app.base.BaseActivity;
import app.form.FormController;
import app.myaccount.MyAccountPresenter;
import app.network2.NetworkRequest;

import com.garrelia.prm.patient.screen.form.FormActivity;

/**
 * Cancel button of a progress dialog: stops the request the dialog waits for, then closes it. On
 * the form screen kind 0 is the submit, 1 the form load, 2 a file upload and 3 a document
 * download; on the account screen kind 0 is the account edit and 1 the password change.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final int kind;

    public DialogCancelListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    private NetworkRequest pendingRequest() {
        if (activity instanceof FormActivity) {
            FormController controller = (FormController) activity.presenter;
            switch (kind) {
                case 0:
                    return controller.saveTask;
                case 1:
                    return controller.loadTask;
                case 2:
                    return controller.uploadTask;
                default:
                    return controller.dialogTask;
            }
        }
        MyAccountPresenter presenter = (MyAccountPresenter) activity.presenter;
        return kind == 0 ? presenter.request : presenter.passwordRequest;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        NetworkRequest request = pendingRequest();
        if (request != null) {
            request.cancel();
        }
        dialogInterface.dismiss();
    }
}
