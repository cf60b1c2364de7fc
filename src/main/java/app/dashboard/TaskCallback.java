/*
 * Routes network responses and results for the dashboard presenter; the kind chosen at
 * construction decides what each payload is. Kind 6 stores today's and next tasks, and for a
 * recurrent-appointment stay it chains a request answered by kind 5, which sorts the appointments
 * before the dashboard is populated. Kinds 7 and 8 fade the header background and logo, and kinds
 * 2 and 3 open a received file. Kind 12 opens a clinic file either as a link or through a document
 * request gated by DashboardTaskCallback.
 */
package app.dashboard;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import app.auth.ReportManager;
import app.base.AttachmentPresenter;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;
import app.ui.DispatchRunnable;
import app.task.FileHelper;
import app.util.DateComparator;
import common.DocumentRequestFactory;

import com.garrelia.prm.patient.manager.network.model.TasksResponse;
import com.garrelia.prm.patient.model.ClinicFile;
import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

import java.io.File;
import java.util.Arrays;

public final class TaskCallback implements ResultListener, ResponseCallback {

  public final DashboardPresenter presenter;
  public final int kind;

  /**
   * The kind must match the request it serves, because each branch casts the payload to the type
   * for that kind; for example, kind 6 expects a TasksResponse.
   */
  public TaskCallback(final DashboardPresenter presenter, final int kind) {
    this.kind = kind;
    this.presenter = presenter;
  }

  @Override
  public void onResponse(final NetworkRequest request, Object payload) {

    final DashboardPresenter controller = presenter;

    switch (kind) {

      case 1:
        //cancel task
        Void v = (Void) payload;
        // A successful cancel carries no usable payload, so the tasks are simply reloaded.
        controller.loadTasks();
        break;
      case 2:
        File file = (File) payload;
        // Kind 2 opens the file even when no view is attached, whereas kind 3 skips opening it
        // when detached.
        if (controller.isAttached()) {
          ((DashboardActivity) controller.view).dismissMovingDialog();
        }
        controller.openFile(file);
        break;
      case 3:
        //document loaded
        File docFile = (File) payload;
        if (controller.isAttached()) {
          ((DashboardActivity) controller.view).dismissMovingDialog();
          controller.openFile(docFile);
        }
        break;
      case 5:
        //appointments loaded
        PeriodicAppointment[] appointments = (PeriodicAppointment[]) payload;
        // A null array leaves any earlier appointments in place, and the dashboard is populated
        // either way.
        if (appointments != null) {
          // Sort appointments
          Arrays.sort(appointments, new DateComparator());
          // Store them
          controller.appointments = appointments;
        }
        controller.populateDashboard();
        break;
      case 6:
        //tasks loaded
        TasksResponse tasksResponse = (TasksResponse) payload;
        controller.todaysTasks = tasksResponse.todaysTasks;
        controller.nextTasks = tasksResponse.nextTasks;
        // The stay comes from the shared report manager's secondary slot; with no stay, or a
        // non-recurrent process type, the dashboard is populated from the tasks alone.
        PatientStay stay = (PatientStay) ReportManager.getOrCreateSharedInstance().secondary;
        if (stay != null && stay.getProcessType().isRecurrentAppointmentMode()) {
          // The request is stored in documentsRequest, and its response arrives in kind 5, which
          // populates the dashboard after storing the sorted appointments.
          NetworkRequest appointmentsRequest = new NetworkRequest(ApiEndpoint.GET_APPOINTMENTS);
          appointmentsRequest.parser = new FileHelper(14);
          controller.documentsRequest = appointmentsRequest;
          appointmentsRequest.resultListener = controller;
          appointmentsRequest.callback = new TaskCallback(controller, 5);
          appointmentsRequest.execute();
        } else {
          controller.populateDashboard();
        }
        break;
      case 7:
        //header image background
        final Bitmap backgroundImage = (Bitmap) payload;
        if (controller.isAttached()) {

          final DashboardActivity dashboardActivity = (DashboardActivity) controller.view;

          if (backgroundImage != null) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(dashboardActivity.headerBackground, "alpha", 0.0f, 1.0f);
            animator.setDuration(1000);

            // Apply Bitmap
            dashboardActivity.headerBackground.setAlpha(0.0f);
            dashboardActivity.headerBackground.setVisibility(View.VISIBLE);
            dashboardActivity.headerBackground.setImageBitmap(backgroundImage);

            // The animator is handed to a runnable posted to the view's message queue, so it is
            // handled after this callback returns and the bitmap has been applied.
            dashboardActivity.headerBackground.post(new DispatchRunnable(9, animator));
          } else {
            // A null bitmap hides the background at once, with no fade.
            dashboardActivity.headerBackground.setVisibility(View.GONE);
          }

        }
        break;
      case 8:
        //header logo

        final Bitmap backdropImage = (Bitmap) payload;
        if (controller.isAttached()) {

          final DashboardActivity dashboardActivity = (DashboardActivity)controller.view;

          if (backdropImage != null) {

            // The bitmap is set while the logo may still be hidden; AnimatorFadeListener mode 0
            // makes the logo visible when the fade-in starts.
            dashboardActivity.headerLogo.setImageBitmap(backdropImage);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(dashboardActivity.headerLogo, "alpha", 0.0f, 1.0f);
            animator.setDuration(1000);
            // Add listener to set visibility of image view prior to fade-in animation
            animator.addListener(new AnimatorFadeListener(dashboardActivity, 0));
            animator.start();
          } else if (dashboardActivity.headerLogo.getVisibility() != View.GONE) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(dashboardActivity.headerLogo, "alpha", 1.0f, 0.0f);
            animator.setDuration(1000);
            // Add listener to hide the logo once faded out
            animator.addListener(new AnimatorFadeListener(dashboardActivity, 1));
            animator.start();
          }

        }
        break;
      case 9:
        controller.openDocument((PatientDocumentMobile) payload);
        break;
      case 10:
        controller.openDocument((PatientDocumentMobile) payload);
        break;
      case 12:
        //open clinic file

