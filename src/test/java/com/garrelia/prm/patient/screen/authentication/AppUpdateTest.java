/*
 * Drives the sign-in against a server whose stored minimum mobile version is higher than the one
 * the app sends, then checks the dialog that stops the login and where its buttons lead. Both
 * tests start from the private helper, which raises the server's minimum, submits the sign-in
 * through Browser and waits for the dialog fragment. One test presses the positive button at once;
 * the other presses the negative button first, which changes both the message and the positive
 * button's target.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.auth.ReportManager;
import app.legalnotice.AppUpdateDialog;

import com.garrelia.prm.patient.Jobs;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** A server that wants a newer app (0x315) stops the login with the forced-update dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends SignInFixture {

    @Test
    public void anOutdatedAppIsStoppedByTheUpdateDialogWhichOpensTheStore() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        AppUpdateDialog dialog = updateDialog(activity);
        assertEquals(activity.getString(R.string.dialogupdate_must_update_title),
                ((TextView) dialog.getView().findViewById(R.id.dialog_fragment_app_update_title)).getText().toString());
        // The app sends 3.23.1 in the mobileVersion header of its user-info call, which is lower
        // than the 4.0 minimum that updateDialog stores.
        assertEquals("3.23.1", StubServer.start().last("/Account/UserInfo").header("mobileVersion"));
        // While the dialog blocks the login, no primary profile is kept.
        assertNull(ReportManager.getOrCreateSharedInstance().primary);

        // Before any refusal, the positive button opens the store page for the app's own package.
        dialog.getView().findViewById(R.id.dialog_fragment_app_update_positive).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sainthilaire.prm.patient", store.getDataString());
    }

    @Test
    public void iCannotUpdateOffersTheClinicsWebAddress() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        AppUpdateDialog dialog = updateDialog(activity);
        // Refusing the update replaces the dialog's text with a message naming the app and the
        // clinic's host, so the wait polls until that same dialog is showing it.
        dialog.getView().findViewById(R.id.dialog_fragment_app_update_negative).performClick();
        String message = activity.getString(R.string.dialogupdate_impossible_update_message,
                activity.getString(R.string.app_name), "api.clinique-des-lilas.example");
        Jobs.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing() && message.contentEquals(
                ((TextView) dialog.getView().findViewById(R.id.dialog_fragment_app_update_message)).getText()));

        // After the negative button, the positive button opens the clinic's web address instead of
        // the store.
        dialog.getView().findViewById(R.id.dialog_fragment_app_update_positive).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://api.clinique-des-lilas.example", site.getDataString());
    }

    /** Signs in to a server that wants a newer app: the update dialog it stops on. */
    private static AppUpdateDialog updateDialog(AuthenticateActivity activity) throws Exception {
        // The minimum has to be raised before the sign-in, because the dialog appears during it.
        StubServer.start().store().data().addProperty("minMobileVersion", "4.0");
        Browser.signIn(activity, "paul.martin", "Lilas-2026!");
        // The dialog is kept in the framework fragment manager under the tag "dialog", not in the
        // support manager that holds the login fragments. The wait covers the sign-in's
        // asynchronous steps.
        Jobs.waitFor(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        return (AppUpdateDialog) activity.getFragmentManager().findFragmentByTag("dialog");
    }
}
