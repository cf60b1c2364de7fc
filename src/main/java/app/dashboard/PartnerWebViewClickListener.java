/*
 * Handles the buttons of the partner web view screen, using an action code fixed at construction.
 * Code 0 hides the web view and both buttons, then closes the screen. Any other code sends a
 * close-partner-task request for the task id taken from the launching intent, logs an analytics
 * event with the partner task type value, and closes the screen.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.View;

import com.garrelia.prm.patient.model.TaskType;
import com.garrelia.prm.patient.screen.dashboard.PartnerWebViewActivity;

import app.network3.ApiEndpoint;

import analytics.noop.NoOpPerfHooks;

import analytics.Analytics;
import app.request.RequestFactory2;

import app.json.JsonMetadataReader;

public final class PartnerWebViewClickListener implements View.OnClickListener {
    public final int action;
    public final PartnerWebViewActivity activity;

    public PartnerWebViewClickListener(PartnerWebViewActivity partnerWebViewActivity, int i) {
        this.action = i;
        this.activity = partnerWebViewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.webView.setVisibility(View.GONE);
                this.activity.cancelButton.setVisibility(View.GONE);
                this.activity.closeButton.setVisibility(View.GONE);
                this.activity.finish();
                return;
            default:
                String stringExtra = this.activity.getIntent().getStringExtra("task_id");
                // The request goes into the static field on DashboardPresenter, replacing any
                // earlier one. finish runs right after execute returns.
                DashboardPresenter.closePartnerTaskRequest = RequestFactory2.create(ApiEndpoint.CLOSE_PARTNER_TASK, new JsonMetadataReader(), new NoOpPerfHooks());
                DashboardPresenter.closePartnerTaskRequest.addUrlProperty(stringExtra);
                DashboardPresenter.closePartnerTaskRequest.execute();
                int value = TaskType.PARTNER_TASK.getValue();
                Bundle bundle = new Bundle();
                bundle.putInt("partner_task_type", value);
                Analytics.instance.logEvent("close_partner_task", bundle);
                this.activity.finish();
                return;
        }
    }
}
