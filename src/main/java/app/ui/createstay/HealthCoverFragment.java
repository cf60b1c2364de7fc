/*
 * Shows the health cover choice of a new stay as a radio group. Once onCreateView inflates the
 * layout, the group and its validation text view are kept in public fields. A RadioCheckedListener
 * built with this fragment and code 1 receives each change of the checked option.
 */
package app.ui.createstay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sainthilaire.prm.patient.R;

import patient.form.RadioCheckedListener;

/**
 * Fragment for selecting the health cover of a new stay.
 */
@SuppressWarnings("FieldCanBeLocal")
public class HealthCoverFragment extends Fragment {

    public RadioGroup healthCoverGroup;

    public TextView healthCoverValidationView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_stay_health_cover, container, false);
        healthCoverGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_health_cover);
        healthCoverValidationView = (TextView) rootView.findViewById(R.id.tv_stay_health_cover_validation);
        healthCoverGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 1));
        return rootView;
    }
}
