/*
 * Handles the server responses of the steps screen, with mode choosing how the response object is
 * cast and used. Modes 0 and 1 confirm a saved appointment in a dialog and leave the form. Mode 2
 * fills the appointment type list of the step item form, 3 and any mode above 4 show step items,
 * and 4 only navigates back. Every branch touches the screen only while the presenter is attached.
 * When an existing appointment is being edited, mode 2 chains a second request whose mode 5 reply
 * lands in the default branch.
 */
package app.mysteps;

import android.app.AlertDialog;
import android.view.View;

import com.garrelia.prm.patient.manager.network.model.MyStepItemResponse;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.ReportManager;
import app.base.DialogDismissListener;
import app.util.DateUtils;
import app.filter.ItemAdapter;
import app.filter.ListItem;
import app.mysteps2.StepItemFragment;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network3.ApiEndpoint;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public final class MyStepsCallback implements ResponseCallback {

    public final int               mode;
    public final MyStepsPresenter presenter;

    public MyStepsCallback(MyStepsPresenter presenter, int mode) {
        this.mode     = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(NetworkRequest request, Object response) {

        final MyStepsPresenter presenter = this.presenter;
        // The screen is read before the attachment check but is only used inside it.
        final MyStepsActivity screen     = (MyStepsActivity) presenter.view;

        switch (mode) {
            case 0: {
                // The array must hold at least one appointment; only the first one's type name and
                // date go into the message.
                final MyStepsAppointement[] appointments = (MyStepsAppointement[]) response;

                if (presenter.isAttached()) {

                    final String itemType = appointments[0].getAppointmentTypeName();
                    final String date = DateUtils.format(
                                    appointments[0].getAppointmentDate(),
                                    (DateFormat) DateUtils.getInstance().appointmentDateFormat);

                    final String message = screen
                            .getString(R.string.mysteps_step_item_form_success, itemType, date);

                    final AlertDialog alert = new AlertDialog.Builder(screen).create();

                    alert.setMessage(message);
                    // The dialog is shown and the screen navigates back right away, without
                    // waiting for the OK button.
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogDismissListener(2));
                    alert.show();

                    screen.navigateBack();
                }
                break;
            }
            case 1: {
                // Same confirmation as mode 0, built from a single appointment object.
                final MyStepsAppointement appointment = (MyStepsAppointement) response;

                if (presenter.isAttached()) {

                    final String itemType = appointment.getAppointmentTypeName();

                    final String date = DateUtils.format(
                                    appointment.getAppointmentDate(),
                                    (DateFormat) DateUtils.getInstance().appointmentDateFormat);

                    final String message = screen
                            .getString(R.string.mysteps_step_item_form_success, itemType, date);

                    final AlertDialog alert = new AlertDialog.Builder(screen).create();

                    alert.setMessage(message);
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogDismissListener(2));
                    alert.show();

                    screen.navigateBack();
                }
                break;
            }
            case 2: {
                final MyStepItemResponse itemResponse = (MyStepItemResponse) response;

                if (presenter.isAttached()) {

                    final List appointmentTypes = itemResponse.getAppointmentTypes();

                    final StepItemFragment stepItem = (StepItemFragment) screen
                            .getSupportFragmentManager().findFragmentByTag(StepItemFragment.class.getName());

                    final ItemAdapter typeAdapter = new ItemAdapter(stepItem.requireContext(), appointmentTypes, false);
                    stepItem.appointmentTypeInput.setAdapter(typeAdapter);

                    // A non-null appointment on the fragment means an existing appointment is
                    // being edited.
                    final MyStepsAppointement appointment = stepItem.appointement;

                    if (appointment != null) {
                        // Preselect the type of the edited appointment
                        for (ListItem item : (ArrayList<ListItem>) typeAdapter.items) {
                            // Picks the list entry whose id equals the appointment's type uid,
                            // then selects it and shows its label; the loop stops at the first
                            // match, and if none matches the field stays as it was.
                            if (item.getItemId().equals(appointment.getAppointmentTypeUId())) {
                                final int position = typeAdapter.getPosition(item);
                                stepItem.appointmentTypeInput.setListSelection(position);
                                stepItem.appointmentTypeInput.setText(((ListItem) typeAdapter.getItem(position)).getLabel());
                                break;
                            }
                        }

                        // Disables the type layout for an edited appointment.
                        stepItem.appointmentTypeLayout.setEnabled(false);

                        final MyStepsPresenter stepsPresenter =
                                (MyStepsPresenter) ((MyStepsActivity) stepItem.host).presenter;
                        final String appointmentId = appointment.getUid();

                        final NetworkRequest pendingRequest = stepsPresenter.updateStepsCall;

                        // No new update request is started when the stored one has
                        // interruptOnCancel set; the method then returns without hiding the
                        // loading view.
                        if (pendingRequest != null && pendingRequest.interruptOnCancel) {
                            return;
                        }

                        final String patientUid =
                                ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();

                        // The update request path carries the patient uid and then the appointment
                        // uid; the request is stored on the presenter before execute so later
                        // calls can find it.
                        final NetworkRequest updateRequest = new NetworkRequest(ApiEndpoint.GET_UPDATE_STEPS);
                        updateRequest.addUrlProperty(patientUid);
                        updateRequest.addUrlProperty(appointmentId);

                        stepsPresenter.updateStepsCall = updateRequest;

                        updateRequest.resultListener = stepsPresenter;
                        // Mode 5 sends the reply to the default branch, which shows the step
                        // items.
                        updateRequest.callback = new MyStepsCallback(stepsPresenter, 5);
                        updateRequest.execute();

                        if (stepsPresenter.isAttached()) {
                            ((MyStepsActivity) stepsPresenter.view).showProgress();
                        }
                        return;
                    }

                    // For a new appointment, the type stays editable and the loading view is
                    // hidden.
                    stepItem.appointmentTypeLayout.setEnabled(true);
                    stepItem.loadingView.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                final MyStepItemResponse itemResponse = (MyStepItemResponse) response;

                if (presenter.isAttached()) {
                    screen.showStepItems(itemResponse);
                }
                break;
            }
            case 4: {
                final MyStepsAppointement appointment = (MyStepsAppointement) response;

                if (presenter.isAttached()) {
                    screen.navigateBack();
                }
                break;
            }
            default: {
                // Any mode other than 0 to 4, including the 5 set above, handles the response like
                // mode 3.
                final MyStepItemResponse itemResponse = (MyStepItemResponse) response;

                if (presenter.isAttached()) {
                    screen.showStepItems(itemResponse);
                }
                break;
            }
        }
    }
}
