/*
 * Drives the dashboard's navigation drawer under Robolectric after signing in. It checks the
 * header texts, then taps each menu item and reads which activity the shadow recorded as started
 * next. The helper opened performs a menu action and removes the oldest recorded start from the
 * shadow's queue, so the item assertions read the starts one by one in the order they were caused.
 * The second test edits the stay record in the stub server's store before signing in, so the
 * dashboard is built with two flags turned off.
 */
package com.garrelia.prm.patient.screen.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.screen.connected_device.ConnectedDeviceActivity;
import com.garrelia.prm.patient.screen.course.CourseActivity;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;
import com.garrelia.prm.patient.screen.help.HelpActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.garrelia.prm.patient.screen.timeline.TimelineActivity;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The drawer of the main screens: its header, its items and the screen each opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends JobTest {

    /**
     * Performs the item's action through the menu, which must report the item as handled. It then
     * takes the next started intent: null if nothing was started, otherwise the class name of its
     * component. getNextStartedActivity removes the intent it returns, so a later call never sees
     * the same start twice.
     */
    private static String opened(DashboardActivity activity, int itemId) {
        assertTrue(activity.navigationView.getMenu().performIdentifierAction(itemId, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachItemOpensItsScreenAndTheHeaderShowsTheStay() throws Exception {
        SignedInSession.signIn();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // drawer and its header view exist before they are queried.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, SignedInSession.dashboardIntent()).setup().get();

        // All three fields are looked up in header view 0 of the navigation view.
        TextView clinic = activity.navigationView.getHeaderView(0).findViewById(R.id.textview_drawer_clinic_name);
        TextView reason = activity.navigationView.getHeaderView(0).findViewById(R.id.textview_drawer_surgery_name);
        TextView name = activity.navigationView.getHeaderView(0).findViewById(R.id.textview_drawer_username);
        assertEquals("Clinique du Parc", clinic.getText().toString());
        assertEquals("Prothèse totale de hanche", reason.getText().toString());
        assertEquals("Marie Durand", name.getText().toString());
        // The dashboard's own item starts out checked, marking it as the current screen.
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_screen_tasks).isChecked());

        // The dashboard's own item only closes the drawer.
        assertNull(opened(activity, R.id.nav_screen_tasks));
        // Every other item must start exactly its target activity. Each call takes the start
        // caused by its own tap.
        assertEquals(CourseActivity.class.getName(), opened(activity, R.id.nav_screen_course));
        assertEquals(FollowUpListActivity.class.getName(), opened(activity, R.id.nav_screen_survey));
        assertEquals(MyStepsActivity.class.getName(), opened(activity, R.id.nav_screen_mysteps));
        assertEquals(DocumentActivity.class.getName(), opened(activity, R.id.nav_screen_documents));
        assertEquals(TimelineActivity.class.getName(), opened(activity, R.id.nav_screen_historic));
        assertEquals(MessagingActivity.class.getName(), opened(activity, R.id.nav_screen_chat));
        assertEquals(ConnectedDeviceActivity.class.getName(), opened(activity, R.id.nav_screen_connected_devices));
        assertEquals(MyAccountActivity.class.getName(), opened(activity, R.id.nav_screen_account));
        // Opening the other screens must not finish the dashboard, so going back from any of them
        // returns here.
        assertFalse("the dashboard stays below the screens it opens", activity.isFinishing());

        // Settings and help are plain views in the drawer rather than menu items, so they are
        // clicked directly and the next started intent is read without the opened helper.
        activity.findViewById(R.id.layout_drawer_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_drawer_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemsTheStayDisablesAreHidden() throws Exception {
        // The stay record is edited before signing in, so the dashboard built afterwards loads it
        // with both flags false.
        JsonObject stay = StubServer.start().store().find("stayDetails", "stayId", "STAY-0001");
        stay.addProperty("patientFollowUpStepPageVisible", false);
        stay.addProperty("hasConnectedDevice", false);
        SignedInSession.signIn();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, SignedInSession.dashboardIntent()).setup().get();
        Menu menu = activity.navigationView.getMenu();
        // Each item tied to a cleared flag is hidden, not merely unchecked.
        assertFalse(menu.findItem(R.id.nav_screen_mysteps).isVisible());
        assertFalse(menu.findItem(R.id.nav_screen_connected_devices).isVisible());
        // marie.durand's clinic options enable messaging and constants.
        assertTrue(menu.findItem(R.id.nav_screen_chat).isVisible());
        // The survey item stays visible because the edit touched only the step page and connected
        // device flags.
        assertTrue(menu.findItem(R.id.nav_screen_survey).isVisible());
    }
}
