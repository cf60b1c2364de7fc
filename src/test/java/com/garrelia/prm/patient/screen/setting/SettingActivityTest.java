/*
 * Robolectric tests that drive the settings screen against the stub HTTP server with a signed-in
 * session. open() waits until two new account answers have arrived and background calls are done.
 * click() then resolves a preference in the settings fragment shown at that moment and idles the
 * main looper. Pages opened from the list are read back through the WebView shadow of the fragment
 * under SETTING_FRAGMENT_TAG. Server effects are checked through the stub's request log and its
 * store, so the assertions rest on the stub's seeded data.
 */
package com.garrelia.prm.patient.screen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.preference.Preference;

import app.auth.AppPreferences;
import app.patient.settings.SettingsFragment;
import app.patient.settings.WebPageFragment;
import app.settings.NotificationSettingsViewModel;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.Account;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sainthilaire.prm.patient.R;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.StubServer;

/**
 * Settings and notification settings, from SettingActivity as the drawer starts it. The
 * session comes from the stub's token endpoint (SignedInSession).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends JobTest {

    /**
     * Only answered requests count: a logged request to the account endpoint whose status is still
     * 0 is left out.
     */
    private static long accountAnswers() {
        return StubServer.start().requests().stream().filter(r -> r.path.endsWith("/Account/MyAccount") && r.status != 0).count();
    }

    /**
     * Starts the settings as the drawer does. onCreate and onResume each load the account and each
     * answer replaces the list: both answers are let in before the main looper runs, so the list
     * is built once.
     */
    private static SettingActivity open() throws InterruptedException {
        // Counted before setup so that answers from an earlier open in the same test, as in the
        // notification test that opens twice, cannot end the wait.
        long before = accountAnswers();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Polls at most 200 times 50 ms, about ten seconds. It stops once two new answers are in
        // and Jobs reports calls done. On timeout it still returns the activity, so a later
        // assertion fails instead of this loop.
        for (int i = 0; i < 200 && (accountAnswers() < before + 2 || !Jobs.callsDone()); i++) {
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * The settings list lives in the platform fragment manager, while openedPage reads the support
     * one. Pending transactions are run after the wait so the fragment returned is the one now
     * attached, not one still queued.
     */
    private static SettingsFragment settingsOf(SettingActivity activity) throws InterruptedException {
        Jobs.waitFor(() -> activity.getFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null);
        activity.getFragmentManager().executePendingTransactions();
        return (SettingsFragment) activity.getFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
    }

    /** Clicks a preference of the settings list that shows now (each account answer builds it anew). */
    private static void click(SettingActivity activity, int key) throws InterruptedException {
        SettingsFragment settings = settingsOf(activity);
        // Preference keys are string resources, so the id is resolved to its text first. An
        // unknown key gives a null preference and the click throws.
        Preference preference = settings.findPreference(settings.getString(key));
        preference.performClick();
        // Idling runs the transaction or dialog the click posted, so the caller sees its result at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView openedPage(SettingActivity activity) {
        // The fragment under this tag is cast to WebPageFragment, so it must be a page screen when
        // called.
        WebPageFragment page = (WebPageFragment) activity.getSupportFragmentManager().findFragmentByTag(SettingActivity.SETTING_FRAGMENT_TAG);
        return shadowOf(page.webView);
    }

    /**
     * Visits four entries in turn: the FAQ opens a portal URL, third-party software a bundled
     * asset, terms of use the URL stored for clinic 1, and about us a dialog. Back is pressed
     * after each page so that the next click finds the settings list again.
     */
    @Test
    public void settingsOpenThePortalPagesTheLegalNoticeAndAboutUs() throws Exception {
        SignedInSession.signIn();
        SettingActivity activity = open();
        SettingsFragment settings = settingsOf(activity);
        // The list's settings model is filled from the account answer, and email enabled reflects
        // the stub's seeded account.
        assertTrue(settings.settings.emailEnabled);
        assertNotNull(StubServer.start().last("/Account/MyAccount"));

        click(activity, R.string.prefkey_faq_key);
        assertEquals("https://www.patient-portal.example/FAQ", openedPage(activity).getLastLoadedUrl());
        // The page the WebView loads is the portal's (the test plays the WebView's part).
        HttpURLConnection faq = SignedInSession.open("GET", openedPage(activity).getLastLoadedUrl(), null, null);
        // Fetches the loaded URL through the signed-in session to show the stub really serves that
        // page.
        assertEquals(200, faq.getResponseCode());
        assertTrue(SignedInSession.read(faq).contains("<h1>FAQ</h1>"));
        assertEquals(activity.getString(R.string.prefkey_faq_title), activity.getSupportActionBar().getTitle().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(activity, R.string.prefkey_third_party_software_applications_key);
        assertEquals("file:///android_asset/thirdpartysoftware.html", openedPage(activity).getLastLoadedUrl());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(activity, R.string.prefkey_terms_of_use_key);
        // The terms URL is not fixed: it is read from the stub store's legal notice for clinic 1,
        // and the load is awaited because it follows a server call.
        String notice = StubServer.start().store().find("legalNotices", "clinicId", "1").get("url").getAsString();
        Jobs.waitFor(() -> notice.equals(openedPage(activity).getLastLoadedUrl()));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Reset so that the latest dialog can only be the one the about-us click opens.
        ShadowAlertDialog.reset();
        click(activity, R.string.prefkey_aboutus_key);
        Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String aboutUs = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(aboutUs, aboutUs.contains("PRM Patient is made by Garrelia for Clinique du Parc."));
    }

    @Test
    public void removingTheAccountAsksFirstThenForgetsIt() throws Exception {
        SignedInSession.signIn();
        // Stores one account so that removal has something to forget. The list is checked to be
        // non-empty before confirming, so only the positive button removes it.
        AppPreferences.getInstance().saveAccount(new Gson().fromJson("{\"userId\":\"USR-0001\",\"login\":\"marie.durand\"}", Account.class));
        SettingActivity activity = open();

        ShadowAlertDialog.reset();
        click(activity, R.string.prefkey_account_remove_key);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(AppPreferences.getInstance().getAccounts(null).isEmpty());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().getAccounts(null).isEmpty());
    }

    @Test
    public void aNotificationToggleIsSentAndShownOnTheNextOpen() throws Exception {
        SignedInSession.signIn();
        SettingActivity activity = open();
        // This entry opens no page. It starts NotificationActivity, whose intent is then built by
        // hand because Robolectric does not launch it.
        click(activity, R.string.prefkey_notif_container_key);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());

        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        CheckBox email = notifications.findViewById(R.id.mendatory_email_checkbox);
        CheckBox sms = notifications.findViewById(R.id.mendatory_sms_checkbox);
        assertTrue(email.isChecked());
        assertTrue(sms.isChecked());
        sms.performClick();
        // Waits for the update call to be answered with 200 before reading its body, so the body
        // is the one sent for the sms toggle.
        Jobs.waitFor(() -> StubServer.start().last("/Account/UpdateNotificationPreferences") != null
                && StubServer.start().last("/Account/UpdateNotificationPreferences").status == 200);
        JsonObject sent = JsonParser.parseString(StubServer.start().last("/Account/UpdateNotificationPreferences").body).getAsJsonObject();
        assertTrue(sent.get("mail").getAsBoolean());
        assertFalse(sent.get("sms").getAsBoolean());

        // Unticking the last channel ticks it back: one mandatory channel stays on.
        email.performClick();
        // Checked right after the click, so the rule that keeps one channel on acts without
        // waiting for the server.
        assertTrue(email.isChecked());
        assertFalse(sms.isChecked());
        // Waits until every update request so far has status 200, so that the reopen reads the
        // saved state.
        Jobs.waitFor(() -> StubServer.start().requests().stream().filter(r -> r.path.endsWith("/UpdateNotificationPreferences"))
                .allMatch(r -> r.status == 200));

        // The reopen counts from the current total of answers, so it waits for this open's own two
        // account loads.
        SettingActivity again = open();
        NotificationSettingsViewModel shown = settingsOf(again).settings;
        assertTrue(shown.emailEnabled);
        assertFalse(shown.smsEnabled);
    }
}
