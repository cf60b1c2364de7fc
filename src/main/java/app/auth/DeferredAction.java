package app.auth;

import android.net.Uri;

import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.screen.form.FormActivity;

import app.base.FileResultCallback;
import app.form.FormController;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;

/**
 * Receives the file picked for a form document option and uploads it (UPLOAD_FORM_FILE, kind 20).
 * The server's file name, or "" on failure, goes back to the form screen through onUploadResult.
 * delivered turns true once a file has been handed over, so a second delivery is ignored.
 */
public final class DeferredAction implements FileResultCallback, ResponseCallback, ResultListener {
    public final FormController controller;
    public final FormItemOption option;
    public final int kind;
    public boolean delivered;

    public DeferredAction(FormController controller, FormItemOption option, int kind, boolean delivered) {
        this.controller = controller;
        this.option = option;
        this.kind = kind;
        this.delivered = delivered;
    }

    @Override
    public void onFileSelected(Uri uri) {
        if (delivered) {
            return;
        }
        delivered = true;
        NetworkRequest request = new NetworkRequest(ApiEndpoint.UPLOAD_FORM_FILE);
        // URL parts in order: item number, then option number.
        request.addUrlProperty(option.getFormItemNo());
        request.addUrlProperty(option.getOptionNo());
        request.tag = uri;
        request.callback = this;
        request.resultListener = this;
        controller.uploadTask = request;
        if (controller.isAttached()) {
            ((FormActivity) controller.view).sendingFileDialog.show();
        }
        request.execute();
    }

    @Override
    public void onCancelled() {
        report("");
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        controller.uploadTask = null;
        report(obj == null ? "" : (String) obj);
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        controller.uploadTask = null;
        report("");
        // The failure itself is shown as the controller shows any request error.
        controller.onResult(networkRequest, networkClient);
    }

    public void report(String serverFileName) {
        if (controller.isAttached()) {
            ((FormActivity) controller.view).onUploadResult(option.getFormItemNo(), option.getOptionNo(), serverFileName);
        }
    }
}
