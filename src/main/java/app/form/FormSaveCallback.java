package app.form;

import android.app.Activity;

import com.garrelia.prm.patient.screen.form.FormActivity;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

/**
 * Answer to SAVE_FORM_CORRECTING (kind 1): the corrected form is sent back to the clinic, so the
 * form screen closes with RESULT_OK.
 */
public final class FormSaveCallback implements ResponseCallback {
    public final FormController controller;
    public final int kind;

    public FormSaveCallback(FormController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        if (controller.isAttached()) {
            FormActivity activity = (FormActivity) controller.view;
            activity.refreshUi();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
