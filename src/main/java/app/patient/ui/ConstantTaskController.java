/*
 * Keeps the task id and the in-flight load and save requests for the constant screen. Detach
 * cancels both requests and clears the view, which ConstantLoadCallback reads through isAttached
 * before casting it.
 */
package app.patient.ui;

import android.content.Intent;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;

public final class ConstantTaskController extends AttachmentPresenter {
    public NetworkRequest pendingLoad;
    public NetworkRequest pendingSave;
    public String taskId;

    public ConstantTaskController() {
        super();
    }

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String id = intent.getStringExtra("EXTRA_CONTROLLER_TASK_ID");
        taskId = id;
        // A missing extra becomes an empty id, so taskId is never null after this method.
        if (id == null) {
            taskId = "";
        }
    }

    @Override
    public final void detach() {
        NetworkRequest request = this.pendingLoad;
        if (request != null) {
            request.cancel();
        }
        NetworkRequest saveRequest = this.pendingSave;
        if (saveRequest != null) {
            saveRequest.cancel();
        }
        // Clearing the view after cancelling makes any late callback see the controller as
        // detached.
        this.view = null;
    }
}