        ClinicFile clinicFile = (ClinicFile) payload;

        if (clinicFile.isLink()) {
          controller.openLink(clinicFile.getTarget());
        } else {
          // The factory may return null, in which case nothing is opened, but the null is still
          // stored on the presenter and replaces any earlier request.
          final NetworkRequest documentRequest = DocumentRequestFactory.create(clinicFile);
          controller.documentRequest = documentRequest;
          if (documentRequest != null) {
            documentRequest.callback = new TaskCallback(controller, 3);
            documentRequest.resultListener = new TaskCallback(controller, 4);
            // The request is not run here; DashboardTaskCallback kind 2 takes its default branch,
            // which shows the moving dialog and runs documentRequest once storage access is
            // granted.
            controller.requestStoragePermission(new DashboardTaskCallback(controller, 2));
          }
        }
        break;
      default:
        // Any other kind dismisses the moving dialog and reloads the tasks, but only while a view
        // is attached.
        if (controller.isAttached()) {
          ((DashboardActivity) controller.view).dismissMovingDialog();
          controller.loadTasks();
        }
        break;
    }
  }

  /**
   * Every kind takes the same path: the moving dialog is dismissed if a view is attached, and the
   * result is then passed to the presenter's onResult.
   */
  @Override
  public void onResult(final NetworkRequest request, NetworkClient result) {
    switch (kind) {
      case 0:
        final AttachmentPresenter p = presenter;
        if (p.isAttached()) {
          // Remove progress dialog if exists
          ((DashboardActivity) p.view).dismissMovingDialog();
        }
        p.onResult(request, result);
        return;
      case 4:
        final AttachmentPresenter apresenter = presenter;
        if (apresenter.isAttached()) {
          // Remove progress dialog if exists
          ((DashboardActivity) apresenter.view).dismissMovingDialog();
        }
        apresenter.onResult(request, result);
        return;
      case 11:
        final AttachmentPresenter attachmentPresenter = presenter;

        if (attachmentPresenter.isAttached()) {
          // Remove progress dialog if exists
          ((DashboardActivity) attachmentPresenter.view).dismissMovingDialog();
        }

        attachmentPresenter.onResult(request, result);
        return;
      default:
        final AttachmentPresenter defaultPresenter = presenter;

        if (defaultPresenter.isAttached()) {
          // Remove progress dialog if exists
          ((DashboardActivity) defaultPresenter.view).dismissMovingDialog();
        }

        defaultPresenter.onResult(request, result);
        return;
    }
  }
}
