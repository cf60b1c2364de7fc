/*
 * Robolectric tests of the start screen through the real Application, without the stub server. One
 * starts with nothing stored and follows the login path through its consent dialog. The other
 * seeds an account, a profile, the consent flag and tokens in preferences before starting, then
 * removes that account. Started activities are read from the shadow's queue rather than launched.
 * forgetSession runs after each test so that stored session state does not carry into the next.
 */
package com.garrelia.prm.patient.screen.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.auth.AppPreferences;
import app.auth.ReportManager;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.google.gson.Gson;
import com.sainthilaire.prm.patient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start, through the real Application and StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Runs after each test, pass or fail, so both tests start from the state Jobs.forgetSession
     * leaves.
     */
    @After
    public void forgetSession() throws InterruptedException {
        Jobs.forgetSession();
    }

    private static StartActivity start() {
        // setup runs create, start and resume, so the layouts are final when they are asserted.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static Intent nextStarted(StartActivity activity) {
        // Each call pops the next queued intent and returns null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withNoAccountTheLoginButtonsShowAndTheFirstClickAsksCookieConsent() {
        StartActivity activity = start();
        assertEquals(View.VISIBLE, activity.loginButtonsLayout.getVisibility());
        assertEquals(View.GONE, activity.accountItemLayout.getVisibility());
        assertEquals(View.GONE, activity.createUserButton.getVisibility());

        // The first click shows a consent dialog that cannot be cancelled and starts nothing. Only
        // its positive button leads to the login intent.
        activity.findViewById(R.id.button_start_use_id).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        assertFalse(shadowOf(consent).isCancelable());
        assertNull("nothing starts before consent", nextStarted(activity));
        // Its button reads on the dialog's white background.
        assertNotEquals(Color.WHITE, consent.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextStarted(activity);
        assertEquals(AuthenticateActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries fromAuthenticateScreen set to true.
        assertTrue(login.getBooleanExtra("fromAuthenticateScreen", false));

        // Once accepted, the click goes on and no dialog shows again.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.button_start_use_id).performClick();
        // Consent is remembered after acceptance, so the second click starts the login screen
        // directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AuthenticateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aStoredAccountShowsItsRowAndCanBeRemoved() {
        Gson gson = new Gson();
        Account account = gson.fromJson("{\"userId\":\"U1\",\"fullname\":\"Marie Durand\",\"login\":\"marie.durand\","
                + "\"gender\":\"FEMALE\",\"clinicRegister\":{\"clinicId\":1,\"name\":\"Clinique du Parc\"}}", Account.class);
        // The Application has run: its preferences store takes the account.
        AppPreferences.getInstance().saveAccount(account);
        // An account is stored only after a login, so consent was given then.
        ((SharedPreferences) AppPreferences.getInstance().preferences).edit().putBoolean("cookie_cnil", true).commit();
        // The shared instance's primary profile carries the same user id as the stored account.
        ReportManager.getOrCreateSharedInstance().primary = gson.fromJson("{\"uId\":\"U1\",\"fullName\":\"Marie Durand\"}", UserProfile.class);
        // Tokens are put in shared_pref so that disconnect has something to delete. They are
        // checked before and after confirming.
        SharedPreferences tokens = RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", 0);
        tokens.edit().putString("key_token_response", "t").putString("key_refresh_token_response", "r").commit();

        StartActivity activity = start();
        assertEquals(View.GONE, activity.loginButtonsLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.accountItemLayout.getVisibility());
        assertEquals("Marie Durand", activity.fullNameView.getText().toString());
        // The account's FEMALE gender selects the female drawable for the row.
        assertEquals(R.drawable.ic_gender_female, shadowOf(activity.genderImageView.getDrawable()).getCreatedFromResId());

        // A long press enters edit mode.
        assertTrue(activity.accountItemLayout.performLongClick());
        // Edit mode sets the flag and marks the row selected.
        assertTrue(activity.accountEditing);
        assertTrue(activity.accountItemLayout.isSelected());

        // Disconnect asks whether to remove the account; the stored tokens go only once it is confirmed.
        activity.disconnectButton.performClick();
        assertTrue(tokens.contains("key_token_response"));
        assertTrue(activity.removeAccountDialog.isShowing());

        activity.removeAccountDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the removal work posted by the confirm button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tokens.contains("key_token_response"));
        assertFalse(tokens.contains("key_refresh_token_response"));
        assertTrue(AppPreferences.getInstance().getAccounts(null).isEmpty());
        // With no account left, the screen falls back to the login buttons.
        assertEquals(View.VISIBLE, activity.loginButtonsLayout.getVisibility());
        assertEquals(View.GONE, activity.accountItemLayout.getVisibility());
    }
}
