/*
 * Cancels one of the presenter's pending document requests when a dialog button is clicked. The
 * mode set at construction picks the request: 0 for download, 1 for update, and any other value
 * for delete. A null request is skipped.
 */
package app.document;

import android.content.DialogInterface;

import app.network2.NetworkRequest;

import com.garrelia.prm.patient.screen.document.DocumentActivity;

public class DocumentDialogClickListener implements DialogInterface.OnClickListener {

    public final DocumentActivity activity;
    public final int mode;

    public DocumentDialogClickListener(DocumentActivity owner, int type) {
        mode = type;
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                final DocumentPresenter documentDownloadPresenter = (DocumentPresenter) activity.presenter;
                NetworkRequest downloadRequest = documentDownloadPresenter.downloadRequest;
                // A download is cancelled only when it was marked interruptOnCancel; otherwise the
                // click leaves it running.
                if (downloadRequest != null && downloadRequest.interruptOnCancel) {
                    downloadRequest.cancel();

                }
                break;
            case 1:
                final DocumentPresenter documentUpdatePresenter = (DocumentPresenter) activity.presenter;
                // This is the request that DocumentEditClickListener stores when it sends edited
                // metadata.
                NetworkRequest updateRequest = documentUpdatePresenter.updateRequest;
                if (updateRequest != null) {
                    updateRequest.cancel();
                }
                break;
            default:
                final DocumentPresenter documentDeletePresenter = (DocumentPresenter) activity.presenter;
                NetworkRequest deleteRequest = documentDeletePresenter.deleteRequest;
                if (deleteRequest != null) {
                    deleteRequest.cancel();
                }
                break;

        }
    }
}
