/*
 * Handles dialog button presses for the dashboard, using the action fixed at construction. Actions
 * 0 and 2 refresh the dashboard, and action 1 cancels the pending appointments request. Any other
 * action cancels the document download and dismisses the moving dialog.
 */
package app.dashboard;

import android.content.DialogInterface;

import app.network2.NetworkRequest;

import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener
{
  public final int action;
  public final DashboardActivity activity;
  
  public DialogButtonListener(final DashboardActivity activity, final int action)
  {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (action) {
      case 0:
        DashboardPresenter unauthorizedPresenter = (DashboardPresenter) activity.presenter;
        unauthorizedPresenter.refreshDashboard(); // refresh
        break;
      case 1:
        // Cancel the pending request
        DashboardPresenter dashboardPresenter = (DashboardPresenter) activity.presenter;
        NetworkRequest request = dashboardPresenter.appointmentsRequest;
        // The request may never have been created, so it is checked for null before it is
        // cancelled.
        if (request != null) {
            request.cancel();
        }
        break;
      case 2:
        // refresh dashboard
        DashboardPresenter presenter = (DashboardPresenter) activity.presenter;
        presenter.refreshDashboard();
        break;
      default:
        DashboardPresenter dPresenter = (DashboardPresenter) activity.presenter;
        final NetworkRequest documentRequest = dPresenter.documentRequest;
        // Only a request marked interruptOnCancel is cancelled; otherwise the download keeps
        // running and the moving dialog stays up.
        if (documentRequest != null && documentRequest.interruptOnCancel) {
          documentRequest.cancel();

          // isAttached guards the cast, because a detached presenter has no view on which to
          // dismiss the dialog.
          if(dPresenter.isAttached()) {
            final DashboardHost dashboardHost = (DashboardHost) dPresenter.view;
            ((DashboardActivity) dashboardHost).dismissMovingDialog();
          }
        }
        break;
    }
  }
}
