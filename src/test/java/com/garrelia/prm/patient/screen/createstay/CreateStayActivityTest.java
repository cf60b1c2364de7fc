/*
 * Checks the create-stay wizard, opened with the intent AttachmentPresenter builds, through both
 * of its steps. The helper open waits until step 1 has loaded the doctors, date limits and both
 * reason lists. The helper toPatients fills step 1 and waits for step 2's patient pager to show a
 * given number of patients. The helper pick chooses an item in any list field. The tests check the
 * request that creates the stay, the stay list read back afterwards, and creating a relative from
 * step 2 whose new row is then chosen.
 */
package com.garrelia.prm.patient.screen.createstay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.base.AttachmentPresenter;
import app.ui.createstay.CreateStayDataFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivityTest;
import com.sainthilaire.prm.patient.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/**
 * Create a stay from the screen's own intent (as the login opens it), for a signed-in patient:
 * the clinic's doctors, reasons and dates, then the patient; the new stay is listed next time.
 * The session comes from the stub's sign-in endpoints (SignedInSession), not the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateStayActivityTest extends JobTest {

    /**
     * A list field opens an alert dialog when clicked. The latest one is taken and its item at the
     * given position is clicked.
     */
    private static void pick(View field, int item) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    /** The wizard as its intent opens it, once step 1's lists are loaded. */
    private static CreateStayActivity open() throws Exception {
        // The intent comes from AttachmentPresenter.createIntent, the same way the login opens the
        // screen.
        CreateStayActivity activity = Robolectric.buildActivity(CreateStayActivity.class,
                AttachmentPresenter.createIntent(RuntimeEnvironment.getApplication(), null, CreateStayActivity.class)).setup().get();
        CreateStayDataFragment data = activity.stayDataFragment;
        // All four lists must be loaded and the data dialog closed before a field is picked.
        // Otherwise the dialogs would have no items yet.
        Jobs.waitFor(() -> data.doctors != null && data.dateLimits != null && data.hospitalizationReasons != null
                && data.followUpReasons != null && !activity.dataDialog.isShowing());
        return activity;
    }

    /** Fills step 1 and goes on to step 2, until it shows this many of the user's patients. */
    private static void toPatients(CreateStayActivity activity, int patients) throws Exception {
        CreateStayDataFragment data = activity.stayDataFragment;
        // Position 1 of the doctor list is Dr Luc Bernard, sent as doctorId 12.
        pick(data.doctorField, 1);
        // Position 0 of the hospitalization reasons is sent as hospitalizationReasonId 101.
        pick(data.hospitalizationReasonField, 0);
        // Position 1 of the follow-up reasons is sent as followUpReasonId 32, listed later as
        // Rééducation.
        pick(data.followUpReasonField, 1);
        // The surgery date is today plus ten days. Calendar rolls over into the next month or year
        // when needed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        data.surgeryDateField.performClick();
        // The picker is updated before the assertion. Clicking the field has already opened it.
        data.datePickerDialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertTrue(data.datePickerDialog.isShowing());
        // The date the picker answers on OK.
        data.onDateSet(data.datePickerDialog.getDatePicker(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        data.datePickerDialog.dismiss();
        activity.findViewById(R.id.button_create_stay_next).performClick();
        // A complete step 1 moves the wizard to step 2.
        assertEquals(2, activity.step);

        // The adapter's list is set before the pager gets its children, so the wait holds until
        // the expected count of rows is laid out.
        Jobs.waitFor(() -> activity.patientListFragment.patientAdapter != null
                && activity.patientListFragment.patientAdapter.patients != null
                && activity.patientListFragment.patientPager.getChildCount() == patients);
    }

    @Test
    public void createsAStayThatIsListedNextTime() throws Exception {
        String token = SignedInSession.signIn();
        CreateStayActivity activity = open();
        CreateStayDataFragment data = activity.stayDataFragment;
        assertEquals("Clinique du Parc", data.clinicNameView.getText().toString());
        // The clinic offers two doctors, so position 1 in toPatients is the last one.
        assertEquals(2, data.doctors.length);

        // Nothing chosen: the step says what is missing and stays.
        activity.findViewById(R.id.button_create_stay_next).performClick();
        // The step stays 1, and the doctor and surgery date errors show.
        assertEquals(1, activity.step);
        assertEquals(View.VISIBLE, data.doctorValidationView.getVisibility());
        assertEquals(View.VISIBLE, data.surgeryValidationView.getVisibility());

        // Step 2: the user's patients; choosing one sends the stay.
        toPatients(activity, 1);
        assertEquals("Dr Luc Bernard", data.doctorField.getText().toString());
        // Clicking a patient row sends the stay straight away, with no further confirmation.
        activity.patientListFragment.patientPager.getChildAt(0).findViewById(R.id.layout_patient_item).performClick();
        Jobs.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        StubServer.Recorded sent = StubServer.start().last("/FollowUp/CreatePatientStay");
        // The stub answered the creation with 200.
        assertEquals(200, sent.status);
        assertTrue(sent.body, sent.body.contains("\"patientId\":\"PAT-0001\""));
        assertTrue(sent.body, sent.body.contains("\"doctorId\":12"));
        assertTrue(sent.body, sent.body.contains("\"hospitalizationReasonId\":101"));
        assertTrue(sent.body, sent.body.contains("\"followUpReasonId\":32"));
        assertTrue(sent.body, sent.body.contains("\"clinicId\":\"CLI-PARC\""));

        // Reading the light stay list with the saved token checks the stay the stub now holds.
        String stays = SignedInSession.get("https://api.clinique-du-parc.example/api/FollowUp/GetPatientStaysLight", token);
        assertTrue(stays, stays.contains("\"doctorName\":\"Dr Luc Bernard\""));
        assertTrue(stays, stays.contains("\"followUpReason\":\"Rééducation\""));
    }

    @Test
    public void aRelativeCreatedFromTheWizardIsListedAndChosen() throws Exception {
        SignedInSession.signIn();
        CreateStayActivity activity = open();
        toPatients(activity, 1);
        // The new-patient button starts the creation screen for a result.
        activity.patientListFragment.getView().findViewById(R.id.fab_patient_list_new).performClick();
        // The intent started for a result is taken from the shadow, so the same intent can be
        // passed back with the result below.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The creation screen is built from the wizard's own intent, as Android would start it.
        CreatePatientActivity creation = Robolectric.buildActivity(CreatePatientActivity.class, started).setup().get();
        CreatePatientActivityTest.fill(creation.patientFragment);
        creation.findViewById(R.id.button_create_patient_button_save).performClick();
        Jobs.waitFor(creation::isFinishing);
        // receiveResult hands the creation screen's result code and intent back to the wizard, as
        // onActivityResult would.
        shadowOf(activity).receiveResult(started, shadowOf(creation).getResultCode(), shadowOf(creation).getResultIntent());

        // The list reloads with the relative added, two rows in all, and its dialog closes once
        // the reload is done.
        Jobs.waitFor(() -> activity.patientListFragment.patientPager.getChildCount() == 2 && !activity.patientListDialog.isShowing());
        String uid = shadowOf(creation).getResultIntent().getStringExtra("RESULT_DATA_PATIENT_UID");
        // findViewWithTag compares by equals, so the boxed 1 finds the page tagged with that
        // integer. Its row's own tag holds the Patient.
        View row = activity.patientListFragment.patientPager.findViewWithTag(1).findViewById(R.id.layout_patient_item);
        assertEquals(uid, ((Patient) row.getTag()).getUId());
        row.performClick();
        Jobs.waitFor(activity::isFinishing);
        StubServer.Recorded sent = StubServer.start().last("/FollowUp/CreatePatientStay");
        assertEquals(200, sent.status);
        // The stay is sent for the relative's uid, not the signed-in patient's.
        assertTrue(sent.body, sent.body.contains("\"patientId\":\"" + uid + "\""));
    }
}
