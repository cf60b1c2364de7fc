/*
 * Dashboard tests of the emergency survey against the stub server. One test signs in a user whose
 * seeded stay is past its surgery and has an emergency survey code. It taps the emergency button,
 * confirms the dialog and opens the survey from the started intent. The other uses the default
 * sign-in and expects no button. The tall screen qualifier gives the dashboard room to lay out.
 */
package com.garrelia.prm.patient.screen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/** A survey from the drawer: the emergency button starts the stay's emergency survey. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class EmergencySurveyTest extends JobTest {

    @Test
    public void theEmergencyButtonStartsTheStaysEmergencySurvey() throws Exception {
        // Luc Moreau's stay is active, past its surgery, and has an emergency survey code.
        SignedInSession.signIn("luc.moreau", "Parc-2028!", 1);
        // The dashboard is built from the intent SignedInSession prepares for the signed-in user.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, SignedInSession.dashboardIntent()).setup().get();
        assertEquals(View.VISIBLE, dashboard.emergencyButton.getVisibility());
        dashboard.emergencyButton.performClick();
        assertTrue(dashboard.surveyDialog.isShowing());
        dashboard.surveyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The survey starts only after a server call, so this waits. It peeks, leaving the intent
        // queued for getNextStartedActivity below.
        Jobs.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null
                && SurveyActivity.class.getName().equals(shadowOf(dashboard).peekNextStartedActivity().getComponent().getClassName()));
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("EXTRA_CONTROLLER_EMERGENCY_SURVEY", false));
        String taskId = opened.getStringExtra("EXTRA_CONTROLLER_TASK_ID");
        // The stay's emergency survey code is read from the stub store, next to the intent's
        // emergency flag.
        assertEquals("URGENCE", StubServer.start().store().find("stays", "id", "STAY-0501").get("emergencySurveyCode").getAsString());

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, opened).setup().get();
        // The emergency survey has a single page.
        Jobs.waitFor(() -> survey.pagerAdapter.getCount() == 1);
        assertEquals("Signaler un problème", survey.getSupportActionBar().getTitle().toString());
        // The StartSurvey request carries the task id from the intent as its whole query.
        assertEquals("taskId=" + taskId, StubServer.start().last("/Survey/StartSurvey").query);
    }

    @Test
    public void aStayWhoseSurgeryIsToComeHasNoEmergencyButton() throws Exception {
        SignedInSession.signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, SignedInSession.dashboardIntent()).setup().get();
        // The default account's stay has its surgery still ahead, so the button is hidden right
        // after setup.
        assertEquals(View.GONE, dashboard.emergencyButton.getVisibility());
    }
}
