/*
 * Shows the form for creating or updating one appointment step and sends the result through
 * MyStepsPresenter. When its view is created, it wires the inputs and buttons, hides both action
 * buttons and requests the appointment types. refreshButtons shows the buttons later, once
 * stepResponse is filled. Submitting validates every entry of fieldViews and then posts a create
 * or update request. The cancel-step button opens a Yes/No dialog handled by
 * CancelStepsClickListener. Requests share presenter slots with the other listeners of this
 * package, and a new one starts only when the slot's request is absent or no longer running.
 */
package app.mysteps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.manager.network.model.MyStepItemResponse;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.MyStepsAppointementType;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.sainthilaire.prm.patient.R;

import java.util.HashMap;
import java.util.Map;

import app.auth.ReportManager;
import app.filter.FormField;
import app.mysteps.MyStepsCallback;
import app.mysteps.MyStepsPresenter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.ui2.ClickHandler;
import analytics.Analytics;
import stepsui.StepItemHost;

public final class StepItemFragment extends Fragment
        implements View.OnClickListener {
    /**
     * A null appointement means a new step; onCreateView then sets the create title and wires the
     * type dropdown.
     */
    public StepItemFragment(MyStepsAppointement appointement) {
        this.appointement = appointement;
    }

    /** As the framework makes it again after a recreation; MyStepsActivity then takes it off. */
    public StepItemFragment() {
        this(null);
    }
    public final MyStepsAppointement appointement;
    /**
     * Set in onAttach and cleared in onDetach; every presenter lookup casts it to MyStepsActivity.
     */
    public StepItemHost host;
    public Button cancelStepButton;
    public Button addOrUpdateButton;
    public View loadingView;
    /**
     * Not assigned in this class; refreshButtons, the submit and cancel paths and StepValueApplier
     * all read it, so it must be filled before they run.
     */
    public MyStepItemResponse stepResponse;
    public TextView titleView;
    public ViewGroup formLayout;

    public AutoCompleteTextView appointmentTypeInput;

    public TextInputLayout appointmentTypeLayout;
    /**
     * Holds one FormField per question type; a submit goes ahead only if all of them validate.
     */
    public HashMap<MyStepsAppointementType, FormField> fieldViews = new HashMap<MyStepsAppointementType, FormField>();

    @Override
    public void onClick(View view) {
        // hide soft input from the window
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any button action, including the ones that leave the
        // screen.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        // process clicks
        int id = view.getId();
        if (id == R.id.mysteps_item_btn_addorupdate) {
            boolean valid = true;
            for (Map.Entry<MyStepsAppointementType, FormField> field : fieldViews.entrySet()) {
                // On booleans, &= evaluates both sides, so every field's validate() runs even
                // after an earlier one fails.
                valid &= field.getValue().validate();
            }

            if (valid) {
                StepItemHost activity = host;
                MyStepItemResponse response = stepResponse;

                MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)activity).presenter;
                NetworkRequest call = presenter.stepItemCall;
                // only start a new request when none is running
                if (call == null || !call.running) {
                    // getCreationMode() may be null; Boolean.TRUE.equals treats null as false,
                    // which selects the update path with callback code 1.
                    boolean isNew = Boolean.TRUE.equals(response.getCreationMode());
                    if (isNew) {
                        NetworkRequest request;
                        if (Boolean.TRUE.equals(response.getCreationMode())) {
                            request = new NetworkRequest(ApiEndpoint.POST_CREATE_STEPS);
                            request.tag = response;
                        } else {
                            request = new NetworkRequest(ApiEndpoint.POST_UPDATE_STEPS);
                            request.tag = response;
                        }
                        presenter.stepItemCall = request;
                        request.callback = new MyStepsCallback(presenter, 0);
                    } else {
                        NetworkRequest request = new NetworkRequest(ApiEndpoint.POST_UPDATE_STEPS);
                        request.tag = response;
                        presenter.stepItemCall = request;
                        request.callback = new MyStepsCallback(presenter, 1);
                    }
                    // Both branches leave the new request in stepItemCall, so listener and execute are
                    // applied to it here.
                    NetworkRequest current = presenter.stepItemCall;
                    current.resultListener = presenter;
                    current.execute();
                    if (presenter.isAttached()) {
                        ((MyStepsActivity) presenter.view).showProgress();
                    }
                }
            } else {
                // Shown when any field fails validation; no request is sent.
                Toast.makeText(requireActivity(), R.string.mysteps_step_item_form_invalid, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.mysteps_item_btn_cancelstep) {
            DialogInterface.OnClickListener yesListener = new CancelStepsClickListener(this, 0);
            DialogInterface.OnClickListener noListener = new CancelStepsClickListener(this, 1);
            // The dialog is not cancelable, so it closes only through Yes or No, and each of these
            // runs a CancelStepsClickListener.
            AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialog)
                    .setMessage(R.string.mysteps_step_item_form_canceled)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_yes, yesListener)
                    .setNegativeButton(R.string.common_no, noListener).create();
            dialog.show();
        } else if (id == R.id.mysteps_item_btn_cancel) {
            ((MyStepsActivity)host).navigateBack();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_mysteps_item, container, false);
        loadingView = layout.findViewById(R.id.mysteps_item_loading);
        titleView = layout.findViewById(R.id.mysteps_item_tv_title);
        appointmentTypeInput = layout.findViewById(R.id.mysteps_item_act_appointmentTypes);
        if (appointement != null) {
            titleView.setText(getString(R.string.mysteps_step_update_title));
        } else {
            titleView.setText(getString(R.string.mysteps_step_create_title));
            // Only a new step can choose its type; for an existing appointment the dropdown gets
            // no listeners.
            appointmentTypeInput.setOnItemClickListener(new ItemClickListener((View.OnClickListener)this, 0));
            appointmentTypeInput.setOnClickListener(new ClickHandler(9, this));
            appointmentTypeInput.setCursorVisible(false);
        }
        appointmentTypeLayout = layout.findViewById(R.id.mysteps_item_til_appointmentTypes);
        // The type input layout starts disabled.
        appointmentTypeLayout.setEnabled(false);
        formLayout = layout.findViewById(R.id.mysteps_item_form_layout);
        addOrUpdateButton = layout.findViewById(R.id.mysteps_item_btn_addorupdate);
        addOrUpdateButton.setOnClickListener((View.OnClickListener)this);
        // Both action buttons stay hidden until refreshButtons runs.
        addOrUpdateButton.setVisibility(View.GONE);
        cancelStepButton = layout.findViewById(R.id.mysteps_item_btn_cancelstep);
        cancelStepButton.setOnClickListener((View.OnClickListener)this);
        cancelStepButton.setVisibility(View.GONE);

        Button cancelButton = layout.findViewById(R.id.mysteps_item_btn_cancel);
        cancelButton.setOnClickListener((View.OnClickListener)this);

        // host must already be set by onAttach, which the framework calls before onCreateView; the
        // presenter is reached only through it.
        MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)host).presenter;
        // Appointment types use their own typesCall slot, separate from stepItemCall, so the two
        // requests are tracked independently.
        NetworkRequest call = presenter.typesCall;
        // only start a new request when none is running
        if (call == null || !call.running) {
            // The stay uid is the only URL property of the appointment-types request.
            String stayId = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
            NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_APPOINTMENT_TYPE);
            request.addUrlProperty(stayId);
            presenter.typesCall = request;
            request.resultListener = presenter;
            request.callback = new MyStepsCallback(presenter, 2);
            request.execute();
            if (presenter.isAttached()) {
                ((MyStepsActivity) presenter.view).showProgress();
            }
        }

        return layout;
    }

    @Override
    public void onDetach() {
        // After detach, host is null, so any later presenter lookup through it throws
        // NullPointerException.
        host = null;
        super.onDetach();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting context must implement StepItemHost; otherwise the error is passed to
            // Analytics.logException and rethrown.
            this.host = (StepItemHost) context;
        } catch (ClassCastException error) {
            ClassCastException exception = new ClassCastException(context.toString() + " must implement " + StepItemHost.class.getName());
            Analytics.logException(exception);
            throw exception;
        }
    }

    /**
     * Requires stepResponse and its appointment to be set; the uid comparison decides between the
     * create and update labels and visibilities.
     */
    public void refreshButtons() {
        // create mode while the appointment has no uid yet
        if ("00000000-0000-0000-0000-000000000000".equals(stepResponse.getAppointment().getUid())) {
            // create mode, only add button is visible
            addOrUpdateButton.setText(R.string.mysteps_step_create_button);
            addOrUpdateButton.setVisibility(View.VISIBLE);
            cancelStepButton.setVisibility(View.GONE);
        } else {
            // update mode, both buttons are visible
            addOrUpdateButton.setText(R.string.mysteps_step_update_button);
            addOrUpdateButton.setVisibility(View.VISIBLE);
            cancelStepButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, only VALIDATION_BEFORE fields stay visible and both buttons are hidden. With
     * false, those fields are hidden, every other field is shown, and refreshButtons restores the
     * buttons.
     */
    public void alterQuestionAuthVisibility(boolean value) {
        if (value) {
            // only show fields with validation mode enabled
            for (FormField field: fieldViews.values()) {
                field.view.setVisibility(
                        field.params.getFieldCode() == MyStepsAppointementType.VALIDATION_BEFORE ? View.VISIBLE : View.GONE
                );
            }
            addOrUpdateButton.setVisibility(View.GONE);
            cancelStepButton.setVisibility(View.GONE);
        } else {
            // only hide fields with validation mode enabled
            for (FormField field: fieldViews.values()) {
                field.view.setVisibility(
                        field.params.getFieldCode() == MyStepsAppointementType.VALIDATION_BEFORE ? View.GONE : View.VISIBLE
                );
            }
            refreshButtons();
        }

    }
}
