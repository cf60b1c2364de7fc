/*
 * Runs the real sign-in from the start screen, through AppAuth and a stub browser, to the first
 * app screen, then checks what the app stored and sent. loginAt builds the start screen and
 * follows the intent it starts into AuthenticateActivity. It then picks a clinic and waits until
 * AppAuth's authorization activity is queued, so Browser.signIn can play the login form.
 * nextStarted skips the intents that belong to AppAuth and the browser and returns the app's own
 * next screen. Tokens are read back from the preferences that sign-in fills, and the stub server
 * keeps each request so that headers and bodies can be checked.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import app.auth.AppPreferences;
import app.auth.ReportManager;
import app.legalnotice.LoginFragment;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.StubServer;

/** Log in with my code, from the start screen to the dashboard's intent. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends SignInFixture {

    /** The login screen as the start screen opens it, with the clinic picked (1 Parc, 2 Lilas). */
    static AuthenticateActivity loginAt(int clinic) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((SharedPreferences) AppPreferences.getInstance().preferences).edit().putBoolean("cookie_cnil", true).commit();
        start.findViewById(R.id.button_start_use_id).performClick();
        // getNextStartedActivity takes the intent the start button queued, so AuthenticateActivity
        // is built with the same extras the app gave it.
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.ACCOUNT_FRAGMENT_TAG);
        // The clinic list arrives asynchronously, and the spinner is only set once the list is
        // there.
        Jobs.waitFor(() -> login.clinics != null);
        login.clinicSpinner.setSelection(clinic);
        login.connectButton.performClick();
        Jobs.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            // Queued for-result intents that are not AppAuth's authorization management activity
            // are consumed, so the wait ends only when that one is at the head of the queue for
            // Browser.signIn to use.
            while (next != null && !next.intent.getComponent().getClassName().contains("AuthorizationManagement")) {
                shadowOf(activity).getNextStartedActivityForResult();
                next = shadowOf(activity).peekNextStartedActivityForResult();
            }
            return next != null;
        });
        return activity;
    }

    /** The next screen the app starts, past the sign-in's own (AppAuth's, the browser's). */
    static Intent nextStarted(AuthenticateActivity activity) throws Exception {
        Jobs.waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // An intent with no component, such as the browser's view intent, or one naming a
            // net.openid class belongs to the sign-in itself; it is dropped so that the first app
            // screen ends up at the head.
            while (next != null && (next.getComponent() == null || next.getComponent().getClassName().startsWith("net.openid"))) {
                shadowOf(activity).getNextStartedActivity();
                next = shadowOf(activity).peekNextStartedActivity();
            }
            return next != null;
        });
        // The peek inside the wait only checked the head; this call consumes and returns it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SharedPreferences tokens() {
        // Mode 0 is Context.MODE_PRIVATE; the test reads the same file the sign-in writes its
        // token responses to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", 0);
    }

    @Test
    public void signsInAndOpensTheDashboardOnTheOnlyStay() throws Exception {
        // Clinic 2 is Lilas, where paul.martin has a single stay.
        AuthenticateActivity activity = loginAt(2);
        Browser.Page page = Browser.signIn(activity, "paul.martin", "Lilas-2026!");
        // A 302 from the form means the credentials were accepted and the browser was redirected
        // back to the app.
        assertEquals(302, page.status);

        // With one stay no choice screen comes up, so the next app screen is the dashboard itself.
        Intent dashboard = nextStarted(activity);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertNotNull(tokens().getString("key_token_response", null));
        assertNotNull(tokens().getString("key_refresh_token_response", null));
        StubServer server = StubServer.start();
        // The user-info call must carry the stored access token, which proves the saved token is
        // the one in use.
        assertTrue(server.last("/Account/UserInfo").header("Authorization").endsWith(tokens().getString("key_token_response", null)));
        assertNotNull(server.last("/FollowUp/GetPatientStaysLight"));
        // The only stay, STAY-0003, is made current without asking the user.
        assertTrue(server.last("/FollowUp/SetCurrentPatientStay").body.contains("STAY-0003"));
        ReportManager session = ReportManager.getOrCreateSharedInstance();
        assertEquals("paul.martin", ((UserProfile) session.primary).getLogin());
        assertEquals("STAY-0003", ((PatientStay) session.secondary).getUId());
        // The signed-in user is also kept as an account, with the profile's full name.
        List<Account> accounts = AppPreferences.getInstance().getAccounts(null);
        assertEquals("Paul Martin", accounts.get(0).getFullname());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheFormAndTheAppStaysLoggedOut() throws Exception {
        // Clinic 1 is Parc; marie.durand is given the Lilas password, which is not hers, so the
        // form answers 401 with its error text.
        AuthenticateActivity activity = loginAt(1);
        Browser.Page page = Browser.signIn(activity, "marie.durand", "Lilas-2026!");
        assertEquals(401, page.status);
        assertTrue(page.html.contains("Wrong login or password."));
        // No token is stored and user info is never requested, so the app stays logged out.
        assertNull(tokens().getString("key_token_response", null));
        assertNull(StubServer.start().last("/Account/UserInfo"));
    }
}
