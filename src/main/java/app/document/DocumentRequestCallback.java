package app.document;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.screen.updatedocument.UpdateDocumentActivity;
import com.sainthilaire.prm.patient.R;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

/**
 * Results of the document update screen's requests. Mode 1 receives the document to update and
 * mode 3 the sent one; modes 2 and 4 are their failures, reported by the screen.
 */
public final class DocumentRequestCallback implements ResponseCallback, ResultListener {

    public final UpdateDocumentActivity activity;
    public final int mode;

    public DocumentRequestCallback(UpdateDocumentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        UpdateDocumentActivity activity = this.activity;
        if (this.mode == 1) {
            PatientDocumentMobile document = (PatientDocumentMobile) result;
            activity.document = document;
            activity.fileTitleView.setText(document.getDocumentTypeLabel());
            // A one-sided document (a single file) has no back to replace.
            activity.versoCard.setVisibility(document.getFileCount() > 1 ? View.VISIBLE : View.GONE);
        } else {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            Toast.makeText(activity, R.string.updatedocument_sent_toast, Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient client) {
        // The screen dismisses its loading dialog and shows the server's message.
        this.activity.onResult(request, client);
    }
}
