/*
 * Handles the buttons of the metadata edit dialog. Mode 0 cancels the dialog. Any other mode
 * compares the description, the category spinner and the type spinner against the dialog's
 * DocumentMetadata, and writes each difference into that object as it is found. If anything
 * changed, a SEND_METADATA request carrying the new values is sent and registered on the presenter
 * as its update request, so it can be cancelled. If nothing changed, a toast says so and the
 * dialog closes.
 */
package app.document;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import app.document.model.DocumentMetadata;
import app.messaging.ResultCallback;
import app.network2.NetworkRequest;

import com.garrelia.prm.patient.manager.network.model.DocumentMetadataQuery;
import com.garrelia.prm.patient.model.DocumentTypeByFileCategory;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.sainthilaire.prm.patient.R;

import app.network3.ApiEndpoint;

public class DocumentEditClickListener implements View.OnClickListener {

    public final DocumentEditMetadataDialogFragment dialog;
    public final int mode;

    /**
     * Constructor for the click listener in the DocumentEditMetadataDialogFragment.
     *
     * @param owner DocumentEditMetadataDialogFragment in which is being shown the info.
     * @param type Mode which this listener will use.
     */
    public DocumentEditClickListener(DocumentEditMetadataDialogFragment owner, int type) {
        mode = type;
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                dialog.getDialog().cancel();
                break;
            default:
                // With no listener the click does nothing and the dialog stays open.
                if (dialog.listener != null) {
                    String description = dialog.metadata.description;
                    String dialogDescription = dialog.descriptionEditText.getText().toString();
                    // TextUtils.equals also accepts a null stored description, which then always
                    // counts as changed.
                    boolean changesExist = !TextUtils.equals(description, dialogDescription);

                    if (changesExist) {
                        dialog.metadata.description = dialogDescription;
                    }

                    // Now we get the category and document type from the spinners.
                    int category = dialog.metadata.categoryId;

                    int spinnerPosition = dialog.categorySpinner.getSelectedItemPosition();

                    // A value of -1 stands for no category selected and blocks the write-back, so
                    // the stored category is kept. Example: with a stored category of 2 and the
                    // spinner on a row whose code is 5, categoryId becomes 5 and the edit counts
                    // as a change.
                    int spinnerCategory = -1;
                    if (spinnerPosition != Spinner.INVALID_POSITION) {
                        spinnerCategory = dialog.categories[spinnerPosition].code;
                    }

                    if (spinnerCategory != -1 && spinnerCategory != category) {
                        dialog.metadata.categoryId = spinnerCategory;
                        changesExist = true;
                    }

                    spinnerPosition = dialog.typeSpinner.getSelectedItemPosition();
                    // A selected type is written back and counts as a change only when it
                    // differs from the stored type.
                    if (spinnerPosition != Spinner.INVALID_POSITION) {

                        final DocumentTypeByFileCategory[] categoryTypes = dialog.categoryTypes;
                        // Without loaded types the spinner position cannot be mapped, so an error
                        // is shown and nothing is sent; edits already written into metadata stay
                        // there.
                        if (categoryTypes == null || categoryTypes.length == 0) {
                            AlertDialog errorDialog = new AlertDialog.Builder(dialog.getActivity())
                                    .setMessage(dialog.getString(R.string.network_error_message_unknown))
                                    .setPositiveButton("OK", null)
                                    .show();

                            return;
                        }

                        // The spinner position indexes categoryTypes directly.
                        String documentType = categoryTypes[spinnerPosition].getUId();
                        if (!TextUtils.equals(documentType, dialog.metadata.documentTypeUid)) {
                            dialog.metadata.documentTypeUid = documentType;
                            changesExist = true;
                        }
                    }

                    if (changesExist) {
                        // The listener must be the DocumentActivity, whose metadataDialog is shown
                        // while the request runs.
                        final DocumentActivity documentActivity = (DocumentActivity) dialog.listener;
                        final DocumentMetadata metadata = dialog.metadata;
                        documentActivity.metadataDialog.show();
                        final DocumentPresenter presenter = (DocumentPresenter) documentActivity.presenter;

                        String patientDocumentId = metadata.patientDocumentId;
                        DocumentMetadataQuery tag =
                                new DocumentMetadataQuery(patientDocumentId, metadata.description, metadata.documentTypeUid, metadata.categoryId);

                        NetworkRequest request = new NetworkRequest(ApiEndpoint.SEND_METADATA);
                        request.tag = tag;
                        // Storing the request lets DocumentDialogClickListener mode 1 cancel it.
                        presenter.updateRequest = request;

                        // The edited metadata object is handed to the ResultCallback together with
                        // the presenter.
                        request.callback = new ResultCallback(9, presenter, metadata);
                        request.resultListener = presenter;

                        request.execute();
                    } else {
                        Toast.makeText(dialog.getActivity(), R.string.dialogdocument_editing_file_no_data_update_toast, Toast.LENGTH_SHORT).show();
                        // Nothing differs, so the dialog closes without any network call.
                        dialog.getDialog().cancel();
                    }
                }

                break;
        }
    }
}
