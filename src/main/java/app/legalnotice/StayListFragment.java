/*
 * Shows the patient's stays split into active and past ones, each in its own horizontal pager, and
 * offers a button that starts stay creation. stays, showHomeUp and presenter are set by the caller
 * before the view is created. onCreateView sorts stays in place, partitions them by isActive, and
 * gives each pager an adapter and a negative page margin derived from the display width. With no
 * stays at all, a global empty state replaces both sections.
 */
package app.legalnotice;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import stepsui.ChecklistListHost;
import app.auth2.AuthenticationFlow;
import app.auth2.AuthenticationView;
import app.auth2.StayPagerAdapter;
import app.base.BaseActivity;
import app.base.AttachmentPresenter;
import app.pager.OldStayPagerAdapter;
import app.sorting.StaySortComparator;
import holder.FormPresenter;

import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StayListFragment extends Fragment implements ChecklistListHost, View.OnClickListener {

    /**
     * Raw list expected to hold PatientStayLight items; onCreateView sorts it in place, so the
     * caller's list order changes.
     */
    public List stays;
    /**
     * Read only in onCreateView, so changing it later has no effect until the view is rebuilt.
     */
    public boolean showHomeUp;
    /**
     * May be null; then the add button stays visible but clicking it does nothing.
     */
    public FormPresenter presenter;

    public Button addStayButton;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.button_stay_add_stay) {
            // lance le processus d'ajout de séjour
            if (presenter != null) {
                // Refreshes the activity, then starts CreateStayActivity for result with request
                // code 6. The launching activity is the flow's view, reached through the
                // AuthenticateActivity that hosts the presenter.
                if (presenter.canAddStay()) {
                    // Lance l'activité de création d'un séjour
                    AuthenticateActivity activity = (AuthenticateActivity) presenter.host;
                    activity.refreshUi();
                    ComponentActivity hostActivity =
                            (BaseActivity) (AuthenticationView) ((AuthenticationFlow) activity.presenter).view;
                    hostActivity.startActivityForResult(
                            AttachmentPresenter.createIntent(hostActivity, null, CreateStayActivity.class), 6);
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Création de la vue
        View view = inflater.inflate(R.layout.fragment_login_stay_list, container, false);

        // GUI
        ViewPager activeViewPager = view.findViewById(R.id.viewpager_stay_active);
        ViewPager oldStaysViewPager = view.findViewById(R.id.viewpager_stay_old);

        // Ajout de séjour
        addStayButton = view.findViewById(R.id.button_stay_add_stay);
        addStayButton.setOnClickListener(this);

        // Bouton retour de la barre d'action
        if (getActivity() != null &&
                getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity =
                    (AppCompatActivity) getActivity();

            // Home-as-up follows showHomeUp each time the view is created.
            if (!showHomeUp) {
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            else {
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // The add button is hidden when the presenter does not allow adding a stay.
        if (presenter != null){
            if (!presenter.canAddStay()) addStayButton.setVisibility(View.GONE);
        }

        // A null list and an empty list both show the global empty state; INVISIBLE keeps the two
        // sections' space in the layout.
        if((stays == null) || (stays.size()==0)){
            // Aucun séjour : affichage de l'état vide global
            View emptyStateItem = view.findViewById(R.id.group_stay_global_empty_state);
            emptyStateItem.setVisibility(View.VISIBLE);

            View activeContent = view.findViewById(R.id.group_stay_active_stay_content);
            activeContent.setVisibility(View.INVISIBLE);

            View oldContent = view.findViewById(R.id.group_stay_old_stay_content);
            oldContent.setVisibility(View.INVISIBLE);

        }else {
            // Liste des séjours actifs
            List activeStays = new ArrayList();
            List oldStays = new ArrayList();

            // Sorting before the split keeps both sub-lists in the comparator's order.
            Collections.sort(stays, new StaySortComparator(2));

            for (PatientStayLight ps : (List<PatientStayLight>) stays) {
                if (ps.isActive())
                    activeStays.add(ps);
                else
                    oldStays.add(ps);
            }

            // Dimensions d'affichage
            Display currentDisplay =
                    ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();

            Point size = new Point();
            currentDisplay.getSize(size);

            // Marge négative entre les pages, calculée à partir de la largeur d'affichage
            // et de la largeur d'une page.
            int width = size.x;
            int pageWidth = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.viewpager_item_layout_width);
            // For example, a 1080 px display and an 800 px page give round(280 × 0.75) = 210, so
            // the margin is −210 px; a page wider than the display gives a positive margin.
            int pageMargin = Math.round((width - pageWidth) * 0.75f) * -1;


            // With no active stays, the active section shows its own empty state, whereas the past
            // section is removed with GONE.
            if (activeStays.isEmpty()) {
                View activeContent = view.findViewById(R.id.group_stay_active_stay_content);
                activeContent.setVisibility(View.INVISIBLE);

                View emptyStateItem = view.findViewById(R.id.group_stay_active_stay_empty_state);
                emptyStateItem.setVisibility(View.VISIBLE);
            } else {
                // The adapter starts at page 0 with no page marked as shown (-1);
                // StayPageChangeListener keeps currentIndex in step with swipes.
                StayPagerAdapter adapter = new StayPagerAdapter();
                adapter.currentIndex = 0;
                adapter.shownIndex = -1;
                adapter.listener = this;
                adapter.stays = activeStays;

                activeViewPager.setAdapter(adapter);
                activeViewPager.setPageMargin(pageMargin);
                // Keeps up to five pages on each side of the current one alive.
                activeViewPager.setOffscreenPageLimit(5);

                activeViewPager.addOnPageChangeListener(new StayPageChangeListener(adapter));
            }

            // Gestion des séjours anciens
            if (oldStays.isEmpty()) {
                // With no past stays the whole past section is removed from the layout.
                View oldContent = view.findViewById(R.id.group_stay_old_stay_content);
                oldContent.setVisibility(View.GONE);
            } else {
                OldStayPagerAdapter oldStayPagerAdapter = new OldStayPagerAdapter(1);
                oldStayPagerAdapter.listener = this;
                oldStayPagerAdapter.stays = oldStays;
                oldStaysViewPager.setAdapter(oldStayPagerAdapter);
                oldStaysViewPager.setPageMargin(pageMargin);
                oldStaysViewPager.setOffscreenPageLimit(5);
            }

        }

        return view;
    }
}
