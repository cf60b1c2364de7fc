/*
 * Shows the steps as a paged list with two tabs, next and historic, and a floating add button. A
 * tab change and each resume set the presenter's tab, cancel its list request where allowed, reset
 * it to page 1 and load again. PagingScrollListener loads later pages as the list reaches its end.
 * The presenter is reached through the attached host, which must be a MyStepsActivity.
 */
package app.mysteps2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.sainthilaire.prm.patient.R;

import app.mysteps.MyStepsAdapter;
import app.mysteps.MyStepsPresenter;
import app.mysteps.StepsListHost;
import app.mysteps.TabTag;
import app.network2.NetworkRequest;
import analytics.Analytics;
import stepsui.ChecklistListHost;

public class StepsListFragment extends Fragment
        implements StepsListHost, OnTabSelectedListener, View.OnClickListener {
    public View root;
    public TabLayout tabLayout;
    public ChecklistListHost host;
    public RecyclerView recyclerView;
    public MyStepsAdapter adapter;
    /**
     * Position of the tab whose steps are shown; it starts at 0, which matches the tab added
     * first.
     */
    public int selectedTab;
    public FloatingActionButton addButton;

    public StepsListFragment() {
        this.selectedTab = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.host = (ChecklistListHost) context;
        } catch (ClassCastException error) {
            ClassCastException exception = new ClassCastException(context.toString() + " must implement " + ChecklistListHost.class.getName());
            Analytics.logException(exception);
            throw exception;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        this.root = inflater.inflate(R.layout.fragment_mysteps_list, container, false);

        // manage tab layout
        this.tabLayout = this.root.findViewById(R.id.tablayout_mysteps);
        Tab tab0 = this.tabLayout.newTab();
        tab0.setText(getString(R.string.mysteps_tab_next_title));
        tab0.setTag(TabTag.TAB_TAG_NEXT);
        // getTabCount() is 0 only for the first tab, so the first tab is added selected and the
        // second is not.
        this.tabLayout.addTab(tab0, this.tabLayout.getTabCount() == 0);
        Tab tab1 = this.tabLayout.newTab();
        tab1.setText(getString(R.string.mysteps_tab_historic_title));
        tab1.setTag(TabTag.TAB_TAG_HISTORIC);
        this.tabLayout.addTab(tab1, this.tabLayout.getTabCount() == 0);
        // The listener is set after both tabs are added, so the initial selection does not reach
        // onTabSelected.
        this.tabLayout.setOnTabSelectedListener(this);

        // set up the recycler view
        this.recyclerView = root.findViewById(R.id.recycler_view_mysteps);
        this.recyclerView.setHasFixedSize(true);
        MyStepsAdapter adapter2 = new MyStepsAdapter(this);
        this.adapter = adapter2;
        recyclerView.setAdapter(adapter2);
        LinearLayoutManager layout = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layout);
        // Each scroll is checked by PagingScrollListener, which reads the presenter's page and
        // total count to load more.
        recyclerView.addOnScrollListener(new PagingScrollListener(this));

        // set up add button
        this.addButton = root.findViewById(R.id.fab_mysteps_add);
        addButton.setOnClickListener(this);
        // The add button starts hidden; nothing in this class shows it.
        addButton.setVisibility(View.GONE);

        return this.root;
    }

    @Override
    public void onDetach() {
        this.host = null;
        super.onDetach();
    }

    @Override
    public void onTabSelected(final Tab tab) {
        // do not process selection if already selected
        if (this.selectedTab != tab.getPosition()) {
            // scroll to first item
            LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            llm.scrollToPositionWithOffset(0, 0);
            // clear out displayed steps
            this.adapter.items.clear();
            this.adapter.notifyDataSetChanged();
            // retrieve selected tab tag
            TabTag tag = (TabTag)tab.getTag();
            // cancel the ongoing call
            MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)this.host).presenter;
            presenter.tab = tag;
            NetworkRequest call = presenter.listCall;
            // Only a request flagged interruptOnCancel is cancelled; any other is left running.
            if (call != null && call.interruptOnCancel) {
                call.cancel();
            }
            // reload from the first page
            presenter.page = 1;
            // Passes false for a fresh first page, while PagingScrollListener passes true for
            // later pages.
            presenter.loadSteps(false);
            // change selected tab
            this.selectedTab = tab.getPosition();
        }
    }

    @Override
    public void onTabUnselected(final Tab tab) {

    }

    @Override
    public void onTabReselected(final Tab tab) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_mysteps_add) {
            ((MyStepsActivity)host).showAppointment(null);
        }
    }

    public final void setHeaderVisible(boolean isVisible) {
        if (isVisible) {
            // Appends the adapter's loading item at the end of the list; remove takes out its
            // first occurrence.
            adapter.items.add(adapter.loadingItem);
        } else {
            adapter.items.remove(adapter.loadingItem);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // force refresh of list on resume
        Tab tab = this.tabLayout.getTabAt(this.selectedTab);
        // selectedTab already equals this tab's position, so onTabSelected reloads nothing, and
        // the lines below repeat its reset and reload.
        tab.select();
        // cancel the ongoing call
        MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)this.host).presenter;
        presenter.tab = (TabTag)tab.getTag();
        NetworkRequest call = presenter.listCall;
        if (call != null && call.interruptOnCancel) {
            call.cancel();
        }
        // reload from the first page
        presenter.page = 1;
        presenter.loadSteps(false);
    }
}
