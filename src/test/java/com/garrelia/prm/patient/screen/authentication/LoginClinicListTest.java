/*
 * Opens the authenticate screen from the start screen's button and checks that the login
 * fragment's clinic spinner is filled from the server's clinic-list call. It extends JobTest
 * rather than SignInFixture and never signs in.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SpinnerAdapter;

import app.auth.AppPreferences;
import app.legalnotice.LoginFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The login's first call: the login screen lists the clinics that the web API serves. */
@RunWith(RobolectricTestRunner.class)
public class LoginClinicListTest extends JobTest {

    @Test
    public void logInWithMyCodeListsTheServersClinics() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((SharedPreferences) AppPreferences.getInstance().preferences).edit().putBoolean("cookie_cnil", true).commit();
        start.findViewById(R.id.button_start_use_id).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();

        // The activity is built from the intent the start screen started, so it receives the same
        // extras as in the app.
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.ACCOUNT_FRAGMENT_TAG);
        assertNotNull(login);
        // The clinics come from an asynchronous call, so the spinner is read only after the
        // fragment's list has been set.
        Jobs.waitFor(() -> login.clinics != null);

        SpinnerAdapter clinics = login.clinicSpinner.getAdapter();
        // The spinner has three entries; the two clinics checked sit at positions 1 and 2, and
        // position 0 is left unchecked.
        assertEquals(3, clinics.getCount());
        assertTrue(clinics.getItem(1).toString().contains("Clinique du Parc"));
        assertTrue(clinics.getItem(2).toString().contains("Clinique des Lilas"));
        assertNotNull(StubServer.start().last("/Register/GetClinicList"));
    }
}
