/*
 * Three Robolectric tests sign in, open the account screen and wait until the display fragment is
 * added under its class name. The edit helper clicks the edit icon and runs the main looper so the
 * fragment change completes. It then returns the edit fragment, found by its class-name tag. One
 * test saves edited address and phone fields and reopens the screen to see them. Another checks
 * that invalid input gets field errors and sends nothing, and the last changes the password and
 * reads the new value from the stub's user store.
 */
package com.garrelia.prm.patient.screen.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.myaccount.MyAccountDisplayFragment;
import app.myaccount.MyAccountEditFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * My account shows the server's details, saves an edited address and phones, and changes
 * the password. The session comes from the stub's token endpoint (SignedInSession).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest extends JobTest {

    private static MyAccountActivity open() throws Exception {
        SignedInSession.signIn();
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Fragments are looked up by their class name used as the tag, so changing that tag breaks
        // these lookups.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MyAccountDisplayFragment.class.getName()) != null);
        return activity;
    }

    private static String text(MyAccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MyAccountEditFragment edit(MyAccountActivity activity) {
        activity.findViewById(R.id.ic_myaccount_edit_profile).performClick();
        // Idling the main looper runs the pending fragment change, so the edit fragment can be
        // found right after the click.
        shadowOf(Looper.getMainLooper()).idle();
        return (MyAccountEditFragment) activity.getSupportFragmentManager().findFragmentByTag(MyAccountEditFragment.class.getName());
    }

    @Test
    public void showsTheAccountAndSavesTheEditedAddressAndPhones() throws Exception {
        MyAccountActivity activity = open();
        // The message argument is the shown text, so a failure prints what the screen held.
        assertTrue(text(activity, R.id.text_myaccount_mail), text(activity, R.id.text_myaccount_mail).contains("marie.durand@mail.example"));
        assertTrue(text(activity, R.id.text_myaccount_city).contains("Nantes"));
        assertTrue(text(activity, R.id.text_myaccount_login).contains("marie.durand"));

        MyAccountEditFragment form = edit(activity);
        assertEquals("rue des Lilas", form.streetField.getText().toString());
        form.streetNumberField.setText("3");
        form.streetField.setText("place Royale");
        form.cityField.setText("Rezé");
        form.zipcodeField.setText("44400");
        form.phone1Field.setText("612345678");
        // The password confirmation is filled because the save is refused without it, as the
        // second test shows.
        form.passwordConfirmationField.setText("Parc-2026!");
        activity.findViewById(R.id.button_myaccount_save).performClick();
        // The wait needs the 200 answer and not just the recorded request, so the reopen below
        // comes after the edit was accepted.
        Jobs.waitFor(() -> StubServer.start().last("/Account/EditMyAccount") != null
                && StubServer.start().last("/Account/EditMyAccount").status == 200);
        JsonObject sent = JsonParser.parseString(StubServer.start().last("/Account/EditMyAccount").body).getAsJsonObject();
        assertEquals("place Royale", sent.getAsJsonObject("address").get("street").getAsString());
        assertEquals("Rezé", sent.getAsJsonObject("address").get("city").getAsString());
        // Spaces are removed and only the ending is compared, because the sent cell number may
        // carry a country prefix or grouping in front of 612345678.
        assertTrue(sent.get("cellPhoneNumber").getAsString(), sent.get("cellPhoneNumber").getAsString().replace(" ", "").endsWith("612345678"));
        // The phone left as shown is saved as it was.
        assertEquals("+33240000001", sent.get("phoneNumber").getAsString().replace(" ", ""));

        // The next open shows what was saved.
        MyAccountActivity again = open();
        // open() signs in and builds a new activity, so these values are loaded again rather than
        // kept from the first screen.
        assertTrue(text(again, R.id.text_myaccount_city).contains("Rezé"));
        assertTrue(text(again, R.id.text_myaccount_address).contains("place Royale"));
    }

    @Test
    public void anInvalidEmailOrAMissingPasswordIsRefusedBeforeSending() throws Exception {
        MyAccountActivity activity = open();
        MyAccountEditFragment form = edit(activity);
        form.emailField.setText("marie.durand-at-mail");
        form.passwordConfirmationField.setText("");
        activity.findViewById(R.id.button_myaccount_save).performClick();
        // Both errors are already set when the click returns, before the looper runs.
        assertNotNull(form.emailField.getError());
        assertNotNull(form.passwordConfirmationField.getError());
        // Idling the looper lets anything the click queued run, so the null check proves no edit
        // request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StubServer.start().last("/Account/EditMyAccount"));
    }

    @Test
    public void changesThePassword() throws Exception {
        MyAccountActivity activity = open();
        activity.findViewById(R.id.button_myaccount_edit_password).performClick();
        // The looper runs so the change-password fragment is shown before its fields are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edit_fragmentchangepwd_oldpassword)).setText("Parc-2026!");
        ((EditText) activity.findViewById(R.id.edit_fragmentchangepwd_newpassword)).setText("Loire-2027!");
        ((EditText) activity.findViewById(R.id.edit_fragmentchangepwd_confirmpassword)).setText("Loire-2027!");
        activity.findViewById(R.id.button_fragmentchangepwd_save).performClick();
        Jobs.waitFor(() -> StubServer.start().last("/Account/ChangePatientPassword") != null
                && StubServer.start().last("/Account/ChangePatientPassword").status == 200);
        // The stub keeps the new password on the user record found by login, so success is read
        // from the store.
        assertEquals("Loire-2027!", StubServer.start().store().find("users", "login", "marie.durand").get("password").getAsString());
    }
}
