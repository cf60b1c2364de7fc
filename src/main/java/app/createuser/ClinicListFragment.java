package app.createuser;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.createuser.ui.ClinicAdapter;
import app.view.ListDividerDecoration;

import com.sainthilaire.prm.patient.R;

/**
 * Create User clinic list fragment
 */
public class ClinicListFragment extends Fragment {

    public RecyclerView recyclerView;
    public ClinicAdapter adapter;

    /**
     * Created in onCreateView but not shown there. Its Ok button has no listener, so pressing it
     * only dismisses the dialog.
     */
    public AlertDialog errorDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_user_clinic_list, container, false);

        // RecyclerView
        recyclerView = root.findViewById(R.id.recycler_view_clinic);
        // Use this setting to improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView (which have to be fixed)
        recyclerView.setHasFixedSize(true);
        // Use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Divider decoration
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));

        // Adapter
        if (adapter == null) {
            // The adapter is built only the first time. When the view is recreated, the existing
            // adapter keeps its items and selection.
            ClinicAdapter clinicAdapter = new ClinicAdapter();
            // Position -1 and a null item mean no row is selected yet.
            clinicAdapter.selectedPosition = -1;
            clinicAdapter.selectedHolder = null;
            // textBuilder is static, so resetting it here clears it for every ClinicAdapter.
            ClinicAdapter.textBuilder = new StringBuilder();
            adapter = clinicAdapter;
        }

        recyclerView.setAdapter(adapter);

        // Subtitles
        TextView labelSubtitleClinic = root.findViewById(R.id.tv_label_subtitle_clinic);
        // The subtitle format string takes the app name as its argument.
        String subtitle = getString(R.string.fragmentlistclinic_label_subtitle,
                                    getString(R.string.app_name));
        labelSubtitleClinic.setText(subtitle);

        // Error Dialog
        this.errorDialog = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog)
                .setMessage(R.string.dialoglistclinic_error_message)
                .setCancelable(true)
                .setPositiveButton("Ok", null)
                .create();

        return root;
    }
}
