/*
 * Loads the next page of the steps list once the recycler view can no longer scroll down. It reads
 * paging state from the presenter, reached through the fragment's host. It advances the page only
 * while more pages exist and the list request is idle.
 */
package app.mysteps2;

import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;

import app.mysteps.MyStepsPresenter;
import app.network2.NetworkRequest;
import stepsui.ChecklistListHost;

public final class PagingScrollListener extends RecyclerView.OnScrollListener {
    public final StepsListFragment view;

    public PagingScrollListener(StepsListFragment view) {
        super();
        this.view = view;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Direction 1 asks about downward scrolling; false means the bottom of the list is
        // reached.
        if (!recyclerView.canScrollVertically(1)) {
            // retrieve current api call status
            ChecklistListHost activity = view.host;
            MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)activity).presenter;
            NetworkRequest call = presenter.listCall;
            if (call == null || !call.running) {
                // load the next page when the user scrolls to the end
                int maxPages = (int) Math.ceil((double)presenter.totalItemsCount / presenter.pageSize);
                if (presenter.page < maxPages) {
                    MyStepsPresenter presenter2 = (MyStepsPresenter)((MyStepsActivity)view.host).presenter;
                    NetworkRequest call2 = presenter2.listCall;
                    // Unlike the outer check, this one needs a list request to exist, so nothing
                    // loads while listCall is still null.
                    if (call2 != null && !call2.running) {
                        presenter2.page++;
                        presenter2.loadSteps(true);
                    }
                }
            }
        }
    }
}
