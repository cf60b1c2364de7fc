/*
 * Shows the follow-up screen as a tabbed ViewPager2 of surveys, follow-ups and a chart list, with
 * a separate container that can hold one full chart. onCreate hands the three content objects to
 * ChartPagerAdapter, sends the survey-list and appointment-history requests through the presenter,
 * and ties the tabs to the pager. showChart hides the pager, shows the container and puts a
 * ChartFragment on the back stack. onBackPressed uses the shared chartShown flag to restore the
 * pager before the back stack is popped.
 */
package com.garrelia.prm.patient.screen.followup;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.garrelia.prm.patient.model.ConstantJSDatas;
import com.sainthilaire.prm.patient.R;

import app.network3.ApiEndpoint;
import app.base.DrawerActivity;
import app.chart.ChartFragment;
import app.followup.FollowupListFragment;
import app.ui.SheetStateCommand;

import tabs.TabSelectionListener;

import app.request.RequestFactory2;
import common.StringUtils;

import followup.ChartPagerAdapter;
import followup.FollowUpPresenter;
import followup.FollowUpResponseCallback;
import followup.FollowUpView;

import surveys.FollowUpItemListener;
import surveys.SurveyAdapter;

import appointments.FollowUpAdapter;
import appointments.SurveyItemListener;

public class FollowUpListActivity extends DrawerActivity implements FollowUpView, SurveyItemListener, FollowUpItemListener {

    public static final int NO_VALUE = 0;

    public TabLayout tabLayout;
    public ViewPager2 pager;
    public View pagerLayout;
    public View fragmentLayout;

    public FollowupListFragment chartPresenter;

    public SurveyAdapter surveyAdapter;

    public FollowUpAdapter followUpAdapter;

    public boolean chartShown = false;

    public FollowUpListActivity activity;

    @Override
    public int getContentLayout() {
        return R.layout.activity_survey_list;
    }

    @Override
    public int getSelectedMenuId() {
        return R.id.nav_screen_survey;
    }

    @Override
    public void onBackPressed() {
        // The pager is made visible again before super runs, and super then pops the chart
        // transaction added in showChart.
        if (chartShown) {
            this.pagerLayout.setVisibility(View.VISIBLE);
            this.fragmentLayout.setVisibility(View.GONE);
            chartShown = false;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getSupportActionBar().setTitle(R.string.activitymyfollowuplist_screen_title);

        this.activity = this;

        this.pager = this.findViewById(R.id.followup_viewpager);
        this.tabLayout = this.findViewById(R.id.followup_tablayout);
        this.pagerLayout = this.findViewById(R.id.followup_pager_layout);

        this.fragmentLayout = this.findViewById(R.id.layout_fragment);
        this.fragmentLayout.setVisibility(View.GONE);
        // A chart restored with the activity has lost the data showChart gave it, so it is popped
        // and the pager shows, as chartShown says.
        this.getSupportFragmentManager().popBackStackImmediate(ChartFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The pager adapter gets the list fragment and both adapters assigned just below, before
        // the mediator attaches.
        ChartPagerAdapter adapter = new ChartPagerAdapter(this);

        this.pager.setAdapter(adapter);

        this.surveyAdapter = new SurveyAdapter();

        this.followUpAdapter = new FollowUpAdapter();

        this.chartPresenter = new FollowupListFragment();

        adapter.chartPresenter = this.chartPresenter;
        adapter.surveyAdapter = this.surveyAdapter;
        adapter.followUpAdapter = this.followUpAdapter;

        // Only the follow-up adapter is given this activity as its item listener here.
        this.followUpAdapter.listener = this;

        // Both requests go through the same presenter object. Each stores its request on a
        // separate field and has its own FollowUpResponseCallback index.
        FollowUpPresenter surveyPresenter = (FollowUpPresenter) this.presenter;
        surveyPresenter.surveysRequest = RequestFactory2.create(ApiEndpoint.SURVEY_LIST, new FollowUpResponseCallback(surveyPresenter, 2), surveyPresenter);
        surveyPresenter.surveysRequest.execute();

        FollowUpPresenter historyPresenter = (FollowUpPresenter) this.presenter;
        historyPresenter.appointmentsRequest = RequestFactory2.create(ApiEndpoint.APPOINTMENTS_HISTORY_LIST, new FollowUpResponseCallback(historyPresenter, 0), historyPresenter);
        historyPresenter.appointmentsRequest.execute();

        this.tabLayout.addOnTabSelectedListener(new TabSelectionListener(this, 1));

        int tabTextColor = ContextCompat.getColor(this, R.color.all_text_dark);

        // The mediator builds the tabs from the pager's pages, using the dark text color passed to
        // SheetStateCommand.
        new TabLayoutMediator(this.tabLayout, this.pager, new SheetStateCommand(tabTextColor, this)).attach();
    }

    @Override
    public void refreshUi() {
    }

    public void showChart(ConstantJSDatas chartDatas, String iconPath) {
        this.pagerLayout.setVisibility(View.GONE);
        this.fragmentLayout.setVisibility(View.VISIBLE);
        this.chartShown = true;

        ChartFragment chartFragment = new ChartFragment();

        // The chart is rendered from an HTML page bundled in the app's assets.
        chartFragment.chartUrl = "file:///android_asset/charts/chartsJS.html";
        chartFragment.iconPath = iconPath;
        chartFragment.stayId = chartDatas.getConstantId();
        chartFragment.chartType = StringUtils.normalize(chartDatas.getChartType());
        chartFragment.chartDatas = chartDatas;

        String fragmentTag = ChartFragment.class.getName();
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // All four animations are set, so showing the chart and popping it on back both fade.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);

        transaction.replace(R.id.layout_fragment, chartFragment, fragmentTag);
        // The back-stack name equals the tag that onCreate pops by name, which is how a restored
        // chart is found and removed.
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }
}
