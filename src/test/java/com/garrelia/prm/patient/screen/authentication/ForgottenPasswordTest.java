/*
 * Walks the forgotten-password path from the start screen. The login fragment's menu opens the
 * reset fragment, which requires a notification method. A change-password fragment in reset mode
 * then refuses passwords that don't match, and otherwise sends the reset request to the chosen
 * clinic's host. The server's refusal appears in the activity's error dialog and clears the form.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import app.auth.AppPreferences;
import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.ForgottenPasswordFragment;
import app.legalnotice.LoginFragment;
import app.legalnotice.PasswordMode;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.google.gson.JsonParser;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The forgotten password, from the login screen's menu to the reset request. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest extends SignInFixture {

    @Test
    public void theResetNeedsAWayAndMatchingPasswordsThenReachesTheClinicWhichAnswers() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((SharedPreferences) AppPreferences.getInstance().preferences).edit().putBoolean("cookie_cnil", true).commit();
        start.findViewById(R.id.button_start_use_id).performClick();
        // The AuthenticateActivity under test is built from the intent that the start screen's
        // button started.
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        LoginFragment login = shown(activity, AuthenticateActivity.ACCOUNT_FRAGMENT_TAG);
        // The menu item is handed to the login fragment directly, using the options menu that
        // Robolectric keeps for the activity.
        login.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.login_menu_forgotten_password));
        // The forgotten-password fragment is found under a tag made of the activity's class name
        // and the fragment's class name.
        ForgottenPasswordFragment forgotten = shown(activity,
                AuthenticateActivity.class.getName() + "." + ForgottenPasswordFragment.class.getName());
        // The clinic list loads asynchronously, so the selection waits for it; position 2 is the
        // spinner's third entry.
        Jobs.waitFor(() -> forgotten.clinics != null);
        forgotten.clinicSpinner.setSelection(2);
        View validate = forgotten.getView().findViewById(R.id.button_fragmentresetpassword_validate);
        // With no notification method chosen, validation stops with a toast and the fragment stays
        // resumed.
        validate.performClick();
        assertEquals("Veuillez saisir une méthode de notification", ShadowToast.getTextOfLatestToast());
        assertTrue(forgotten.isResumed());

        forgotten.methodRadioGroup.check(R.id.radiobutton_resetpassword_mail);
        validate.performClick();
        // Choosing mail lets validation go on to a ChangePasswordFragment in reset mode, shown
        // under the clinic fragment tag.
        ChangePasswordFragment reset = shown(activity, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
        assertEquals(PasswordMode.RESET_PASSWORD, reset.state);
        reset.newPasswordField.setText("Lilas-2031!");
        reset.confirmPasswordField.setText("Lilas-2031");
        // The two passwords differ only by the final character, so the check happens locally: the
        // confirm layout shows the error and no reset request reaches the server.
        reset.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();
        assertEquals(activity.getString(R.string.fragmentchangepassword_error_confirm), reset.confirmPasswordLayout.getError().toString());
        assertNull(StubServer.start().last("/Account/ResetPassword"));

        reset.confirmPasswordField.setText("Lilas-2031!");
        reset.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        // The request went to the host of the clinic at position 2 and carries the new password in
        // its JSON body. The server's refusal becomes the dialog message, and the new-password
        // field is emptied.
        StubServer.Recorded request = StubServer.start().last("/Account/ResetPassword");
        assertEquals("api.clinique-des-lilas.example", request.host);
        assertEquals("Lilas-2031!", JsonParser.parseString(request.body).getAsJsonObject().get("newPassword").getAsString());
        assertEquals("Unknown login or security code", shadowOf(activity.errorDialog).getMessage().toString());
        assertEquals("the form is cleared for another try", "", reset.newPasswordField.getText().toString());
    }
}
