/*
 * Handles the three buttons on a document card, chosen by the action code set in
 * DocumentItemView.bind. Code 0 picks a file: it registers the owner as pending and enqueues a
 * file-source action on the form presenter. Code 1 asks for confirmation before a removal action.
 * Any other code shows the downloading dialog and prepares a download request for the option's
 * stored value. When the owner has no formListener, a click does nothing.
 */
package app.form3;

import android.view.View;

import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.DeferredAction;
import app.base.FileSourceAction;
import app.base.BaseActivity;
import common.DocumentRequestFactory;
import app.dispatch.DispatchRunnable;
import app.form.FormActionCallback;
import app.form.FormController;
import app.form.FormView;
import app.form2.FormHost;
import app.network2.NetworkRequest;

public final class DocumentActionListener implements View.OnClickListener {

    public final DocumentItemView owner;
    public final FormItemOption option;
    public final int action;

    public DocumentActionListener(DocumentItemView owner, FormItemOption option, int action) {
        this.action = action;
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // The presenter is reached through the host's activity, which must be a
                // FormActivity.
                FormHost callback = owner.formListener;
                if (callback != null) {
                    callback.pendingItems.add(owner);
                    FormActivity activity = (FormActivity) callback.activity;
                    FormController presenter = (FormController) activity.presenter;
                    DeferredAction addAction = new DeferredAction(presenter, option, 20, false);
                    presenter.enqueue(new FileSourceAction(presenter, addAction, 0));
                }
                break;
            }
            case 1: {
                FormHost callback = owner.formListener;
                if (callback != null) {
                    callback.pendingItems.add(owner);
                    FormActivity activity = (FormActivity) callback.activity;
                    FormController presenter = (FormController) activity.presenter;
                    String message = activity.getString(R.string.activityform_document_button_file_delete_message);
                    FormView formView = (FormView) presenter.view;
                    // The removal runnable is handed to the confirm dialog instead of being run
                    // here.
                    DispatchRunnable removeAction = new DispatchRunnable(16, presenter, option);
                    ((BaseActivity) formView).showConfirmDialog(message, removeAction);
                }
                break;
            }
            default: {
                FormHost callback = owner.formListener;
                if (callback != null) {
                    FormActivity activity = (FormActivity) callback.activity;
                    // The dialog is shown before the request is built.
                    activity.downloadingDialog.show();
                    FormController presenter = (FormController) activity.presenter;
                    // This branch never calls execute on the request. It stores the request on the
                    // presenter as both pendingRequest and dialogTask, wires the presenter as
                    // result listener, and enqueues a callback.
                    NetworkRequest request = DocumentRequestFactory.createDownloadRequest(option.getOptionValue());
                    presenter.pendingRequest = request;
                    presenter.dialogTask = request;
                    request.resultListener = presenter;
                    request.callback = new FormActionCallback(presenter, 5);
                    presenter.enqueue(new FormActionCallback(presenter, 0));
                }
                break;
            }
        }
    }
}
