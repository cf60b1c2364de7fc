/*
 * Walks the user through creating a patient stay, with the current position kept in `step`: step 1
 * is the stay data form, step 2 picks a patient, and step 3 is health cover. showStep swaps in
 * that step's fragment and relabels the buttons. It then either fills the fragment from data the
 * CreateStayPresenter already holds or shows a waiting dialog and starts a request. goToNextStep
 * checks the form and copies the choices into presenter fields, and submitStay builds a
 * CreatePatientStayQuery from those fields and sends CREATE_STAY. The back key and the Previous
 * button move back one step, and going back from step 1 finishes the activity.
 */
package com.garrelia.prm.patient.screen.createstay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.garrelia.prm.patient.manager.network.model.CreatePatientStayQuery;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.Doctor;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.SelfRegistrationDateLimits;
import com.garrelia.prm.patient.model.UserProfile;
import com.sainthilaire.prm.patient.R;

import createstay.CreateStayCancelListener;
import createstay.CreateStayView;
import createstay.CreateStayPresenter;
import createstay.CreateStayRequestCallback;

import app.ui.createstay.HealthCoverFragment;
import app.ui.createstay.SelectPatientFragment;
import app.ui.createstay.CreateStayDataFragment;
import app.ui.createstay.CreateStayCallback;

import app.base.BaseActivity;

import app.start.NavigationState;

import app.network2.NetworkRequest;

import app.network3.ApiEndpoint;

import app.request.RequestFactory2;

import app.auth.ReportManager;

import holder.FormPresenter;

import java.util.Date;
import java.util.GregorianCalendar;

