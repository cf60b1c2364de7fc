/*
 * Checks the stay choice that comes after sign-in when the patient has more than one stay, and the
 * "change stay" entry that brings that list back. stayList waits for the list fragment under its
 * tag, staysRequests counts stay-list calls on the stub server, and pageText reads a field from
 * the first page of a pager. The first test signs in for real, clicks the active stay and checks
 * what was sent and kept before the dashboard opens. It then starts AuthenticateActivity with
 * UIAction flag 2. The second test closes that screen before the stays arrive and checks that the
 * flow still keeps them.
 */
package com.garrelia.prm.patient.screen.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.auth.ReportManager;
import app.auth2.AuthenticationFlow;
import app.base.AttachmentPresenter;
import app.legalnotice.StayListFragment;

import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** With several stays the list shows them, the chosen one is sent, and flag 2 brings the list back. */
@RunWith(RobolectricTestRunner.class)
public class StayChoiceTest extends SignInFixture {

    private static StayListFragment stayList(AuthenticateActivity activity) throws Exception {
        Jobs.waitFor(() -> {
            // The list lives under TWELFTH_FRAGMENT_TAG; the wait also needs its view, since the
            // pagers are looked up inside it.
            StayListFragment list = (StayListFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.TWELFTH_FRAGMENT_TAG);
            return list != null && list.getView() != null;
        });
        return (StayListFragment) activity.getSupportFragmentManager().findFragmentByTag(AuthenticateActivity.TWELFTH_FRAGMENT_TAG);
    }

    private static long staysRequests() {
        // The count covers every request recorded so far, so a new fetch shows up as an increase
        // of exactly one.
        return StubServer.start().requests().stream().filter(r -> r.path.endsWith("/FollowUp/GetPatientStaysLight")).count();
    }

    private static String pageText(View pager, int id) {
        // Only child 0 is read, the page the pager lays out first.
        return ((TextView) ((ViewPager) pager).getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenStayIsSentBeforeTheDashboardOpens() throws Exception {
        // marie.durand at clinic 1 has two stays, one active and one old, so the list is shown
        // instead of the dashboard.
        AuthenticateActivity activity = SignInTest.loginAt(1);
        Browser.signIn(activity, "marie.durand", "Parc-2026!");

        StayListFragment list = stayList(activity);
        View active = list.getView().findViewById(R.id.viewpager_stay_active);
        View old = list.getView().findViewById(R.id.viewpager_stay_old);
        assertEquals(1, ((ViewPager) active).getAdapter().getCount());
        assertEquals(1, ((ViewPager) old).getAdapter().getCount());
        assertTrue(pageText(active, R.id.text_stay_item_surgery_name).contains("Prothèse totale de hanche"));
        // The current stay is only sent in reaction to the click, never while the list is just
        // being displayed.
        assertNull("nothing is chosen before the click", StubServer.start().last("/FollowUp/SetCurrentPatientStay"));

        ((ViewPager) active).getChildAt(0).findViewById(R.id.layout_stay_item).performClick();
        // Clicking the active stay's card opens the dashboard, and by then STAY-0001 has been sent
        // and set as the session's stay.
        assertEquals(DashboardActivity.class.getName(), SignInTest.nextStarted(activity).getComponent().getClassName());
        assertTrue(StubServer.start().last("/FollowUp/SetCurrentPatientStay").body.contains("STAY-0001"));
        assertEquals("STAY-0001", ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId());

        // The dashboard's "change stay" (UIAction flag 2) drops the stay and shows the list again.
        long listed = staysRequests();
        // The intent is built the way AttachmentPresenter builds it for a UIAction with flag 2 and
        // no payload.
        AuthenticateActivity change = Robolectric.buildActivity(AuthenticateActivity.class, AttachmentPresenter.createIntent(
                RuntimeEnvironment.getApplication(), new UIAction((byte) 2, null), AuthenticateActivity.class)).setup().get();
        stayList(change);
        // The chosen stay is cleared from the session, and the list is fetched again exactly once.
        assertNull(ReportManager.getOrCreateSharedInstance().secondary);
        assertEquals(listed + 1, staysRequests());
    }

    @Test
    public void theStaysArrivingAfterTheScreenClosedAreKeptWithoutACrash() throws Exception {
        // An existing session stands in for the sign-in, so only the "change stay" request is in
        // flight.
        SignedInSession.signIn();
        // "Change stay" asks for the stays, and the screen closes before they arrive.
        ActivityController<AuthenticateActivity> change = Robolectric.buildActivity(AuthenticateActivity.class, AttachmentPresenter.createIntent(
                RuntimeEnvironment.getApplication(), new UIAction((byte) 2, null), AuthenticateActivity.class)).create();
        // The presenter is kept before destroy so its fields can still be read once the activity
        // is gone.
        AuthenticationFlow flow = (AuthenticationFlow) change.get().presenter;
        change.destroy();
        Jobs.waitFor(() -> flow.stays != null);
        // Idling the main looper runs whatever callbacks the late response posted; the test passes
        // only if none of them throws on the destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Both of the user's stays are stored on the flow.
        assertEquals(2, flow.stays.length);
    }
}
