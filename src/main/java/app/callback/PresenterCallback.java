package app.callback;

import android.net.Uri;

import app.base.AttachmentPresenter;
import app.base.FileResultCallback;
import app.dashboard.DashboardPresenter;
import app.dashboard.TaskCallback;
import app.messaging.MessagingPresenter;
import app.messaging.ResultCallback;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

/**
 * Sends the file the patient picked or photographed. Kind 4 sends it as a message of the
 * conversation (MessagingPresenter); kind 9 sends it as the document requested by the dashboard
 * task DashboardPresenter.selectedTaskId.
 */
public final class PresenterCallback implements FileResultCallback {

    public final int kind;
    public final AttachmentPresenter presenter;

    public PresenterCallback(int kind, AttachmentPresenter presenter) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void onFileSelected(Uri uri) {
        switch (kind) {
            case 9: {
                DashboardPresenter dashboardPresenter = (DashboardPresenter) presenter;
                NetworkRequest request = new NetworkRequest(ApiEndpoint.SEND_DOCUMENT_FILE);
                request.addUrlProperty(dashboardPresenter.selectedTaskId);
                // The picked file is the request body.
                request.tag = uri;
                // Both outcomes dismiss the moving dialog; success reloads the tasks.
                request.callback = new TaskCallback(dashboardPresenter, 0);
                request.resultListener = new TaskCallback(dashboardPresenter, 0);
                // Kept as dashboardRequest so the moving dialog's cancel button can abort it.
                dashboardPresenter.dashboardRequest = request;
                if (dashboardPresenter.isAttached()) {
                    ((DashboardActivity) dashboardPresenter.view).movingDialog.show();
                }
                request.execute();
                break;
            }
            default: {
                MessagingPresenter messagingPresenter = (MessagingPresenter) presenter;
                NetworkRequest request = new NetworkRequest(ApiEndpoint.SEND_MESSAGE_FILE);
                request.tag = uri;
                request.resultListener = messagingPresenter;
                // The sent message comes back like a text message and is added to the list.
                request.callback = new ResultCallback(0, messagingPresenter, request);
                messagingPresenter.pendingRequests.add(request);
                request.execute();
                break;
            }
        }
    }

    @Override
    public void onCancelled() {
        // Nothing was sent. The dashboard forgets which task the file was for.
        if (kind == 9) {
            ((DashboardPresenter) presenter).selectedTaskId = null;
        }
    }
}
