/*
 * Wraps a screen in a navigation drawer. onCreate first runs BaseActivity's injection and
 * presenter binding. It then builds the drawer frame, the toolbar with its drawer toggle, the
 * footer and emergency click listeners and the two survey dialogs, and finally inflates the
 * subclass's content layout into a stub. onResume refills the drawer header and hides menu items
 * and the emergency button based on the stay, clinic and session data held by the shared
 * ReportManager instance, and it finishes the screen when no stay is loaded. Subclasses supply the
 * content layout and their own menu item, and may swap the toolbar layout.
 */
package app.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.SessionParameters;
import com.garrelia.prm.patient.screen.connected_device.ConnectedDeviceActivity;
import com.garrelia.prm.patient.screen.course.CourseActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.garrelia.prm.patient.screen.timeline.TimelineActivity;
import com.sainthilaire.prm.patient.R;

import app.network2.NetworkRequest;
import app.auth.ReportManager;
import app.ui2.ClickHandler;
import app.action.ActionClickListener;
import app.start.NavigationState;
import resource.ids.NewPatientClickListener;

public abstract class DrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Keeps the toolbar's drawer icon in step with the drawer; it is built in onCreate.
     */
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public View emergencyButton;
    /**
     * Shown by DialogActionListener type 0 while the emergency survey request runs. It is not
     * cancelable, and its negative button goes to ActionClickListener type 6.
     */
    public ProgressDialog surveyProgressDialog;
    /**
     * Built once in onCreate. Its positive button starts the emergency survey request through
     * DialogActionListener type 0, and its negative button only dismisses.
     */
    public AlertDialog surveyDialog;
    /**
     * The request started from surveyDialog, kept here after it is executed.
     */
    public NetworkRequest surveyTask;
    /**
     * One listener instance serves the settings, help and logout rows of the drawer footer.
     */
    public final ClickHandler drawerItemListener = new ClickHandler(8, this);

    /**
     * Return 0 to inflate no content into the drawer's stub.
     */
    public abstract int getContentLayout();

    /**
     * Must name an item of the drawer menu: onResume checks it through findItem, which returns
     * null for a missing id, and onNavigationItemSelected ignores taps on it.
     */
    public abstract int getSelectedMenuId();

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Back closes an open drawer before it can leave the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate comes first because it injects the presenter and runs the platform
        // onCreate before any views are set.
        super.onCreate(bundle);
        setContentView(R.layout.base_activity_drawer);
        ViewGroup viewGroup = findViewById(R.id.appbar);
        // The toolbar layout is attached to the app bar and must contain R.id.toolbar, which is
        // looked up next.
        getLayoutInflater().inflate(getToolbarLayout(), viewGroup, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(this.drawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        this.drawerToggle.syncState();
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
        navigationView = findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.emergencyButton = findViewById(R.id.nav_emergency_button);
        this.emergencyButton.setOnClickListener(new NewPatientClickListener(3, this));
        findViewById(R.id.layout_drawer_settings).setOnClickListener(this.drawerItemListener);
        findViewById(R.id.layout_drawer_help).setOnClickListener(this.drawerItemListener);
        findViewById(R.id.layout_drawer_logout).setOnClickListener(this.drawerItemListener);
        this.surveyProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.surveyProgressDialog.setIndeterminate(true);
        this.surveyProgressDialog.setMessage(getString(R.string.activitydashboard_dialog_survey_waiting));
        this.surveyProgressDialog.setCancelable(false);
        // -2 is the negative button slot.
        this.surveyProgressDialog.setButton(-2, getString(R.string.common_cancel_button), new ActionClickListener(6, this));
        this.surveyDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).
                setTitle(R.string.dashboard_dialog_survey_title).
                setMessage(R.string.dashboard_dialog_survey_message).
                setPositiveButton(R.string.dashboard_dialog_survey_btn_ok, new DialogActionListener(0, this)).
                setNegativeButton(R.string.dashboard_dialog_survey_btn_cancel, null).create();

        int contentLayout = getContentLayout();
        // The stub is replaced by the content layout once, here; a layout of 0 leaves the stub
        // uninflated.
        if (contentLayout != 0) {
            ViewStub viewStub = findViewById(R.id.viewstub_base_drawer_content);
            viewStub.setLayoutResource(contentLayout);
            viewStub.inflate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header's first view holds the clinic, surgery and user name fields.
        View headerView = navigationView.getHeaderView(0);
        TextView clinicNameText = headerView.findViewById(R.id.textview_drawer_clinic_name);
        TextView surgeryNameText = headerView.findViewById(R.id.textview_drawer_surgery_name);
        TextView usernameText = headerView.findViewById(R.id.textview_drawer_username);
        // The shared ReportManager's secondary holds the current PatientStay; when it is null, the
        // screen finishes.
        PatientStay stay = (PatientStay) ReportManager.getOrCreateSharedInstance().secondary;
        if (stay != null) {
            // The hospitalization reason may be missing; the patient, and the clinic in quinary,
            // are expected to be present.
            if (stay.getHospitalizationReason() != null) {
                surgeryNameText.setText(stay.getHospitalizationReason().getDisplayName());
            }
            usernameText.setText(stay.getPatient().getFullName());
            clinicNameText.setText(((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getName());
            // getClass throws if the presenter is null, and quaternary must hold
            // SessionParameters; the messaging and constants flags hide the chat and survey items.
            presenter.getClass();
            if (!((SessionParameters) ReportManager.getOrCreateSharedInstance().quaternary).isEnableMessaging()) {
                navigationView.getMenu().findItem(R.id.nav_screen_chat).setVisible(false);
            }
            presenter.getClass();
            if (!((SessionParameters) ReportManager.getOrCreateSharedInstance().quaternary).isEnableConstants()) {
                navigationView.getMenu().findItem(R.id.nav_screen_survey).setVisible(false);
            }
            if (!stay.isPatientFollowUpStepPageVisible()) {
                navigationView.getMenu().findItem(R.id.nav_screen_mysteps).setVisible(false);
            }
            PatientStay currentStay = (PatientStay) ReportManager.getOrCreateSharedInstance().secondary;
            if (currentStay != null) {
                boolean canShowEmergency = currentStay.getEmergencySurveyCode() != null && !currentStay.getEmergencySurveyCode().isEmpty();
                // True when the surgery time is already past, e.g. an hour ago. With an active
                // stay and a non-empty code the button then stays, while a surgery tomorrow hides
                // it.
                boolean beforeSurgeryDate = currentStay.getSurgeryDate().getTime() < System.currentTimeMillis();
                if (!canShowEmergency || !currentStay.isActive() || !beforeSurgeryDate) {
                    // Menu items and the button are only ever hidden here, never
                    // shown again.
                    this.emergencyButton.setVisibility(View.GONE);
                }
            } else {
                this.emergencyButton.setVisibility(View.GONE);
            }
            if (!stay.getHasConnectedDevice()) {
                navigationView.getMenu().findItem(R.id.nav_screen_connected_devices).setVisible(false);
            }
            NavigationState state = this.navigationState;
            // navigationState must be non-null here, or getClass throws.
            state.getClass();
            clinicNameText.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
        // Runs on every resume, including the no-stay case that called finish, so
        // getSelectedMenuId must resolve to a menu item.
        this.navigationView.getMenu().findItem(getSelectedMenuId()).setChecked(true);
    }

    public final void setAppBarExpanded(boolean expanded) {
        // Each call installs a new Behavior on the app bar whose drag callback answers expanded:
        // false stops the user dragging the app bar, and true allows it.
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams childLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new ExpandedBehavior(expanded));
        childLayoutParams.setBehavior(behavior);
    }

    /**
     * Opens the drawer item's screen; the dashboard stays below it, any other screen is closed.
     * The current screen's item only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        // Tapping the current screen's item only closes the drawer, which was already started
        // above.
        if (id == getSelectedMenuId()) {
            return true;
        }
        // An id outside these nine yields null and returns false, so the item is not shown as
        // selected.
        Class<?> screen = id == R.id.nav_screen_tasks ? DashboardActivity.class
                : id == R.id.nav_screen_course ? CourseActivity.class
                : id == R.id.nav_screen_survey ? FollowUpListActivity.class
                : id == R.id.nav_screen_mysteps ? MyStepsActivity.class
                : id == R.id.nav_screen_documents ? DocumentActivity.class
                : id == R.id.nav_screen_historic ? TimelineActivity.class
                : id == R.id.nav_screen_chat ? MessagingActivity.class
                : id == R.id.nav_screen_connected_devices ? ConnectedDeviceActivity.class
                : id == R.id.nav_screen_account ? MyAccountActivity.class : null;
        if (screen == null) {
            return false;
        }
        startActivity(new Intent(this, screen));
        // For example, Dashboard, then Course, then Documents leaves Dashboard under Documents,
        // because Course finishes.
        if (!(this instanceof DashboardActivity)) {
            finish();
        }
        return true;
    }

    /**
     * Override to use another toolbar layout; it must still contain R.id.toolbar.
     */
    public int getToolbarLayout() {
        return R.layout.toolbar_default;
    }
}
