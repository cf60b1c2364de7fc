/*
 * Drives the course screen against the stub server and checks each thing it shows or starts. The
 * helper open signs in, builds the activity and waits for its loading dialog to close, so every
 * test reads fields only after the server has answered. The first test checks the summary, the QR
 * code request and the three intents the screen starts. The second goes through the authentication
 * screen's stay list and checks that a fresh course screen shows the chosen stay. The third
 * empties the stub's course data before opening and checks the placeholders and the dialog that
 * replaces dialling.
 */
package com.garrelia.prm.patient.screen.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * The course screen shows the stay's summary and QR code from the server, dials the
 * nurse, opens the QR code in the image viewer and reopens authentication to change stay.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest extends JobTest {

    /**
     * Each test opens the screen through this helper. Signing in comes first because the screen's
     * requests need the session. The wait matters because fields read while the dialog still shows
     * would hold no server data yet.
     */
    private static CourseActivity open() throws Exception {
        SignedInSession.signIn();
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        Jobs.waitFor(() -> !activity.loadingDialog.isShowing());
        return activity;
    }

    @Test
    public void showsTheStayAndOpensTheDialerTheQrCodeAndTheStayChoice() throws Exception {
        // A dialer, as the device has.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        // The filter matches ACTION_DIAL with the default category and the tel scheme.
        // Robolectric's package manager can then resolve the implicit intent the phone field
        // starts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);
        CourseActivity activity = open();
        // The QR loader is hidden once the image request has answered, so the drawable checked
        // below is set by then.
        Jobs.waitFor(() -> activity.qrCodeLoader.getVisibility() == View.GONE);

        assertEquals("Clinique du Parc", activity.clinicValue.getText().toString());
        assertEquals("Prothèse totale de hanche", activity.entryReasonValue.getText().toString());
        assertEquals("Suivi orthopédique", activity.followupReasonValue.getText().toString());
        assertEquals("Dr Anne Morel", activity.doctorValue.getText().toString());
        assertEquals("PARC-7K2Q", activity.companionCode.getText().toString());
        // Pre-admission closed, pre-op in progress, not in appointment mode (data-steps.json).
        assertEquals(activity.getResources().getStringArray(R.array.activitycourse_steps)[3], activity.stepDescription.getText().toString());
        assertEquals(View.VISIBLE, activity.qrCodeLayout.getVisibility());
        assertNotNull(activity.qrCodeImage.getDrawable());
        // Only the start of the query is compared, so whatever width value follows the stay uid is
        // accepted.
        assertTrue(StubServer.start().last("/Account/PatientStayQRCode").query.startsWith("PatientStayUid=STAY-0001&width="));

        // Each getNextStartedActivity call takes the next intent from the shadow's queue in order.
        // The three clicks here are therefore checked one by one.
        activity.nursePhoneValue.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02 40 00 00 99", dial.getDataString());

        activity.qrCodeImage.performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDialogActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("ACTION_QRCODE_IMAGE", image.getAction());
        assertEquals("STAY-0001", image.getStringExtra("EXTRA_PATIENTSTAY_ID"));

        // The change-stay button must start the authentication screen, not the course screen.
        activity.findViewById(R.id.button_course_display_followups).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthenticateActivity.class.getName(), change.getComponent().getClassName());
        // The value is pinned as the test sees it, the flags of the UIAction parcelled into the
        // extra.
        assertEquals(2, ((UIAction) change.getParcelableExtra("EXTRA_UI_ACTION")).getFlagActions());
    }

    @Test
    public void afterAStayChangeTheCourseShowsThatStay() throws Exception {
        // The course's "change stay" opens the stay list, where the old stay is chosen.
        CourseActivity first = open();
        first.findViewById(R.id.button_course_display_followups).performClick();
        // Building the authentication screen from the intent the course started gives it the same
        // extras, including the UI action checked in the first test.
        AuthenticateActivity change = Robolectric.buildActivity(AuthenticateActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // The fragment is found by tag first and its view is checked second, because the fragment
        // can be attached before its view exists.
        Jobs.waitFor(() -> change.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.TWELFTH_FRAGMENT_TAG) != null
                && change.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.TWELFTH_FRAGMENT_TAG).getView() != null);
        ViewPager old = change.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.TWELFTH_FRAGMENT_TAG).getView()
                .findViewById(R.id.viewpager_stay_old);
        // The first page of the old-stays pager holds the stay chosen here.
        old.getChildAt(0).findViewById(R.id.layout_stay_item).performClick();
        // The choice is handled once the authentication screen starts its next activity. Only a
        // peek is used, so the intent stays queued.
        Jobs.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);

        // The second stay (STAY-0002, operated on 2025-03-04) has no course details: its row and clinic still show.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        Jobs.waitFor(() -> !course.loadingDialog.isShowing());
        assertEquals("Clinique du Parc", course.clinicValue.getText().toString());
        assertEquals("Arthroscopie du genou", course.entryReasonValue.getText().toString());
        assertEquals("Rééducation", course.followupReasonValue.getText().toString());
        assertEquals("Dr Luc Bernard", course.doctorValue.getText().toString());
        assertEquals("04/03/2025", course.interventionDateValue.getText().toString());
        // With no course details, the phone and companion code fall back to the " - " placeholder
        // and the QR block is hidden.
        assertEquals(" - ", course.nursePhoneValue.getText().toString());
        assertEquals(" - ", course.companionCode.getText().toString());
        assertEquals(View.GONE, course.qrCodeLayout.getVisibility());
    }

    @Test
    public void withoutCourseDetailsTheQrCodeIsHiddenAndNoNumberIsDialled() throws Exception {
        // An empty stayCourses array is put into the stub's data before the screen opens, so the
        // stay has no course details to load.
        StubServer.start().store().data().add("stayCourses", new com.google.gson.JsonArray());
        CourseActivity activity = open();
        assertEquals(View.GONE, activity.qrCodeLayout.getVisibility());
        assertEquals(" - ", activity.nursePhoneValue.getText().toString());
        // No QR request reaches the server when there are no course details.
        assertNull(StubServer.start().last("/Account/PatientStayQRCode"));

        // Clicking the placeholder phone starts nothing. An alert dialog shows instead.
        activity.nursePhoneValue.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
