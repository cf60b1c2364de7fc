/*
 * Signs in a user whose stored record requires accepting the legal notice. It checks that the
 * accept button stays disabled until both consent switches are on. It then accepts, follows the
 * login to the dashboard and checks the server calls that result.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.legalnotice.LegalNoticeFragment;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** A patient whose server data says so accepts the legal notice before going on. */
@RunWith(RobolectricTestRunner.class)
public class LegalNoticeTest extends SignInFixture {

    @Test
    public void theNoticeIsAcceptedOnceBothSwitchesAreOnThenTheLoginGoesOn() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        Browser.signIn(activity, "julie.petit", "Lilas-2027!");
        // The notice fragment is added asynchronously after the sign-in, and its view must exist
        // before its switches and button are used.
        Jobs.waitFor(() -> {
            LegalNoticeFragment notice = (LegalNoticeFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.THIRD_FRAGMENT_TAG);
            return notice != null && notice.getView() != null;
        });
        LegalNoticeFragment notice = (LegalNoticeFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.THIRD_FRAGMENT_TAG);
        assertFalse(notice.acceptButton.isEnabled());
        notice.cguSwitch.setChecked(true);
        assertFalse("both switches are needed", notice.acceptButton.isEnabled());
        notice.rgpdSwitch.setChecked(true);
        assertTrue(notice.acceptButton.isEnabled());

        // Accepting starts the dashboard, records the acceptance on the server, clears the user's
        // flag in the stored data and sets a current patient stay whose body names STAY-0004.
        notice.acceptButton.performClick();
        assertEquals(DashboardActivity.class.getName(), SignInTest.nextStarted(activity).getComponent().getClassName());
        assertEquals(200, StubServer.start().last("/Account/LegalNoticeAcceptance").status);
        assertFalse(StubServer.start().store().find("users", "login", "julie.petit").get("userMustAcceptLegalNotice").getAsBoolean());
        assertTrue(StubServer.start().last("/FollowUp/SetCurrentPatientStay").body.contains("STAY-0004"));
    }
}
