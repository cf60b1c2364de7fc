/*
 * Connects a storage-permission result and a network response to the document request the
 * controller holds in dialogTask. When permission is granted, the request runs; for any action
 * other than 0 the form screen's downloading dialog is shown first. When permission is denied,
 * only the UI is refreshed. On response, the controller's request fields are cleared, and if the
 * view is still attached it is refreshed and the returned object is opened as a file.
 */
package app.form;

import com.garrelia.prm.patient.screen.form.FormActivity;

import java.io.File;

import app.base.PermissionCallback;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

/**
 * Download of a form document held in dialogTask: as a permission callback it starts the request
 * once storage access is granted; with action 5 it receives the downloaded file and opens it.
 */
public final class FormActionCallback implements PermissionCallback, ResponseCallback {
    public final int action;
    public final FormController controller;

    public FormActionCallback(FormController formController, int action) {
        this.action = action;
        this.controller = formController;
    }

    @Override
    public final void onGranted() {
        switch (this.action) {
            case 0:
                this.controller.dialogTask.execute();
                return;
            default:
                FormController formController = this.controller;
                ((FormActivity) formController.view).downloadingDialog.show();
                formController.dialogTask.execute();
                return;
        }
    }

    @Override
    public final void onDenied() {
        switch (this.action) {
            case 0:
                this.controller.refreshUi();
                return;
            default:
                this.controller.refreshUi();
                return;
        }
    }

    @Override
    public final void onResponse(NetworkRequest networkRequest, Object obj) {
        FormController formController = this.controller;
        // Both references are cleared before the attach check, so a finished request is no longer
        // held for detach() to cancel.
        formController.dialogTask = null;
        formController.pendingRequest = null;
        if (formController.isAttached()) {
            formController.refreshUi();
            // The response object must be a File, or this cast throws.
            formController.openFile((File) obj);
        }
    }
}
