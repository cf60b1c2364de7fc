/*
 * Fragment page of the follow-up pager that lists archived surveys in a RecyclerView; its inner
 * adapter reads the surveys field directly. showSurveys replaces the list and notifies the
 * adapter. FollowupListFragment.refreshState gets the root view and the list both when the view is
 * built and when data arrives, so the page ends up in step whichever comes first.
 */
package surveys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import app.followup.AppointmentViewHolder;
import app.followup.FollowupAdapter;
import app.followup.FollowupListFragment;
import app.util.DateUtils;

/**
 * Follow-up tab listing the archived surveys, each with its title and closing date; a row opens
 * its survey read-only.
 */
public final class SurveyAdapter extends Fragment {

    /** Null until the archived surveys arrive. */
    public List<Task> surveys;
    /**
     * Rows reuse FollowupAdapter.createRow, so survey rows share the appointment row's layout and
     * holder.
     */
    public final RecyclerView.Adapter<AppointmentViewHolder> adapter = new RecyclerView.Adapter<AppointmentViewHolder>() {
        @NonNull
        @Override
        public AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return FollowupAdapter.createRow(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull AppointmentViewHolder holder, int position) {
            // surveys is non-null here, because getItemCount returns 0 while it is null.
            Task survey = surveys.get(position);
            holder.titleText.setText(survey.getTitle());
            // An archived survey is dated by its closing day, or its start when it was never closed.
            holder.dateText.setText(DateUtils.getInstance().formatDate(
                    survey.getClosedOn() != null ? survey.getClosedOn() : survey.getStartsOn()));
            // The cancelled label only applies to appointments. The done label shows only for a
            // closed survey.
            holder.cancelledText.setVisibility(View.GONE);
            holder.doneText.setVisibility(survey.getClosedOn() != null ? View.VISIBLE : View.GONE);
            // A row opens its survey read-only: the archived mode SurveyPresenter reads.
            holder.itemView.setOnClickListener(view -> {
                // The listener is set on each bind and captures that bind's survey, so a reused
                // row opens the survey it now shows.
                Intent intent = new Intent(view.getContext(), SurveyActivity.class);
                intent.putExtra("EXTRA_CONTROLLER_TASK_ID", survey.getId());
                intent.putExtra("EXTRA_CONTROLLER_ARCHIVED_SURVEY", true);
                view.getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Returning zero before the surveys arrive keeps onBindViewHolder from reading the
            // null field.
            return surveys == null ? 0 : surveys.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followup_list, container, false);
        ((TextView) rootView.findViewById(R.id.followup_chart_title)).setText(R.string.activityfollowup_surveys_title);
        ((TextView) rootView.findViewById(R.id.followup_loader_text)).setText(R.string.activityfollowup_surveyslist_loader_message);
        ((TextView) rootView.findViewById(R.id.followup_emptylist_title)).setText(R.string.activity_followup_surveylist_empty_state_title);
        ((TextView) rootView.findViewById(R.id.followup_emptylist_text)).setText(R.string.activity_followup_surveylist_empty_state_text);
        RecyclerView recyclerView = rootView.findViewById(R.id.followup_chart_value_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Needed because showSurveys may have stored the surveys before the view existed, which
        // skipped its own refreshState call.
        FollowupListFragment.refreshState(rootView, surveys);
        return rootView;
    }

    /** Shows the archived surveys; they may arrive before or after the view exists. */
    public void showSurveys(List<Task> surveys) {
        this.surveys = surveys;
        adapter.notifyDataSetChanged();
        // Before onCreateView, or after the view is destroyed, there is no view. The stored list
        // is applied when onCreateView next runs.
        if (getView() != null) {
            FollowupListFragment.refreshState(getView(), surveys);
        }
    }
}
