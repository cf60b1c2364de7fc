/*
 * Shows a follow-up appointments list with a loader and an empty state. The list is stored in a
 * field and handed to the adapter that onCreateView creates, whichever of showAppointments and
 * onCreateView runs first. refreshState then decides from the list being null, empty or filled
 * which of the loader and empty texts are visible.
 */
package app.followup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

import java.util.List;

public class FollowupListFragment extends Fragment {

    /**
     * Null means not loaded yet and keeps the loader showing; an empty list means loaded with
     * nothing to show.
     */
    public List appointments;
    public FollowupAdapter adapter;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public FollowupListFragment(){

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_followup_list, container, false);
        TextView chartTitleText = rootView.findViewById(R.id.followup_chart_title);

        // A new adapter on each view creation, fed whatever list has been stored so far.
        adapter = new FollowupAdapter();
        adapter.appointments = appointments;
        adapter.notifyDataSetChanged();

        RecyclerView recyclerView = rootView.findViewById(R.id.followup_chart_value_list_recycler);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        TextView loaderText = rootView.findViewById(R.id.followup_loader_text);
        TextView emptyListTitle = rootView.findViewById(R.id.followup_emptylist_title);
        TextView emptyListText = rootView.findViewById(R.id.followup_emptylist_text);

        chartTitleText.setText(R.string.activityfollowup_appointments_title);
        loaderText.setText(R.string.activityfollowup_appointmentslist_loader_message) ;
        emptyListTitle.setText(R.string.activity_followup_appointmentlist_empty_state_title);
        emptyListText.setText(R.string.activity_followup_appointmentlist_empty_state_text);
        // Runs here too, because the list may already have been stored before the view existed.
        refreshState(rootView, appointments);

        return rootView;
    }

    /**
     * Shows the loaded appointment history; the list may arrive before or after the view exists.
     */
    public final void showAppointments(List appointments) {
        this.appointments = appointments;
        // adapter is null before the first onCreateView; the stored list is then picked up there.
        if (adapter != null) {
            adapter.appointments = appointments;
            adapter.notifyDataSetChanged();
        }
        // getView is null before onCreateView and after the view is destroyed, so then only the
        // field is updated.
        if (getView() != null) {
            refreshState(getView(), appointments);
        }
    }

    /**
     * The loader shows until a follow-up list arrives, the empty texts when it holds nothing.
     */
    public static void refreshState(View rootView, List<?> items) {
        // For example, null shows the loader and hides both empty texts, an empty list shows only
        // the empty texts, and a filled list hides all three.
        boolean loaded = items != null;
        boolean empty = loaded && items.isEmpty();
        rootView.findViewById(R.id.followup_loader_text).setVisibility(loaded ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.followup_emptylist_title).setVisibility(empty ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.followup_emptylist_text).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
