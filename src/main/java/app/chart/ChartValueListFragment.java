/*
 * Hosts a vertical list of chart values. Each time the view is created, onCreateView builds a new
 * ChartValueAdapter over chartValues.
 */
package app.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one period's values. The list is the one ChartFragment passed in, not a copy; an
 * instance recreated by the system starts with an empty list.
 */
public final class ChartValueListFragment extends Fragment {
    public final List chartValues;
    public ChartValueAdapter adapter;

    public ChartValueListFragment() {
        this(new ArrayList());
    }

    public ChartValueListFragment(ArrayList values) {
        chartValues = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView;
        View view = inflater.inflate(R.layout.fragment_followup_chart_value_list, container, false);
        adapter = new ChartValueAdapter();
        // The adapter shares the list reference, so changes made to the list through ChartFragment
        // show on the next bind.
        adapter.values = chartValues;
        adapter.notifyDataSetChanged();
        recyclerView = view.findViewById(R.id.followup_chart_value_list_recycler);
        recyclerView.setAdapter(adapter);
        // A LinearLayoutManager lays the rows out vertically, one value per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        return view;
    }
}
