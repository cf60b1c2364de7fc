package app.events;

import android.net.Uri;

import app.base.FileResultCallback;
import app.document.DocumentPresenter;
import app.document.DocumentResponseCallback;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

import com.garrelia.prm.patient.screen.document.DocumentActivity;

/**
 * Adds the picked file to the patient's documents: CREATE_DOCUMENT_FILE answers the new document,
 * which DocumentResponseCallback type 1 appends to the list.
 */
public final class MetadataSource implements FileResultCallback {
    public final DocumentPresenter presenter;
    public final DocumentActivity activity;

    public MetadataSource(Object presenter, DocumentActivity activity) {
        this.presenter = (DocumentPresenter) presenter;
        this.activity = activity;
    }

    @Override
    public void onFileSelected(Uri uri) {
        NetworkRequest request = new NetworkRequest(ApiEndpoint.CREATE_DOCUMENT_FILE);
        // The picked file is the request body.
        request.tag = uri;
        request.callback = new DocumentResponseCallback(presenter, 1);
        request.resultListener = presenter;
        presenter.updateRequest = request;
        request.execute();
    }

    @Override
    public void onCancelled() {
        // Nothing was picked, so the list stays as it is.
    }
}
