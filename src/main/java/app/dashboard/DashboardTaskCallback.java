/*
 * Handles the outcome of a storage-permission request for a pending document download, using the
 * kind chosen at construction. When access is granted, it runs the presenter's document request,
 * and for every kind except 1 it shows the moving dialog first. When access is denied, it shows
 * the storage permission dialog whatever the kind.
 */
package app.dashboard;

import app.base.ErrorHandler;
import app.base.PermissionCallback;

import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

public final class DashboardTaskCallback implements PermissionCallback {

  public final int kind;
  public final DashboardPresenter presenter;


  public DashboardTaskCallback(DashboardPresenter presenter, int kind) {
    this.kind = kind;
    this.presenter = presenter;
  }

  @Override
  public void onGranted() {
    switch (kind) {
      case 0:

        DashboardPresenter presenter = this.presenter;
        ErrorHandler errorHandler = presenter.view;

        // The view is null when no activity is attached; in that case only the dialog is skipped
        // and the request still runs.
        if (errorHandler != null) {
          ((DashboardActivity) errorHandler).movingDialog.show();
        }
        presenter.documentRequest.execute();
        break;
      case 1:
        // Kind 1 runs the request without showing a progress dialog.
        this.presenter.documentRequest.execute();
        break;
      default:
        DashboardPresenter dashboardPresenter = this.presenter;
        ErrorHandler dashboardErrorHandler = dashboardPresenter.view;

        if (dashboardErrorHandler != null) {
          ((DashboardActivity) dashboardErrorHandler).movingDialog.show();
        }
        dashboardPresenter.documentRequest.execute();
        break;
    }
  }

  @Override
  public void onDenied() {
    switch (kind) {
      case 0:
        presenter.showStoragePermissionDialog();
        break;
      case 1:
        presenter.showStoragePermissionDialog();
        break;
      default:
        presenter.showStoragePermissionDialog();
        break;
    }
  }
}
