/*
 * Checks the create-patient screen from its validation errors through to the request it sends, the
 * result it returns to the caller and the patient list that then includes the new patient. The
 * public helper fill is shared with the create-stay test, which uses it to create a relative from
 * inside its wizard. The second test checks that typed text survives the activity being recreated.
 */
package com.garrelia.prm.patient.screen.createpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import patient.form.CreatePatientDataFragment;
import stubs.StubServer;

/**
 * Create a patient (a relative) from the screen as the manifest declares it; the new patient
 * is returned to the caller and offered by the patient list. Signed in through the stub's
 * sign-in endpoints (SignedInSession), not the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePatientActivityTest extends JobTest {

    /** Fills the form for Lucas Durand, born 14/07/2012 (the date through its picker). */
    public static void fill(CreatePatientDataFragment form) {
        // The same values are expected in the request body and the patient list checked below.
        form.firstNameInput.setText("Lucas");
        form.lastNameInput.setText("Durand");
        form.birthnameInput.setText("Durand");
        form.genderGroup.check(R.id.rb_cu_male);
        // Clicking the birth date field opens the picker, and the assertion checks that it did.
        form.birthdateInput.performClick();
        assertTrue(form.birthdatePicker.isShowing());
        // Picker months count from zero, so 6 is July. That is why the body below holds
        // 2012-07-14.
        form.birthdatePicker.updateDate(2012, 6, 14);
        // The date the picker answers on OK.
        form.onDateSet(form.birthdatePicker.getDatePicker(), 2012, 6, 14);
        // The picker is closed so it does not stay showing once the form is filled.
        form.birthdatePicker.dismiss();
    }

    @Test
    public void createsAPatientOfferedNextTime() throws Exception {
        // The token is kept to query the patient list directly once the screen has finished.
        String token = SignedInSession.signIn();
        CreatePatientActivity activity = Robolectric.buildActivity(CreatePatientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatePatientActivity.class)).setup().get();
        CreatePatientDataFragment form = activity.patientFragment;
        // The same save view is clicked twice: first on the empty form, then on the filled one.
        View save = activity.findViewById(R.id.button_create_patient_button_save);

        // Empty form: each field says it is required, nothing is sent.
        save.performClick();
        assertEquals(View.VISIBLE, form.firstNameError.getVisibility());
        assertEquals(View.VISIBLE, form.birthnameError.getVisibility());
        // The empty form sends nothing, so no request is recorded for the endpoint.
        assertEquals(null, StubServer.start().last("/Account/CreatePatient"));

        fill(form);
        // Typing in a field takes its error away (FieldValidationWatcher).
        assertEquals(View.GONE, form.firstNameError.getVisibility());
        assertEquals(View.GONE, form.birthnameError.getVisibility());
        save.performClick();
        // Save is disabled right after the click, while the request is in flight.
        assertFalse(save.isEnabled());
        // The screen finishes once the creation has answered. Only then are the request and the
        // result read.
        Jobs.waitFor(activity::isFinishing);

        StubServer.Recorded sent = StubServer.start().last("/Account/CreatePatient");
        // The male radio button is sent as gender 1.
        assertTrue(sent.body, sent.body.contains("\"gender\":1"));
        assertTrue(sent.body, sent.body.contains("\"birthDate\":\"2012-07-14T00:00:00\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The caller gets the new patient's uid in the result intent. The stub's uids start with
        // PAT-.
        String uid = shadowOf(activity).getResultIntent().getStringExtra("RESULT_DATA_PATIENT_UID");
        assertTrue(uid, uid.startsWith("PAT-"));

        // Reading GetPatients with the saved token checks that the created patient is now offered
        // with its uid and first name.
        String patients = SignedInSession.get("https://api.clinique-du-parc.example/api/Account/GetPatients", token);
        assertTrue(patients, patients.contains("\"uId\":\"" + uid + "\""));
        assertTrue(patients, patients.contains("\"firstname\":\"Lucas\""));
    }

    @Test
    public void theTypedFormOutlivesARotation() throws Exception {
        SignedInSession.signIn();
        // The controller is kept, not only the activity, because recreate goes through it.
        ActivityController<CreatePatientActivity> screen = Robolectric.buildActivity(CreatePatientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatePatientActivity.class)).setup();
        screen.get().patientFragment.firstNameInput.setText("Lucas");
        // Recreating stands in for a rotation: the activity is destroyed and built again, so
        // patientFragment is read again below.
        screen.recreate();
        // Idling the main looper runs the work posted during recreation before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lucas", screen.get().patientFragment.firstNameInput.getText().toString());
    }
}
