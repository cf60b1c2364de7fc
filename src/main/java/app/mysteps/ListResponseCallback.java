/*
 * Applies a page of the steps list returned by the server to the presenter and, when a screen is
 * attached, to the list fragment. Paging numbers are saved on the presenter first, even when there
 * is no screen. The new rows then either replace the adapter's list or are added after it,
 * depending on append. The response's flags set edit rights, the historical display mode and
 * whether the add button is shown.
 */
package app.mysteps;

import android.view.View;

import com.garrelia.prm.patient.manager.network.model.MyStepsListResponse;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;

import app.mysteps2.StepsListFragment;
import app.mysteps.items.HistoricalEmptyItem;
import app.mysteps.items.NextEmptyItem;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public final class ListResponseCallback implements ResponseCallback {

    public final MyStepsPresenter presenter;
    public final boolean        append;

    public ListResponseCallback(MyStepsPresenter presenter, boolean append) {
        this.presenter = presenter;
        this.append    = append;
    }

    @Override
    public void onResponse(NetworkRequest request, Object response) {

        final MyStepsListResponse listResponse = (MyStepsListResponse) response;

        final MyStepsPresenter presenter = this.presenter;

        presenter.page = listResponse.getCurrentPage();
        presenter.pageSize = listResponse.getPageSize();
        presenter.totalItemsCount = listResponse.getTotalItemsCount();

        if (presenter.isAttached()) {

            final MyStepsActivity screen = (MyStepsActivity) presenter.view;

            final Boolean historicalView = listResponse.getHistoricalView();
            final Boolean allowCreate    = listResponse.getAllowCreate();
            final Boolean allowEdit      = listResponse.getAllowEdit();

            final ArrayList items = new ArrayList();

            // A missing or empty list shows a single placeholder that matches the current tab,
            // unless it is appended to rows already shown.
            if (listResponse.getAppointments() == null || listResponse.getAppointments().isEmpty()) {
                if (this.append) {
                    // The rows already shown stay as they are.
                }
                else if (historicalView) {
                    items.add(new HistoricalEmptyItem());
                }
                else {
                    items.add(new NextEmptyItem());
                }
            }
            else {
                for (MyStepsAppointement item: (List<MyStepsAppointement>) listResponse.getAppointments()) {
                    items.add(item);
                }
            }

            // The list fragment is looked up by its class name used as a tag, so it must have been
            // added under that tag.
            final StepsListFragment fragment = (StepsListFragment)
                    screen.getSupportFragmentManager().findFragmentByTag(StepsListFragment.class.getName());

            // Hides the header that loadSteps shows when the request starts.
            fragment.setHeaderVisible(false);

            final MyStepsAdapter adapter = fragment.adapter;
            final ArrayList      oldItems = adapter.items;

            // For example, a first page of three appointments with append false replaces any old
            // rows with those three; an empty page with append true leaves the shown rows
            // unchanged.
            if (! this.append) {
                oldItems.clear();
            }

            oldItems.addAll(items);

            // The flags are copied before the full refresh so the rebound rows read the new
            // values; historicalView is passed to each bound holder.
            adapter.allowEdit      = allowEdit;
            adapter.historicalView = historicalView;

            adapter.notifyDataSetChanged();

            if (allowCreate) {
                fragment.addButton.setVisibility(View.VISIBLE);
            }
            else {
                fragment.addButton.setVisibility(View.GONE);
            }
        }
    }
}
