/*
 * Drives the account-activation screens of AuthenticateActivity against the stub server, at clinic
 * 2. One patient's first login must confirm identity and birth date, then create a password.
 * Another patient's account must be activated with a code sent by SMS or e-mail. Each test gets
 * every fragment from shown by its tag, clicks through it, and checks the screen, the stub's
 * stored user and its recorded requests. Server answers arrive on other threads, so each server
 * step is followed by Jobs.waitFor on a visible result. askCode and pickDate wrap the two dialog
 * sequences.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.auth.AppPreferences;
import app.auth.ReportManager;
import app.legalnotice.ActivationCodeFragment;
import app.legalnotice.ActivationConfirmIdentityFragment;
import app.legalnotice.ActivationReminderFragment;
import app.legalnotice.ActivationSuccessFragment;
import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.ConfirmBirthdateFragment;
import app.legalnotice.DatePickerFragment;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** A patient whose server data says so activates the account before going on. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivationTest extends SignInFixture {

    @Test
    public void aFirstLoginConfirmsIdentityAndBirthDateThenCreatesThePassword() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        Browser.signIn(activity, "luc.bernard", "Lilas-2028!");
        // The tag names do not follow the screen order: the first activation screen is NINTH, the
        // next TENTH, then ELEVENTH.
        ActivationSuccessFragment success = shown(activity, AuthenticateActivity.NINTH_FRAGMENT_TAG);
        success.getView().findViewById(R.id.button_activationsuccess_next).performClick();
        ActivationConfirmIdentityFragment identity = shown(activity, AuthenticateActivity.TENTH_FRAGMENT_TAG);
        TextView name = identity.getView().findViewById(R.id.text_activation_confirmidentity_content);
        assertEquals("Are you Luc Bernard?", name.getText().toString());
        identity.getView().findViewById(R.id.button_activation_confirmidentity_yes).performClick();

        ConfirmBirthdateFragment birthDate = shown(activity, AuthenticateActivity.ELEVENTH_FRAGMENT_TAG);
        // The picker's month counts from 0, so month 5 goes to the server as 06, as the request
        // check below confirms. The stub refuses this birth date.
        pickDate(activity, birthDate, 1975, 5, 4);
        // The birth-date check answers on another thread, so the looper runs until the error
        // dialog is up.
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals(activity.getString(R.string.fragmentactivationconfirmbirthdate_dialog_error),
                shadowOf(activity.errorDialog).getMessage().toString());
        assertTrue(StubServer.start().last("/Account/CheckPatientBirthDateByLogin").body.contains("\"BirthDate\":\"1975-06-04\""));
        activity.errorDialog.dismiss();
        // A day earlier is accepted, and the flow moves on to creating the password.
        pickDate(activity, birthDate, 1975, 5, 3);

        // Password creation reuses ChangePasswordFragment under CLINIC_FRAGMENT_TAG, with the
        // create-password title checked below.
        ChangePasswordFragment create = shown(activity, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
        assertEquals(activity.getString(R.string.fragmentchangepassword_createpassword_title),
                ((TextView) create.getView().findViewById(R.id.text_fragmentchangepwd_title)).getText().toString());
        assertTrue("no account is kept before the password exists", AppPreferences.getInstance().getAccounts(null).isEmpty());
        create.newPasswordField.setText("Genou-2027!");
        create.confirmPasswordField.setText("Genou-2027!");
        create.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();

        // After saving, the dashboard starts. The stub's user then holds the new password with the
        // first-login flag cleared, and a single account is kept under the user's full name.
        assertEquals(DashboardActivity.class.getName(), SignInTest.nextStarted(activity).getComponent().getClassName());
        JsonObject user = StubServer.start().store().find("users", "login", "luc.bernard");
        assertEquals("Genou-2027!", user.get("password").getAsString());
        assertFalse(user.get("userFirstLoginMustActivateAccount").getAsBoolean());
        assertEquals("Luc Bernard", AppPreferences.getInstance().getAccounts(null).get(0).getFullname());
    }

    @Test
    public void anAccountToActivateTakesANewAddressAndRefusesAWrongCode() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        Browser.signIn(activity, "emma.leroy", "Lilas-2029!");
        ActivationReminderFragment reminder = shown(activity, AuthenticateActivity.PROFILE_FRAGMENT_TAG);
        reminder.wayGroup.check(R.id.radiobutton_activation_mail);
        // Checking the mail way fills the input with the profile's current address.
        assertEquals("emma.leroy@mail.example", reminder.reminderInput.getText().toString());
        reminder.reminderInput.setText("emma.leroy@example.org");
        reminder.updateButton.performClick();
        // The profile update answers on another thread. Waiting on the shared profile's e-mail
        // shows that the app stored the server's result.
        Jobs.waitFor(() -> "emma.leroy@example.org".equals(((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getEmail()));
        assertEquals("emma.leroy@example.org", StubServer.start().store().find("users", "login", "emma.leroy")
                .getAsJsonObject("userProfile").get("email").getAsString());

        reminder.getView().findViewById(R.id.button_activation_use_code).performClick();
        ActivationCodeFragment code = shown(activity, AuthenticateActivity.SIXTH_FRAGMENT_TAG);
        // A wrong code first: the stub's error text appears unchanged in the activity's error
        // dialog.
        code.codeInput.setText("000000");
        code.getView().findViewById(R.id.button_activation_send_code).performClick();
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals("The activation code is wrong or has expired.", shadowOf(activity.errorDialog).getMessage().toString());
        activity.errorDialog.dismiss();

        // This code is accepted: the dashboard starts, a toast confirms it, and the stored user no
        // longer needs activation.
        code.codeInput.setText("735120");
        code.getView().findViewById(R.id.button_activation_send_code).performClick();
        assertEquals(DashboardActivity.class.getName(), SignInTest.nextStarted(activity).getComponent().getClassName());
        assertEquals(activity.getString(R.string.toastactivation_account_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.start().store().find("users", "login", "emma.leroy").get("userMustActivateAccount").getAsBoolean());
    }

    @Test
    public void aNewActivationCodeIsSentBySmsOrEMailOrRefused() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        Browser.signIn(activity, "emma.leroy", "Lilas-2029!");
        ActivationReminderFragment reminder = shown(activity, AuthenticateActivity.PROFILE_FRAGMENT_TAG);
        // The user record is fetched once and read after each request, so the stub must be
        // updating this same object.
        JsonObject user = StubServer.start().store().find("users", "login", "emma.leroy");
        // The SMS way is sent as NotificationType 2, and the code goes to the profile's phone
        // number.
        askCode(activity, reminder, R.id.radiobutton_activation_sms, R.string.dialogactivation_resend_sms_success);
        assertTrue(StubServer.start().last("/Account/RequestAccountActivationByLogin").body.contains("{\"Login\":\"emma.leroy\",\"NotificationType\":2}"));
        assertEquals("+33600000102", user.get("activationCodeSentTo").getAsString());
        askCode(activity, reminder, R.id.radiobutton_activation_mail, R.string.dialogactivation_resend_mail_success);
        assertEquals("emma.leroy@mail.example", user.get("activationCodeSentTo").getAsString());

        // Blanking the stored e-mail makes the next request fail, because the mail way is still
        // checked from the last askCode call.
        user.getAsJsonObject("userProfile").addProperty("email", "");
        reminder.getView().findViewById(R.id.button_activation_ask_code).performClick();
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals("No address to send the activation code to.", shadowOf(activity.errorDialog).getMessage().toString());
        // The waiting dialog closes on the error path too, not only on success.
        assertFalse(activity.waitingDialog.isShowing());
    }

    /** Asks for a new code by the way checked; the waiting dialog closes on the confirmation. */
    private static void askCode(AuthenticateActivity activity, ActivationReminderFragment reminder, int way, int confirmation)
            throws Exception {
        reminder.wayGroup.check(way);
        reminder.getView().findViewById(R.id.button_activation_ask_code).performClick();
        // The waiting dialog opens as soon as the button is clicked, before the server answers.
        assertTrue(activity.waitingDialog.isShowing());
        // The confirmation is whichever dialog is latest, is not the waiting dialog, and is
        // showing.
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != activity.waitingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.waitingDialog.isShowing());
        assertEquals(activity.getString(confirmation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Picks a date in the birth date's picker (month from 0) and goes on. */
    private static void pickDate(AuthenticateActivity activity, ConfirmBirthdateFragment birthDate, int year, int month, int day)
            throws Exception {
        birthDate.birthDateInput.performClick();
        // The input's click adds a DatePickerFragment tagged "datePicker", which may be committed
        // later, so the test waits for it.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerFragment picker = (DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // updateDate counts months from 0, like Calendar.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the picker is gone keeps the next pickDate call from finding the old
        // fragment under the same tag.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") == null);
        birthDate.getView().findViewById(R.id.button_activation_confirmbirthdate_next).performClick();
    }
}
