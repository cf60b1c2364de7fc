package app.form;

import com.garrelia.prm.patient.screen.form.FormActivity;

import app.base.PermissionCallback;

public final class FormActionCallback implements PermissionCallback {
    public final int action;
    public final FormController controller;

    public FormActionCallback(FormController formController, int action) {
        this.action = action;
        this.controller = formController;
    }

    @Override
    public final void onGranted() {
        // Action 0 starts the request directly. Any other action shows the downloading dialog
        // first.
        switch (this.action) {
            case 0:
                this.controller.dialogTask.start();
                return;
            default:
                FormController formController = this.controller;
                ((FormActivity) formController.view).downloadingDialog.show();
                formController.dialogTask.start();
                return;
        }
    }

    @Override
    public final void onDenied() {
        // Every action only refreshes the UI on denial.
        switch (this.action) {
            case 0:
                this.controller.refreshUi();
                return;
            default:
                this.controller.refreshUi();
                return;
        }
    }
}
