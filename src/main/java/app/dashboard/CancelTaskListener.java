/*
 * Cancels a selected task when a dialog button is pressed. It shows the activity's canceling
 * dialog and finds the entry in the presenter's today's tasks that has the same id. It then sends
 * a cancel-task request that carries that id in its URL and its tag, and logs an analytics event
 * with the task's type value. The response arrives in a TaskCallback of kind 1, which reloads the
 * tasks.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;

import analytics.Analytics;
import app.request.RequestFactory2;
import app.model.TaskDetail;
import app.model.TaskSummary;
import app.network3.ApiEndpoint;

import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

/**
 * Listener for cancel task event
 */
public final class CancelTaskListener implements DialogInterface.OnClickListener {

    public final DashboardActivity activity;
    public final Object payload;

    public CancelTaskListener(DashboardActivity activity, Object object) {
        this.activity = activity;
        this.payload = object;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelingDialog.show();
        DashboardPresenter presenter = (DashboardPresenter) activity.presenter;
        // The exact-class check excludes subclasses; for any other payload, only the canceling
        // dialog is shown.
        if (payload.getClass() == TaskDetail.class) {
            TaskSummary summary = (TaskDetail) payload;
            // Find today's task matching the selected item
            Task task = null;
            // Ids are compared with equals against the summary's id, and the first match ends the
            // search.
            for (Task candidate : presenter.todaysTasks) {
                if (summary.id.equals(candidate.getId())) {
                    task = candidate;
                    break;
                }
            }
            (presenter.appointmentsRequest = RequestFactory2.create(ApiEndpoint.CANCEL_TASK, new TaskCallback(presenter, 1), presenter)).addUrlProperty(task.getId());
            // The task id also goes as the request body.
            presenter.appointmentsRequest.tag = task.getId();
            // The request is kept on the presenter, so DialogButtonListener action 1 can cancel it
            // while it is running.
            presenter.appointmentsRequest.execute();
            int type = task.getTaskType().getValue();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            Analytics.instance.logEvent("cancel_task", bundle);
        }
    }
}
