/*
 * Walks the create-account screen through its four steps and into the activation step that
 * follows. The helpers open the screen, read the step from its presenter, press Next and then run
 * the main looper, pick a clinic and fill the personal details. After the last step the test
 * checks the CreateAccount request and the activation-code request by e-mail in the stub store. It
 * then posts the clinic's sign-in form as a browser would, checking that the new password is
 * accepted and a wrong one is not.
 */
package com.garrelia.prm.patient.screen.createuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.createuser.ContactFragment;
import app.createuser.DescriptionFragment;
import app.createuser.ui.CreateUserPresenter;
import app.legalnotice.ActivationResendCodeFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Create an account in four steps, then ask for its activation code; the account can sign in. */
@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest extends JobTest {

    /** The screen as the manifest declares it, on step 1 with the clinics loaded. */
    private static CreateUserActivity open() throws InterruptedException {
        // The intent names only the class, as the manifest would start it, with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateUserActivity.class);
        ActivityController<CreateUserActivity> controller = Robolectric.buildActivity(CreateUserActivity.class, intent);
        CreateUserActivity activity = controller.setup().get();
        // The clinic list must be loaded and the loading dialog closed before any row can be
        // picked.
        Jobs.waitFor(() -> activity.clinicFragment.adapter.registers != null && !activity.loadingDialog.isShowing());
        return activity;
    }

    private static int step(CreateUserActivity activity) {
        // The step is kept by the presenter, so it is read through a cast to CreateUserPresenter.
        return ((CreateUserPresenter) activity.presenter).step;
    }

    private static void next(CreateUserActivity activity) throws InterruptedException {
        activity.findViewById(R.id.button_create_user_next).performClick();
        // Idling the main looper runs the work the click posts, so the step can be read straight
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickClinic(CreateUserActivity activity, int position) throws InterruptedException {
        RecyclerView list = activity.clinicFragment.recyclerView;
        // The row at a position has no view holder until the list has bound it, so the click waits
        // for it.
        Jobs.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void fillDescription(CreateUserActivity activity) throws InterruptedException {
        DescriptionFragment description = activity.personalInfoFragment;
        description.firstNameInput.setText("Claire");
        description.lastNameInput.setText("Fontaine");
        description.genderGroup.check(R.id.rb_cu_female);
        description.birthdateInput.performClick();
        assertTrue(description.birthdatePicker.isShowing());
        // Picker months count from zero, so 4 is May. The body below holds 1990-05-03.
        description.birthdatePicker.updateDate(1990, 4, 3);
        // Unlike the patient form, this goes through the dialog's real OK button.
        description.birthdatePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field is filled by the picker's callback, so the wait holds until the text appears.
        Jobs.waitFor(() -> description.birthdateInput.getText().length() > 0);
    }

    @Test
    public void createsAnAccountThatCanSignIn() throws Exception {
        CreateUserActivity activity = open();
        // Only the clinics that allow self-registration are offered.
        assertEquals(1, activity.clinicFragment.adapter.registers.length);
        assertEquals("Clinique du Parc", activity.clinicFragment.adapter.registers[0].getName());
        pickClinic(activity, 0);
        next(activity);
        assertEquals(2, step(activity));
        // The progress bar follows the step number.
        assertEquals(2, activity.progressBar.getProgress());

        // Next with empty fields shows their errors; typing takes each away (the validation watchers).
        DescriptionFragment description = activity.personalInfoFragment;
        // Next on an empty step 2 keeps the step, and the first and last name errors show.
        next(activity);
        assertEquals(2, step(activity));
        assertEquals(View.VISIBLE, description.firstNameValidation.getVisibility());
        assertEquals(View.VISIBLE, description.lastNameValidation.getVisibility());
        fillDescription(activity);
        assertEquals(View.GONE, description.firstNameValidation.getVisibility());
        assertEquals(View.GONE, description.lastNameValidation.getVisibility());
        assertEquals(View.GONE, description.birthdateValidation.getVisibility());
        next(activity);
        assertEquals(3, step(activity));

        ContactFragment contact = activity.phoneFragment;
        next(activity);
        assertEquals(View.VISIBLE, contact.phoneNumberValidation.getVisibility());
        // Typing a digit string is enough to clear the phone error. The number is sent below with
        // +33 in front.
        contact.phoneNumberInput.setText("612345678");
        assertEquals(View.GONE, contact.phoneNumberValidation.getVisibility());
        contact.emailInput.setText("claire.fontaine@mail.example");
        assertEquals(View.GONE, contact.emailValidation.getVisibility());
        next(activity);
        assertEquals(4, step(activity));

        activity.passwordFragment.newPasswordField.setText("Fontaine.90");
        activity.passwordFragment.confirmPasswordField.setText("Fontaine.90");
        next(activity);
        // Account creation answers asynchronously, so the step moves to 5 only after the request
        // is done.
        Jobs.waitFor(() -> step(activity) == 5);

        StubServer.Recorded created = StubServer.start().last("/Account/CreateAccount");
        // The request goes to the host of the clinic picked in step 1.
        assertEquals("api.clinique-du-parc.example", created.host);
        assertTrue(created.body, created.body.contains("\"cellPhoneNumber\":\"+33612345678\""));
        // The female radio button is sent as gender 2.
        assertTrue(created.body, created.body.contains("\"gender\":2"));
        assertTrue(created.body, created.body.contains("\"birthDate\":\"1990-05-03T00:00:00\""));

        // The result: the activation code offered by SMS or e-mail.
        ActivationResendCodeFragment confirmation = activity.confirmationFragment;
        Jobs.waitFor(() -> confirmation.getView() != null);
        // On the activation step the Next button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.button_create_user_next).getVisibility());
        confirmation.getView().findViewById(R.id.button_activationresend_email).performClick();
        // The wait holds until the latest dialog is showing with a message view whose text equals
        // the mail-success string. Only then has the resend request answered.
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && activity.getString(R.string.dialogactivation_resend_mail_success).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        StubServer.Recorded activation = StubServer.start().last("/Account/RequestAccountActivationByLogin");
        assertTrue(activation.body, activation.body.contains("\"Login\":\"claire.fontaine@mail.example\""));
        // The resend is pinned to this notification type, the one sent for the e-mail button.
        assertTrue(activation.body, activation.body.contains("\"NotificationType\":4"));
        // The stub store records where the activation code went, under the account's login.
        JsonObject user = StubServer.start().store().find("users", "login", "claire.fontaine@mail.example");
        assertEquals("claire.fontaine@mail.example", user.get("activationCodeSentTo").getAsString());

        // The account signs in at its clinic's sign-in form, and a wrong password does not.
        assertEquals(302, signIn("claire.fontaine@mail.example", "Fontaine.90"));
        assertEquals(401, signIn("claire.fontaine@mail.example", "Fontaine.91"));
    }

    /** Plays the browser: posts the clinic's sign-in form; 302 (back to the app with a code) when accepted. */
    private static int signIn(String login, String password) throws Exception {
        // The form is URL-encoded by hand. Each value goes through SignedInSession.encode so
        // characters such as @ and : are escaped.
        String form = "client_id=prm-patient-parc&response_type=code&redirect_uri="
                + SignedInSession.encode("com.sainthilaire.prm.patient:/auth.example")
                + "&login=" + SignedInSession.encode(login) + "&password=" + SignedInSession.encode(password);
        // No token is passed, because a browser posting this form has none.
        HttpURLConnection connection = SignedInSession.open("POST", "https://login.clinique-du-parc.example/realms/parc/authorize", form, null);
        return connection.getResponseCode();
    }
}
