/*
 * Shows the patient's timeline in a vertical list inside the drawer screen, with data held by the
 * presenter. onStart runs the presenter's load request while the presenter has no timeline data,
 * then updateEmptyState chooses whether the list and its bar, the loader, or the empty state is
 * visible. refreshUi does nothing on this screen.
 */
package com.garrelia.prm.patient.screen.timeline;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

import app.base.DrawerActivity;
import app.network2.NetworkRequest;

import app.timeline.TimelineAdapter;
import app.timeline.TimelinePresenter;
import app.timeline.TimelineView;

public class TimelineActivity extends DrawerActivity implements TimelineView {

	public RecyclerView timelineList;

	public View loaderView;
	public View emptyView;
	/**
	 * Shown and hidden together with the list.
	 */
	public View barView;

	public TimelineAdapter timelineAdapter;

	@Override
	public void refreshUi() {}

	// ========================================================================
	// Activity lifecycle
	// ========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.timeline_title);

		loaderView = findViewById(R.id.layout_timeline_loader);
		emptyView = findViewById(R.id.layout_timeline_empty_state);
		barView = findViewById(R.id.view_timeline_bar);

		timelineList = (RecyclerView) findViewById(R.id.recycler_timeline);
		// LinearLayoutManager lays the entries out vertically by default.
		timelineList.setLayoutManager(new LinearLayoutManager(this));
		timelineAdapter = new TimelineAdapter();
		timelineList.setAdapter(timelineAdapter);
	}

	@Override
	public int getSelectedMenuId() {
		return R.id.nav_screen_historic;
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_timeline;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Null data means nothing has loaded yet, so every start triggers a new load until data
		// arrives.
		boolean isLoading = ((TimelinePresenter) presenter).timelineData == null;
		if (isLoading) {
			((TimelinePresenter) presenter).loadRequest.execute();
		}

		// The loader is forced only when a request was started above, because it may not
		// report itself as pending yet.
		updateEmptyState(isLoading);
	}

	// ========================================================================
	// SCREEN METHODS
	// ========================================================================

	public void updateEmptyState(boolean isLoading) {

		// Any entry in the adapter shows the list and bar, and hides both placeholders.
		if (timelineAdapter.getItemCount() > 0) {
			timelineList.setVisibility(View.VISIBLE);
			barView.setVisibility(View.VISIBLE);
			loaderView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

		} else {
			timelineList.setVisibility(View.GONE);
			barView.setVisibility(View.GONE);

			NetworkRequest loadRequest = ((TimelinePresenter) presenter).loadRequest;

			// The loader shows if the request is flagged or the caller says a load just began;
			// with isLoading false and no flagged request, the empty state shows.
			if ((loadRequest != null && loadRequest.interruptOnCancel) || isLoading) {
				loaderView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

			} else {
				loaderView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		timelineAdapter.notifyDataSetChanged();
	}
}
