/*
 * Signs in, builds the dashboard from the intent the sign-in started, and presses the drawer's
 * log-out entry. Browser.visit then follows the end-session page the app opens. The test checks
 * the redirect, the server's session for the saved token, the start screen being launched and the
 * cleared AuthManager.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.auth.AuthManager;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Log out from the drawer ends the session at the sign-in stand-in and returns to the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends SignInFixture {

    @Test
    public void logOutEndsTheSessionAndOpensTheStartScreen() throws Exception {
        AuthenticateActivity login = SignInTest.loginAt(2);
        Browser.signIn(login, "paul.martin", "Lilas-2026!");
        Intent dashboardIntent = SignInTest.nextStarted(login);
        // The access token is read before logging out, so the server's session for it can still be
        // looked up afterwards.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", 0).getString("key_token_response", null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();

        dashboard.findViewById(R.id.layout_drawer_logout).performClick();
        // The end-session page answers 302 with a redirect into the app's own scheme, which
        // Browser.visit hands back through AppAuth.
        Browser.Page page = Browser.visit(dashboard);
        assertEquals(302, page.status);
        assertTrue(page.location.startsWith("com.sainthilaire.prm.patient:/auth.example"));
        assertTrue(StubServer.start().store().sessionByAccessToken(token).ended);
        // Other activities can be queued ahead of the start screen, so each poll drops queued
        // intents until it finds one for StartActivity. It returns false while the queue is empty.
        Jobs.waitFor(() -> {
            Intent next = shadowOf(dashboard).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(StartActivity.class.getName()))) {
                shadowOf(dashboard).getNextStartedActivity();
                next = shadowOf(dashboard).peekNextStartedActivity();
            }
            return next != null;
        });
        // Once logged out, no AuthManager instance is left.
        assertNull(AuthManager.instance);
    }
}
