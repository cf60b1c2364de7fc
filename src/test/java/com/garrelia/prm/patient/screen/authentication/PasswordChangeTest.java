/*
 * Signs in a user whose stored password has expired, which lands on the change-password form with
 * the server's password rules loaded. It checks a successful change as well as the refusals met
 * along the way. The rule icons follow each edit of the new password. A mismatched confirmation is
 * refused before any request is sent. A password that breaks the server's rules, or one already
 * used, is refused by the server and reported in the activity's error dialog.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.PasswordRulesFragment;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** An expired password must be changed before going on, against the server's password rules. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest extends SignInFixture {
    /**
     * These are the drawable ids that assertRules compares with the end icon of each rule text,
     * one for a met rule and one for an unmet rule.
     */
    private static final int MET = R.drawable.ic_password_rule_ok;
    private static final int UNMET = R.drawable.ic_password_rule_ko;

    /** Signs hugo.moreau in (expired password) up to the change form, rules loaded. */
    private static ChangePasswordFragment expiredPasswordForm(AuthenticateActivity activity) throws Exception {
        // This signs in with the expired account. The form appears under the clinic fragment tag,
        // and the wait covers the rules arriving asynchronously in the nested rules fragment.
        Browser.signIn(activity, "hugo.moreau", "Lilas-2030!");
        ChangePasswordFragment change = shown(activity, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
        Jobs.waitFor(() -> change.passwordRulesFragment.profile != null);
        return change;
    }

    @Test
    public void anExpiredPasswordIsChangedThenTheLoginGoesOn() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        ChangePasswordFragment change = expiredPasswordForm(activity);
        assertEquals(activity.getString(R.string.fragmentchangepassword_expiredpassword_title),
                ((TextView) change.getView().findViewById(R.id.text_fragmentchangepwd_title)).getText().toString());
        change.newPasswordField.setText("Hernie-2027!");
        change.confirmPasswordField.setText("Hernie-2027!");
        change.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();

        // After a valid change the login goes on to the dashboard, and the stored user holds the
        // new password with its expired flag cleared.
        assertEquals(DashboardActivity.class.getName(), SignInTest.nextStarted(activity).getComponent().getClassName());
        JsonObject user = StubServer.start().store().find("users", "login", "hugo.moreau");
        assertEquals("Hernie-2027!", user.get("password").getAsString());
        assertFalse(user.get("userPasswordValidityDurationHasExpired").getAsBoolean());
    }

    @Test
    public void theRulesShowMetOrUnmetAsTypedAndTheFormAndServerRefuseBadPasswords() throws Exception {
        AuthenticateActivity activity = SignInTest.loginAt(2);
        ChangePasswordFragment change = expiredPasswordForm(activity);
        PasswordRulesFragment rules = change.passwordRulesFragment;
        // The length rule asks for 8 characters, which decides the first icon in the cases below.
        assertEquals("At least 8 characters", rules.minLengthText.getText().toString());

        // Worked through the rules: "hernie" is 6 characters, all lower case, so only the
        // lower-case rule is met. "Hernie 27" is 9 characters with an upper case letter, lower
        // case letters, digits and a space, so all five rules are met; the space alone satisfies
        // the special-character rule.
        change.newPasswordField.setText("hernie");
        assertRules(rules, UNMET, UNMET, MET, UNMET, UNMET);
        change.newPasswordField.setText("Hernie 27");
        assertRules(rules, MET, MET, MET, MET, MET);

        change.confirmPasswordField.setText("Hernie 28");
        // The confirmation differs in its last digit, so the form refuses it and the
        // change-password endpoint is never called.
        change.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();
        assertEquals(activity.getString(R.string.fragmentchangepassword_error_confirm), change.confirmPasswordLayout.getError().toString());
        assertNull(StubServer.start().last("/Account/ChangePatientPassword"));

        // One the server's rules refuse (no special character): its message says so.
        change.newPasswordField.setText("Hernie27");
        change.confirmPasswordField.setText("Hernie27");
        change.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();
        // This time the request reaches the server, and its refusal text is the dialog's message.
        // Dismissing the dialog means the next wait succeeds only once a dialog is showing again.
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals("The new password is not valid: it does not meet the password rules",
                shadowOf(activity.errorDialog).getMessage().toString());
        activity.errorDialog.dismiss();

        // The account's current password is refused as already used, and the message shown is the
        // app's resource string for that case.
        change.newPasswordField.setText("Lilas-2030!");
        change.confirmPasswordField.setText("Lilas-2030!");
        change.getView().findViewById(R.id.button_fragmentchangepwd_save).performClick();
        Jobs.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals(activity.getString(R.string.fragmentchangepassword_error_password_already_used),
                shadowOf(activity.errorDialog).getMessage().toString());
    }

    /** The rule icons, in the order length, upper case, lower case, digit, special character. */
    private static void assertRules(PasswordRulesFragment rules, int length, int upper, int lower, int digit, int special) {
        // Index 2 of getCompoundDrawables is the end drawable. The resource it was created from
        // tells a met rule from an unmet one, and the failure message gives the rule's position,
        // from 0 for length to 4 for special character.
        TextView[] texts = {rules.minLengthText, rules.minUpperText, rules.minLowerText, rules.minNumberText, rules.minSpecialText};
        int[] expected = {length, upper, lower, digit, special};
        for (int i = 0; i < texts.length; i++) {
            assertEquals("rule " + i, expected[i], shadowOf(texts[i].getCompoundDrawables()[2]).getCreatedFromResId());
        }
    }
}
