/*
 * Checks the order in which the flow shows the pending steps after sign-in, with every step flag
 * set on the stub user at once. After each step's screen appears, the test clears that step's flag
 * on the flow and runs performAuthenticateProcess again. The steps come in this order: first-login
 * activation, password change, account activation, legal notice, and then the dashboard.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.auth.AppPreferences;
import app.auth2.AuthenticationFlow;
import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.PasswordMode;

import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The order of the steps after sign-in (AuthenticationFlow.performAuthenticateProcess): first
 * login, password change, activation, legal notice, then the stay and the dashboard. Each step's
 * own callback clears its flag and runs the flow again, as done here by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class StepOrderTest extends SignInFixture {

    @Test
    public void eachPendingStepComesInItsTurnAndNoAccountIsKeptBeforeActivationAndPassword() throws Exception {
        // Changing the stub store's user record before sign-in makes the user-info response carry
        // all four flags.
        JsonObject user = StubServer.start().store().find("users", "login", "paul.martin");
        for (String flag : new String[] {"userFirstLoginMustActivateAccount", "userMustActivateAccount",
                "userMustAcceptLegalNotice", "userPasswordValidityDurationHasExpired"}) {
            user.addProperty(flag, true);
        }
        AuthenticateActivity activity = SignInTest.loginAt(2);
        Browser.signIn(activity, "paul.martin", "Lilas-2026!");
        AuthenticationFlow flow = (AuthenticationFlow) activity.presenter;

        // The first-login step comes first, and no account is saved while activation and the
        // password change are still pending.
        shown(activity, AuthenticateActivity.NINTH_FRAGMENT_TAG);
        assertTrue(AppPreferences.getInstance().getAccounts(null).isEmpty());
        flow.firstLoginMustActivate = false;
        flow.performAuthenticateProcess();
        // The password step is a ChangePasswordFragment under CLINIC_FRAGMENT_TAG, set to force a
        // change for the signed-in login.
        ChangePasswordFragment change = shown(activity, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
        assertEquals(PasswordMode.MUST_CHANGE_PASSWORD, change.state);
        assertEquals("paul.martin", change.username);
        flow.mustChangePassword = false;
        flow.performAuthenticateProcess();
        // Account activation comes under PROFILE_FRAGMENT_TAG, and the legal notice comes next
        // under THIRD_FRAGMENT_TAG.
        shown(activity, AuthenticateActivity.PROFILE_FRAGMENT_TAG);
        flow.mustActivateAccount = false;
        flow.performAuthenticateProcess();
        shown(activity, AuthenticateActivity.THIRD_FRAGMENT_TAG);
        flow.mustAcceptLegalNotice = false;
        flow.performAuthenticateProcess();
        // With every flag cleared the flow goes on to the dashboard, since this user has a single
        // stay.
        assertEquals(DashboardActivity.class.getName(), SignInTest.nextStarted(activity).getComponent().getClassName());
    }
}
