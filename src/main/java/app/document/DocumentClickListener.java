package app.document;

import android.app.AlertDialog;
import android.view.View;

import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientFileMobile;
import com.garrelia.prm.patient.screen.updatedocument.UpdateDocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

import app.network3.ApiEndpoint;
import app.request.RequestFactory2;

/**
 * Clicks of the document update screen. Modes 0 and 1 pick the front or back file, 2 and 3 pick
 * it again from its preview, 4 and 5 ask before removing it, 6 sends the update and 7 leaves.
 */
public final class DocumentClickListener implements View.OnClickListener {

    public final UpdateDocumentActivity activity;
    public final int mode;

    public DocumentClickListener(UpdateDocumentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
            case 2:
                this.activity.openFilePicker(true);
                break;
            case 1:
            case 3:
                this.activity.openFilePicker(false);
                break;
            case 4:
                this.activity.confirmDelete(true);
                break;
            case 5:
                this.activity.confirmDelete(false);
                break;
            case 6:
                send();
                break;
            default:
                this.activity.finish();
                break;
        }
    }

    /**
     * Sends the document with its new files and expiry date. The front, the back when the
     * document has one, and the expiry date are all required.
     */
    public void send() {
        UpdateDocumentActivity activity = this.activity;
        // Nothing can be sent until the document to update has been loaded.
        if (activity.document == null) {
            return;
        }
        boolean needsVerso = activity.versoCard.getVisibility() == View.VISIBLE;
        if (activity.rectoUri == null || (needsVerso && activity.versoUri == null) || activity.pickedDate == null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.updatedocument_error_missing_fields)
                    .setCancelable(true)
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
            return;
        }

        ArrayList<PatientFileMobile> files = new ArrayList<>();
        PatientFileMobile recto = new PatientFileMobile();
        activity.fillFileContent(recto, activity.rectoUri, activity.rectoExtension);
        files.add(recto);
        if (activity.versoUri != null) {
            PatientFileMobile verso = new PatientFileMobile();
            activity.fillFileContent(verso, activity.versoUri, activity.versoExtension);
            files.add(verso);
        }

        PatientDocumentMobile document = activity.document;
        document.setPatientFiles(files);
        document.setExpiresOn(activity.pickedDate);
        document.setTaskUId(activity.taskId);

        activity.loadingDialog.show();
        activity.uploadTask = RequestFactory2.create(ApiEndpoint.SEND_DOCUMENT_UPDATED,
                new DocumentRequestCallback(activity, 3), new DocumentRequestCallback(activity, 4));
        activity.uploadTask.tag = document;
        activity.uploadTask.execute();
    }
}
