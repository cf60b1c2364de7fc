/*
 * Shows the patient's tasks for the current clinic in two tabs, today and tomorrow, under a
 * collapsing app bar whose header logo shrinks as the bar collapses. DashboardPresenter owns the
 * tasks, documents and document requests and loads the tasks. The activity reads each request's
 * interruptOnCancel flag to decide between the list, the loader view and the moving dialog.
 * TaskListAdapter holds the tasks, a showToday flag set from the selected tab, and an activeHolder
 * for a swiped-open item, which back and onPause close. onCreate calls no setContentView and looks
 * up views right after super.onCreate, using the layouts named by getContentLayout and
 * getToolbarLayout.
 */
package com.garrelia.prm.patient.screen.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ReportManager;
import app.base.DrawerActivity;
import app.dashboard.DashboardController;
import app.dashboard.DashboardHost;
import app.dashboard.DashboardPresenter;
import app.dashboard.DialogButtonListener;
import app.dashboard.TaskCallback;
import app.dashboard.TaskListAdapter;
import dashboard.task.TaskItemViewHolder;
import app.dispatch.DispatchRunnable;
import app.network2.NetworkRequest;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.sainthilaire.prm.patient.R;

public class DashboardActivity
        extends DrawerActivity
        implements DashboardController, TabLayout.OnTabSelectedListener, DashboardHost, AppBarLayout.OnOffsetChangedListener
{
    /**
     * Tabs are told apart by these tags. onTabSelected compares them by reference, which works
     * because these same constants are set as the tags.
     */
    private static final String TAB_TAG_TODAY = "TAB_TAG_TODAY";
    private static final String TAB_TAG_TOMORROW = "TAB_TAG_TOMORROW";
    public static final int initialTabIndex = 0;

    public View loaderView;

    // Views that compose the toolbar including the header image:
    public ImageView headerBackground;
    public ImageView headerLogo;
    /**
     * The value -1 means the logo has not been measured yet. The first resize stores its full
     * height, and later ones scale from that height.
     */
    public int logoHeight = -1;

    public AppBarLayout appBar;

    public TabLayout tabLayout;

    public RecyclerView taskRecyclerView;
    public TaskListAdapter tasksAdapter;
    public ProgressDialog movingDialog;
    public AlertDialog sendingFileDialog;

    public AlertDialog downloadingFileDialog;

    public ProgressDialog cancelingDialog;
    public AlertDialog failedDialog;
    public AlertDialog okDialog;
    public AlertDialog cancelDialog;

    /**
     * It starts as true, so the first offset change only resets it to false and does not resize
     * anything.
     */
    public boolean logoAnimating = true;

    //
    // Tab selection listener implementation
    //

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        appBar.setExpanded(true);
        ((LinearLayoutManager) taskRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        // Selecting the tomorrow tab sets showToday to false. The list is then refreshed and the
        // tasks reloaded.
        tasksAdapter.showToday = tab.getTag() == TAB_TAG_TODAY;
        updateTaskListVisibility();
        ((DashboardPresenter) presenter).loadTasks();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the shown tab brings its list back to the top.
        appBar.setExpanded(true);
        ((LinearLayoutManager) taskRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    @Override
    public final void showNextTasks() {
        // Index 1 is the tomorrow tab, the second one added in onCreate.
        tabLayout.selectTab(tabLayout.getTabAt(1));
    }

    //
    // Toolbar header offset changes
    //

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The toolbar background is rebuilt on every offset change: corners with a 20-pixel
        // radius, a primary-colour fill and a 45-pixel transparent stroke.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius( 20);
        drawable.setColor(getResources().getColor(R.color.primary_color));
        drawable.setStroke(45, getResources().getColor(R.color.transparent));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackground(drawable);
        if (headerLogo.getVisibility() == View.VISIBLE && !logoAnimating) {
                if (logoHeight == -1)
                {
                    logoHeight = headerLogo.getHeight();
                }

                // The flag is set before the resize is posted. A following offset change that
                // finds it still true resets it instead of resizing.
                logoAnimating = true;

                // For example, a range of 200 and an offset of -50 give a delta of 150 and a ratio
                // of 0.75, so an 80-pixel logo becomes 60. A zero range gives NaN, which
                // Math.round turns into 0.
                int totalRange = appBarLayout.getTotalScrollRange();
                int delta = totalRange + verticalOffset;
                float ratio = (float) delta / totalRange;

                // CollapsingToolbarLayout.LayoutParams extends FrameLayout.LayoutParams, so this
                // assignment compiles.
                FrameLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headerLogo.getLayoutParams();
                layoutParams.height = Math.round(ratio * logoHeight);

                // The new params go to a DispatchRunnable with code 5, posted to the logo's
                // message queue instead of being applied inside this callback.
                headerLogo.post(new DispatchRunnable(5, this, layoutParams));
            } else {
                logoAnimating = false;
        }
    }

    /**
     * onDestroy reaches this method through the presenter's view when it cancels a document
     * request.
     */
    public final void dismissMovingDialog() {
        movingDialog.dismiss();
    }


    @Override
    public final void refreshUi() {
        if (sendingFileDialog != null) {
            sendingFileDialog.dismiss();
        }

        if (downloadingFileDialog != null) {
            downloadingFileDialog.dismiss();
        }

        if (okDialog != null) {
            okDialog.dismiss();
        }

        if (movingDialog != null) {
            movingDialog.dismiss();
        }

        if (cancelingDialog != null) {
            cancelingDialog.dismiss();
        }

        if (failedDialog != null) {
            failedDialog.dismiss();
        }
    }


    //
    // Activity overridden methods
    //

    @Override
    public final void onBackPressed() {
        // While a task item is swiped open, back closes it and clears activeHolder instead of
        // leaving the screen.
        TaskItemViewHolder taskHolder = tasksAdapter.activeHolder;
        if (taskHolder == null) {
            super.onBackPressed();
        } else {
            if (tasksAdapter.activeHolder != null) {
                tasksAdapter.activeHolder.closeSwipe(true);
                tasksAdapter.activeHolder = null;
            }

            taskRecyclerView.setOnClickListener(null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.activitydashboard_screen_title);

        loaderView = findViewById(R.id.layout_dashboard_loader);
        headerBackground = findViewById(R.id.image_dashboard_toolbar_header_background);

        headerLogo = findViewById(R.id.image_dashboard_toolbar_header_logo);

        appBar = findViewById(R.id.appbar);

        appBar.addOnOffsetChangedListener(this);

        tabLayout = findViewById(R.id.tablayout_dashboard);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getString(R.string.fragmentdashboard_tab_today_title));
        tab.setTag(TAB_TAG_TODAY);
        TabLayout tabs = tabLayout;
        // The second argument selects the tab only when the layout is empty, so the today tab
        // starts selected. The listener is set later, so this first selection does not call
        // onTabSelected.
        tabs.addTab(tab, tabLayout.getTabCount() == 0);

        tab = tabLayout.newTab();
        tab.setText(getString(R.string.fragmentdashboard_tab_tomorrow_title));
        tab.setTag(TAB_TAG_TOMORROW);
        tabs = tabLayout;
        tabs.addTab(tab, tabLayout.getTabCount() == 0);

        tabLayout.setOnTabSelectedListener(this);

        taskRecyclerView = findViewById(R.id.recycler_view_tasks);
        taskRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        taskRecyclerView.setLayoutManager(layoutManager);

        tasksAdapter = new TaskListAdapter();
        // This matches the today tab being selected at start.
        tasksAdapter.showToday = true;
        tasksAdapter.listener = this;

        taskRecyclerView.setAdapter(tasksAdapter);

        movingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        movingDialog.setIndeterminate(true);
        movingDialog.setMessage(this.getString(R.string.dialogdashboard_moving_progress));
        movingDialog.setCancelable(false);
        // Each dialog has its own DialogButtonListener code: 0 for moving, 1 for canceling, 2 for
        // sending and 3 for downloading.
        movingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new DialogButtonListener(this, 0));

        cancelingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        cancelingDialog.setIndeterminate(true);
        cancelingDialog.setMessage(this.getString(R.string.dialogdashboard_canceling_task_progress));
        cancelingDialog.setCancelable(false);
        cancelingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new DialogButtonListener(this, 1));


        sendingFileDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.dialogdashboard_sending_file_title)
                .setMessage(R.string.dialogdashboard_sending_file_message)
                .setCancelable(true)
                .setPositiveButton(R.string.dialogdashboard_sending_file_positive, new DialogButtonListener(this, 2))
                .setNegativeButton(R.string.dialogdashboard_sending_file_cancel, null)
                .create();

        downloadingFileDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.dialogdocument_downloading_file_title)
                .setMessage(R.string.dialogdocument_downloading_file_message)
                .setCancelable(true)
                .setPositiveButton(R.string.dialogdocument_downloading_file_positive, new DialogButtonListener(this, 3))
                .setNegativeButton(R.string.dialogdocument_downloading_file_cancel, null)
                .create();

        // This dialog has no title or message here, only an OK button.
        okDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setCancelable(true)
                .setPositiveButton(R.string.common_button_ok, null)
                .create();

        // Load the tasks of the current clinic.

        DashboardPresenter presenter = (DashboardPresenter) this.presenter;
        // The clinic is read from the shared ReportManager's quinary field and cast to
        // ClinicRegister. TaskCallback codes 7 and 8 separate success from error.
        ReportManager logBook = ReportManager.getOrCreateSharedInstance();
        ClinicRegister clinicRegister = (ClinicRegister) logBook.quinary;
        TaskCallback successCallback = new TaskCallback(presenter, 7);
        TaskCallback errorCallback = new TaskCallback(presenter, 8);
        presenter.taskLoader.load(clinicRegister, successCallback, errorCallback);

    }

    @Override
    public final void onDestroy() {
        DashboardPresenter presenter = (DashboardPresenter) this.presenter;
        NetworkRequest documentRequest = presenter.documentRequest;
        // A document request with interruptOnCancel set is cancelled, and the moving dialog is
        // dismissed if the presenter still has a view. The dashboard is refreshed before
        // super.onDestroy.
        if (documentRequest != null) {
            if (documentRequest.interruptOnCancel) {
                documentRequest.cancel();
                if (presenter.isViewAttached()) {
                    ((DashboardActivity) (DashboardHost) presenter.view ).dismissMovingDialog();
                } }
        }

        ((DashboardPresenter) this.presenter).refreshDashboard();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Close any swiped-open task item.
        TaskItemViewHolder taskHolder = tasksAdapter.activeHolder;
        // Pausing with an item swiped open closes it, so the screen resumes with every item
        // closed.
        if (taskHolder != null) {
            taskHolder.closeSwipe(true);
            tasksAdapter.activeHolder = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        ((DashboardPresenter) presenter).loadTasks();
        // Tasks reload on every resume. If a document request still has interruptOnCancel set, the
        // moving dialog is shown again.
        NetworkRequest documentRequest = ((DashboardPresenter) presenter).documentRequest;
        if (documentRequest != null && documentRequest.interruptOnCancel) {
            this.movingDialog.show();
        }
    }

    @Override
    public final int getSelectedMenuId() { return  R.id.nav_screen_tasks; }

    @Override
    public final int getContentLayout()  { return  R.layout.activity_dashboard; }

    @Override
    public final int getToolbarLayout() { return  R.layout.toolbar_dashboard; }

    public final void updateTaskListVisibility() {
        // When there are tasks, the list is shown, the loader hidden and the bar expanded. With no
        // tasks, the loader shows only while the tasks or documents request has interruptOnCancel
        // set, and the bar is collapsed either way.
        int count = this.tasksAdapter.getItemCount();
        boolean hasTasks = count  > 0;

        if (hasTasks) {
            taskRecyclerView.setVisibility(View.VISIBLE);
            loaderView.setVisibility(View.GONE);
            setAppBarExpanded(true);
        } else {
            taskRecyclerView.setVisibility(View.GONE);
            DashboardPresenter presenter = (DashboardPresenter) this.presenter;
            NetworkRequest shouldLoadTask = presenter.tasksRequest;
            if (shouldLoadTask != null && shouldLoadTask.interruptOnCancel ) {
                // Wait while tasks load in progress.
                loaderView.setVisibility(View.VISIBLE);
                setAppBarExpanded(false);
            } else {
                NetworkRequest documentsRequest = presenter.documentsRequest;
                if (documentsRequest != null && documentsRequest.interruptOnCancel ) {
                    loaderView.setVisibility(View.VISIBLE);
                    setAppBarExpanded(false);
                } else {
                    loaderView.setVisibility(View.GONE);
                    setAppBarExpanded(false);
                }
            }
        }

        // The adapter is notified on every path, so a change of showToday takes effect even when
        // the count stays the same.
        tasksAdapter.notifyDataSetChanged();
    }


}
