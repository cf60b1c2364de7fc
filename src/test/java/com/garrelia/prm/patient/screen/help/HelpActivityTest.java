/*
 * Two Robolectric tests sign in through SignedInSession, open the help screen and then check what
 * it shows, gating each check on a filled text view or on a request the stub server has recorded.
 * The first test checks the help texts, the device identifier and the two version lines, and the
 * query the help request carried. It then checks that clicking the manual button starts an
 * ACTION_VIEW intent for the downloaded PDF. The second test removes the stored manual first, so
 * the manual button ends up GONE. Both read activity fields directly, so those fields must stay
 * reachable from this package.
 */
package com.garrelia.prm.patient.screen.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.sainthilaire.prm.patient.R;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * Help shows the server's help data and CE-marking information, and downloads and opens the
 * user manual when the server has one. The session comes from the stub's token endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest extends JobTest {

    /**
     * The text is read as a String; an empty result means the screen has not filled that view yet,
     * and the wait conditions below depend on that.
     */
    private static String text(HelpActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHelpDataAndTheMedicalDeviceInformation() throws Exception {
        SignedInSession.signIn();
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The wait needs the title and the identifier filled and the manual request recorded,
        // because the asserts that follow read what each of these answers put on screen.
        Jobs.waitFor(() -> !text(activity, R.id.text_help_title).isEmpty() && !text(activity, R.id.text_help_udi).isEmpty()
                && StubServer.start().last("/UserManual/GetUserManual") != null);

        assertEquals("Need help?", text(activity, R.id.text_help_title));
        assertEquals("Your patient app, step by step", text(activity, R.id.text_help_subtitle));
        assertEquals("In an emergency call 15.", activity.warningMessageView.getText().toString());
        assertEquals(2, activity.documentsAdapter.getItemCount());
        assertEquals("(01)03770012345678(10)3.23", text(activity, R.id.text_help_udi));
        assertTrue(text(activity, R.id.text_help_numero_application_ws).contains("5.4.2"));
        assertTrue(text(activity, R.id.text_help_numero_application_mobile).contains("3.23.1"));
        assertEquals(View.VISIBLE, activity.userManualButton.getVisibility());
        assertEquals("Open the user manual", activity.userManualButton.getText().toString());
        // The help request's only query parameter is the mobile version, the same value the mobile
        // version line must contain.
        assertEquals("mobileVersion=3.23.1", StubServer.start().last("/Help/GetData").query);
        // By this point both answers are in, so the progress dialog must be closed.
        assertFalse(activity.progressDialog2.isShowing());

        // The manual, downloaded as the screen opens, is handed to a viewer through the FileProvider.
        Jobs.waitFor(() -> activity.helpFile != null);
        activity.userManualButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.sainthilaire.prm.patient.provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        // The viewer can read the content URI only with this grant, so that bit is tested on its
        // own among the intent's flags.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("user-manual.pdf", view.getData().getLastPathSegment());
        // The saved file holds the bytes the stub served, checked by their PDF header.
        assertTrue(Files.readString(activity.helpFile.toPath()).startsWith("%PDF-1.4"));
    }

    @Test
    public void withNoManualTheManualControlsStayHidden() throws Exception {
        // The first record of the stub's manual table is removed before sign-in, so the
        // availability check finds no manual.
        StubServer.start().store().table("userManuals").remove(0);
        SignedInSession.signIn();
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // A status other than 0 means the availability request was answered and not merely
        // recorded, so the button is checked after the screen had the answer.
        Jobs.waitFor(() -> !text(activity, R.id.text_help_title).isEmpty()
                && StubServer.start().last("/UserManual/IsUserManualAvailable") != null
                && StubServer.start().last("/UserManual/IsUserManualAvailable").status != 0);
        Jobs.waitFor(() -> !activity.progressDialog2.isShowing());
        assertEquals(View.GONE, activity.userManualButton.getVisibility());
        // Help data is still requested when there is no manual.
        assertNotNull(StubServer.start().last("/Help/GetData"));
    }
}