public class CreateStayActivity extends BaseActivity implements View.OnClickListener, CreateStayView, CreateStayCallback {
    public CreateStayDataFragment stayDataFragment;
    public SelectPatientFragment patientListFragment;
    public HealthCoverFragment healthCoverFragment;
    /**
     * Takes the values 1 to 3 while the screen is shown; goToPreviousStep drops it to 0 only just
     * before it finishes.
     */
    public int step = 1;
    public Button previousButton;
    public Button nextButton;
    public ProgressDialog dataDialog;
    public ProgressDialog patientListDialog;
    public ProgressDialog sendStayDialog;
    public ProgressDialog patientDataDialog;
    /**
     * Patient chosen for step 2; goToNextStep copies it into the presenter, and submitStay prefers
     * its UId over the presenter's stored patientId.
     */
    public Patient patient;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Handed to the patient list fragment as its patientListener in onCreate.
     */
    public final FormPresenter stepListener = new FormPresenter(8, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_stay);
        setResult(RESULT_CANCELED);
        previousButton = (Button) findViewById(R.id.button_create_stay_previous);
        previousButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.button_create_stay_next);
        nextButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_login);
        toolbar.setTitle(R.string.activitycreatestay_screen_title);
        toolbar.setNavigationIcon(2131165671);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Passed to the data fragment as its stayPresenter field.
        NavigationState stayPresenter = ((CreateStayPresenter) presenter).navigationState;
        CreateStayDataFragment dataFragment = new CreateStayDataFragment();
        // -1 means nothing is chosen; goToNextStep checks for -1 to show each field's validation
        // message.
        dataFragment.selectedDoctorIndex = -1;
        dataFragment.selectedHospitalizationIndex = -1;
        dataFragment.selectedFollowUpIndex = -1;
        dataFragment.stayPresenter = stayPresenter;
        stayDataFragment = dataFragment;
        patientListFragment = new SelectPatientFragment();
        patientListFragment.patientListener = this.stepListener;
        healthCoverFragment = new HealthCoverFragment();
        // There are four dialogs, one per wait, and each has its own CreateStayCancelListener code
        // (0 to 3) so a cancel can tell which wait was stopped.
        dataDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        dataDialog.setIndeterminate(true);
        dataDialog.setMessage(getString(R.string.dialogcreatestaydata_data_waiting_message));
        dataDialog.setCancelable(false);
        dataDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_cancel_button), new CreateStayCancelListener(this, 0));
        patientListDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        patientListDialog.setIndeterminate(true);
        patientListDialog.setMessage(getString(R.string.dialogcreatestay_patient_list_waiting_message));
        patientListDialog.setCancelable(false);
        patientListDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_cancel_button), new CreateStayCancelListener(this, 1));
        sendStayDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        sendStayDialog.setIndeterminate(true);
        sendStayDialog.setMessage(getString(R.string.dialogcreatestay_send_stay_waiting_message));
        sendStayDialog.setCancelable(false);
        sendStayDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_cancel_button), new CreateStayCancelListener(this, 2));
        patientDataDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        patientDataDialog.setIndeterminate(true);
        patientDataDialog.setMessage(getString(R.string.dialogcreatestay_get_patient_data_waiting_message));
        patientDataDialog.setCancelable(false);
        patientDataDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_cancel_button), new CreateStayCancelListener(this, 3));
        // Showing step 1 here starts loading the doctors right away, or fills the form from the
        // presenter's cached data.
        showStep(this.step);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With the patient list attached, this calls the Activity's default back handling and
            // skips this class's onBackPressed override, which would step back; otherwise the
            // activity finishes. Either way the item then also goes to super.
            if (patientListFragment.isAdded()) {
                CreateStayActivity.super.onBackPressed();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        goToPreviousStep();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_create_stay_previous) {
            goToPreviousStep();
        } else if (id == R.id.button_create_stay_next) {
            goToNextStep();
        }
    }

    public final void goToPreviousStep() {
        // Step 3 relabels Next as the end button, so it is reset whenever the user moves back.
        nextButton.setText(R.string.activitycreatestay_item_button_next);
        this.step--;
        // From step 1 the count reaches 0 and the activity finishes; from step 2 it goes back to
        // 1, which shows the data form again and fills or reloads the doctor list.
        if (this.step == 0) {
            finish();
        } else {
            showStep(this.step);
        }
    }

    public final void showStep(int step) {
        switch (step) {
            case 1: {
                previousButton.setText(R.string.common_cancel_button);
                nextButton.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, this.stayDataFragment).commit();
                dataDialog.show();
                CreateStayPresenter stayPresenter = (CreateStayPresenter) this.presenter;
                // The request is built and stored on the presenter even when the cached branch
                // below returns without running it.
                NetworkRequest request = stayPresenter.doctorRequest = RequestFactory2.create(ApiEndpoint.GET_DOCTOR_LIST,
                        new CreateStayRequestCallback(stayPresenter, 3), stayPresenter);
                // Doctors and date limits already loaded: fill the form without a new request
                if (stayPresenter.dateLimits != null) {
                    Doctor[] doctors = stayPresenter.doctors;
                    if (doctors != null && doctors.length > 0) {
                        // If the presenter is detached, nothing is filled and dataDialog stays
                        // shown, but the method still returns without sending a request.
                        if (stayPresenter.isAttached()) {
                            String clinicName = ((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getName();
                            CreateStayActivity activity = (CreateStayActivity) (CreateStayView) stayPresenter.view;
                            Doctor[] loadedDoctors = stayPresenter.doctors;
                            SelfRegistrationDateLimits limits = stayPresenter.dateLimits;
                            // The waiting dialog is closed before the fragment is filled with the
                            // cached clinic name, doctors and date limits.
                            activity.dataDialog.dismiss();
                            CreateStayDataFragment dataFragment = activity.stayDataFragment;
                            dataFragment.clinicNameView.setText(clinicName);
                            dataFragment.doctors = loadedDoctors;
                            dataFragment.dateLimits = limits;
                            dataFragment.populateDialogs();
                        }
                        return;
                    }
                }
                // The clinic id is added to the URL before the request runs; only this uncached
                // path reaches it.
                request.addUrlProperty(((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getInternClinicId());
                stayPresenter.doctorRequest.execute();
                break;
            }
            case 2: {
                // On this step Previous shows the step-2 label and Next is hidden.
                previousButton.setText(R.string.activitycreatestay_item_button_last);
                nextButton.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, this.patientListFragment).commit();
                patientListDialog.show();
                CreateStayPresenter stayPresenter = (CreateStayPresenter) this.presenter;
                NetworkRequest request = stayPresenter.patientListRequest = RequestFactory2.create(ApiEndpoint.GET_PATIENT_LIST,
                        new CreateStayRequestCallback(stayPresenter, 2), stayPresenter);
                Patient[] patients = stayPresenter.patients;
                // A cached list is reused only if it has at least one patient; a null or empty
                // list sends GET_PATIENT_LIST on every visit to this step.
                if (patients != null && patients.length > 0) {
                    String userId = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getUId();
                    CreateStayActivity activity = (CreateStayActivity) (CreateStayView) stayPresenter.view;
                    Patient[] loadedPatients = stayPresenter.patients;
                    activity.patientListDialog.dismiss();
                    activity.patientListFragment.setPatients(userId, loadedPatients);
                } else {
                    request.execute();
                }
                break;
            }
            // Step 3 needs no data, so no dialog or request is started; Next shows the end label.
            case 3:
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.activitycreatestay_item_button_end);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, this.healthCoverFragment).commit();
        }
    }

    public final void goToNextStep() {
        if (step == 1) {
            // Every check runs instead of stopping at the first failure, so all missing fields
            // show their messages at once.
            boolean formIsValid = true;
            if (stayDataFragment.selectedDoctorIndex == -1) {
                stayDataFragment.doctorValidationView.setVisibility(View.VISIBLE);
                formIsValid = false;
            }
            if (stayDataFragment.selectedHospitalizationIndex == -1) {
                stayDataFragment.hospitalizationValidationView.setVisibility(View.VISIBLE);
                formIsValid = false;
            }
            if (stayDataFragment.selectedFollowUpIndex == -1) {
                stayDataFragment.followUpValidationView.setVisibility(View.VISIBLE);
                formIsValid = false;
            }
            if (stayDataFragment.surgeryDateField.getText().length() == 0) {
                stayDataFragment.surgeryValidationView.setVisibility(View.VISIBLE);
                formIsValid = false;
            }

            if (formIsValid) {
                int year = stayDataFragment.datePickerDialog.getDatePicker().getYear();
                int month = stayDataFragment.datePickerDialog.getDatePicker().getMonth();
                int day = stayDataFragment.datePickerDialog.getDatePicker().getDayOfMonth();
                // DatePicker and GregorianCalendar both count months from 0, so the month passes
                // through unchanged: month 2 means March in both.
                Date surgeryDate = new GregorianCalendar(year, month, day).getTime();
                // The validation above ensures selectedDoctorIndex is not -1 here.
                int doctorId = stayDataFragment.doctors[stayDataFragment.selectedDoctorIndex].getId();
                Long hospitalizationReasonId = null;
                // A null reasons array leaves the id null, and submitStay then sends null for it.
                if (stayDataFragment.hospitalizationReasons != null && stayDataFragment.selectedHospitalizationIndex >= 0) {
                    hospitalizationReasonId = stayDataFragment.hospitalizationReasons[stayDataFragment.selectedHospitalizationIndex].getId();
                }

                Long followUpReasonId = null;
                if (stayDataFragment.followUpReasons != null && stayDataFragment.selectedFollowUpIndex >= 0) {
                    followUpReasonId = Long.valueOf(stayDataFragment.followUpReasons[stayDataFragment.selectedFollowUpIndex].getItemId());
                }

                CreateStayPresenter stayPresenter = (CreateStayPresenter) this.presenter;
                stayPresenter.surgeryDate = surgeryDate;
                stayPresenter.doctorId = doctorId;
                stayPresenter.followUpReasonId = followUpReasonId;
                stayPresenter.hospitalizationReasonId = hospitalizationReasonId;
                // step is 1 in this branch, so it always moves on to step 2 and never reaches
                // submitStay.
                if (step < 3) {
                    step++;
                    showStep(step);
                } else {
                    submitStay();
                }
            }
        } else if (step == 2) {
            // Step 2 does not advance to step 3: it forces withCoverageChanges to true and submits
            // at once, and the patient data dialog is closed right after it opens.
            patientDataDialog.show();
            CreateStayPresenter stayPresenter = (CreateStayPresenter) this.presenter;
            Patient selectedPatient = patient;
            String patientId;
            // The presenter's stored patientId is kept only when no patient is selected and that
            // id is non-empty. A selected patient, or a null or empty id, replaces it with the
            // selection and clears the id.
            if (selectedPatient != null || (patientId = stayPresenter.patientId) == null || patientId.isEmpty()) {
                stayPresenter.patient = selectedPatient;
                stayPresenter.patientId = null;
            }
            stayPresenter.withCoverageChanges = true;
            CreateStayActivity activity = (CreateStayActivity) (CreateStayView) stayPresenter.view;
            activity.patientDataDialog.dismiss();
            activity.submitStay();
        } else if (step == 3) {
            boolean formIsValid = true;
            // -1 means no radio button in the group is checked.
            if (healthCoverFragment.healthCoverGroup.getCheckedRadioButtonId() == -1) {
                healthCoverFragment.healthCoverValidationView.setVisibility(View.VISIBLE);
                formIsValid = false;
            }
            if (formIsValid) {
                ((CreateStayPresenter) this.presenter).withCoverageChanges =
                        healthCoverFragment.healthCoverGroup.getCheckedRadioButtonId() == R.id.radiobutton_health_cover_changed;
                // step is always 3 here, so this branch always ends in submitStay.
                if (step < 3) {
                    step++;
                    showStep(step);
                } else {
                    submitStay();
                }
            }
        }
    }

    public final void submitStay() {
        // The stay is built only from presenter fields, so goToNextStep must already have copied
        // the form values into them.
        sendStayDialog.show();
        CreateStayPresenter stayPresenter = (CreateStayPresenter) this.presenter;
        CreatePatientStayQuery query = new CreatePatientStayQuery();
        query.surgeryDate = stayPresenter.surgeryDate;
        query.doctorId = stayPresenter.doctorId;
        Long followUpReasonId = stayPresenter.followUpReasonId;
        // Ids of 0 or below are sent as null: a follow-up id of 0 becomes null, and 7 stays 7.
        query.followUpReasonId = followUpReasonId != null && followUpReasonId.longValue() > 0L ? stayPresenter.followUpReasonId : null;
        Long hospitalizationReasonId = stayPresenter.hospitalizationReasonId;
        query.hospitalizationReasonId = hospitalizationReasonId != null && hospitalizationReasonId.longValue() > 0L ? stayPresenter.hospitalizationReasonId : null;
        Patient selectedPatient = stayPresenter.patient;
        // A selected patient's UId wins; the stored patientId is used only when no Patient object
        // is set.
        query.patientId = selectedPatient != null ? selectedPatient.getUId() : stayPresenter.patientId;
        query.withCoverageChanges = stayPresenter.withCoverageChanges;
        query.clinicId = ((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getInternClinicId();
        // Two CreateStayRequestCallback instances with codes 0 and 1 fill the two callback slots.
        // The request is stored on the presenter and carries the query as its tag.
        NetworkRequest request = RequestFactory2.create(ApiEndpoint.CREATE_STAY,
                new CreateStayRequestCallback(stayPresenter, 0), new CreateStayRequestCallback(stayPresenter, 1));
        stayPresenter.createStayRequest = request;
        request.tag = query;
        request.execute();
    }

    @Override
    public final void refreshUi() {
        // Only three of the four dialogs are closed here; goToNextStep closes patientDataDialog
        // itself.
        if (dataDialog != null) {
            dataDialog.dismiss();
        }
        if (patientListDialog != null) {
            patientListDialog.dismiss();
        }
        if (sendStayDialog != null) {
            sendStayDialog.dismiss();
        }
    }
}
