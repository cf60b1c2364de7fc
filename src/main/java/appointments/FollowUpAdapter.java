/*
 * A fragment that lists the current stay's medical constants, each with its latest value and date.
 * onCreateView connects the RecyclerView to the inner adapter and requests the statistics when no
 * list is held yet. showConstants stores a list and refreshes both the rows and the list state.
 * Tapping a row calls openConstant, which requests that constant's values through a kind 3
 * callback carrying the icon URL. Both requests use the activity's FollowUpPresenter and the stay
 * from ReportManager's shared instance, so they need the fragment attached.
 */
package appointments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.model.ConstantDefinition;
import com.garrelia.prm.patient.model.ConstantStatisticValue;
import com.garrelia.prm.patient.model.PatientStay;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import app.auth.ReportManager;
import app.base.BaseActivity;
import app.followup.AppointmentViewHolder;
import app.followup.FollowupAdapter;
import app.followup.FollowupListFragment;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;
import app.util.DateUtils;
import followup.FollowUpPresenter;
import followup.FollowUpResponseCallback;

/**
 * Follow-up tab listing the medical constants of the stay with their last value. Picking one
 * loads its values and hands them to the listener as a chart.
 */
public final class FollowUpAdapter extends Fragment {

    /**
     * While this is null, openConstant returns at once, so tapping a row does nothing.
     */
    public SurveyItemListener listener;
    /** Null until the constants statistics arrive. */
    public List<ConstantStatisticValue> constants;
    /**
     * The adapter reads the constants field directly, so replacing that list must be followed by
     * notifyDataSetChanged, as showConstants does.
     */
    public final RecyclerView.Adapter<AppointmentViewHolder> adapter = new RecyclerView.Adapter<AppointmentViewHolder>() {
        @NonNull
        @Override
        public AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppointmentViewHolder holder = FollowupAdapter.createRow(parent);
            holder.itemView.setOnClickListener(view -> {
                // The position is read at click time because a holder is reused for other rows.
                // NO_POSITION comes up while a row is being removed or before the next layout
                // after a data change.
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openConstant(constants.get(position).getConstantDefinition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AppointmentViewHolder holder, int position) {
            ConstantStatisticValue constant = constants.get(position);
            ConstantDefinition definition = constant.getConstantDefinition();
            holder.titleText.setText(definition.getName() + " : " + constant.getValue());
            // formatDate returns an empty string when the constant has no reference date.
            holder.dateText.setText(DateUtils.getInstance().formatDate(constant.getRefDate()));
            // The row layout is shared with appointments, whose cancelled and done markers do not
            // apply to constants.
            holder.cancelledText.setVisibility(View.GONE);
            holder.doneText.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return constants == null ? 0 : constants.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followup_list, container, false);
        ((TextView) rootView.findViewById(R.id.followup_chart_title)).setText(R.string.activityfollowup_constantes_title);
        ((TextView) rootView.findViewById(R.id.followup_loader_text)).setText(R.string.activityfollowup_constantslist_loader_message);
        ((TextView) rootView.findViewById(R.id.followup_emptylist_title)).setText(R.string.activity_followup_constantlist_empty_state_title);
        ((TextView) rootView.findViewById(R.id.followup_emptylist_text)).setText(R.string.activity_followup_constantlist_empty_state_text);
        RecyclerView recyclerView = rootView.findViewById(R.id.followup_chart_value_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Runs for every new view, so a view recreated after a load shows the state of the list
        // already held.
        FollowupListFragment.refreshState(rootView, constants);
        // Only a missing list triggers a load, so recreating the view after data arrived sends no
        // new request.
        if (constants == null) {
            loadConstants();
        }
        return rootView;
    }

    /** Shows the constants of the stay; they may arrive before or after the view exists. */
    public void showConstants(List<ConstantStatisticValue> constants) {
        this.constants = constants;
        adapter.notifyDataSetChanged();
        // getView() is null when the list arrives before onCreateView or after the view was
        // destroyed. In the first case onCreateView applies the state later.
        if (getView() != null) {
            FollowupListFragment.refreshState(getView(), constants);
        }
    }

    private FollowUpPresenter presenter() {
        return (FollowUpPresenter) ((BaseActivity) requireActivity()).presenter;
    }

    private static String stayUid() {
        // Throws if the shared ReportManager's secondary slot holds anything other than a
        // PatientStay, so the stay must be set there before either request is built.
        return ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
    }

    /** Requests the constants statistics of the current stay, unless a request is running. */
    public void loadConstants() {
        FollowUpPresenter presenter = presenter();
        // Skips the load while a statistics request is in flight, for example when the view is
        // recreated during a load.
        if (presenter.constantsRequest != null && presenter.constantsRequest.running) {
            return;
        }
        NetworkRequest request = RequestFactory2.create(ApiEndpoint.GET_MEDICAL_CONSTANTS_STATISTICS,
                new FollowUpResponseCallback(presenter, 1), presenter);
        request.addUrlProperty(stayUid());
        // The request is stored on the presenter before it runs, so the running check above can
        // see it.
        presenter.constantsRequest = request;
        request.execute();
    }

    /** Requests the values of one constant; the callback opens them as a chart. */
    public void openConstant(ConstantDefinition definition) {
        if (listener == null) {
            return;
        }
        FollowUpPresenter presenter = presenter();
        // This request is not stored on the presenter, so each tap sends its own request even
        // while an earlier one is running.
        NetworkRequest request = RequestFactory2.create(ApiEndpoint.GET_CONSTANT_VALUES,
                new FollowUpResponseCallback(presenter, 3, definition.getMainIconUrl()), presenter);
        // The stay uid is added before the constant id, and the URL properties keep that order.
        request.addUrlProperty(stayUid());
        request.addUrlProperty(definition.getId());
        request.execute();
    }
}
