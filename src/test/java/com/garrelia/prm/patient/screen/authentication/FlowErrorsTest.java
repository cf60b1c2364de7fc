/*
 * Covers two ways the authentication flow fails once a clinic is set: a stored token the server
 * does not recognise, and a session the server has ended. Each test calls
 * performAuthenticateProcess directly on the activity's presenter. It then checks what the server
 * recorded and what the app shows or starts.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.auth.ReportManager;
import app.auth2.AuthenticationFlow;
import app.legalnotice.LoginFragment;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.model.UIAction;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The login flow's error paths: a token the server refuses (401), a session ended (0x109). */
@RunWith(RobolectricTestRunner.class)
public class FlowErrorsTest extends SignInFixture {

    @Test
    public void aTokenTheServerNeverIssuedShowsTheErrorAndNoProfileIsKept() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.ACCOUNT_FRAGMENT_TAG);
        // Overwriting the stored token response with a value the server never issued makes the
        // user-info call fail with 401.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", 0).edit().putString("key_token_response", "forged").commit();
        AuthenticationFlow flow = (AuthenticationFlow) activity.presenter;
        // The flow needs a clinic before it can authenticate, so the test sets one directly
        // instead of going through the spinner.
        flow.clinicRegister = login.clinics[1];

        flow.performAuthenticateProcess();
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals(401, StubServer.start().last("/Account/UserInfo").status);
        // After the 401, no primary profile is kept and the patient-stays call is never made.
        assertNull(ReportManager.getOrCreateSharedInstance().primary);
        assertNull(StubServer.start().last("/FollowUp/GetPatientStaysLight"));
    }

    @Test
    public void anEndedSessionSaysSoAndSignsInAgain() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        Browser.signIn(activity, "paul.martin", "Lilas-2026!");
        // This consumes the activity started by the first sign-in, so the re-login check below
        // reads the next one.
        SignInTest.nextStarted(activity);
        // The server ends every session of this login, and the shared ReportManager's secondary
        // entry is cleared before authenticating again.
        StubServer.start().store().endSessions("paul.martin");
        ReportManager.getOrCreateSharedInstance().secondary = null;

        ((AuthenticationFlow) activity.presenter).performAuthenticateProcess();
        Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_session_expired), ShadowToast.getTextOfLatestToast());
        Intent relogin = SignInTest.nextStarted(activity);
        assertEquals(AuthenticateActivity.class.getName(), relogin.getComponent().getClassName());
        // The re-login intent carries a UIAction whose flag actions equal 1, plus the
        // fromAuthenticateScreen extra.
        UIAction action = relogin.getParcelableExtra("EXTRA_UI_ACTION");
        assertEquals(1, action.getFlagActions());
        assertTrue(relogin.getBooleanExtra("fromAuthenticateScreen", false));
    }
}
