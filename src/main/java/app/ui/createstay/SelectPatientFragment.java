package app.ui.createstay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.sainthilaire.prm.patient.R;

import app.pager.OldStayPagerAdapter;

import createstay.CreateStayPresenter;

import holder.FormPresenter;

import document.PatientDocumentRequest;

import resource.ids.NewPatientClickListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment for selecting a patient for a new stay.
 */
@SuppressWarnings("FieldCanBeLocal")
public class SelectPatientFragment extends Fragment {

    public FormPresenter patientListener;

    public OldStayPagerAdapter patientAdapter;

    public ViewPager patientPager;

    public Patient[] patients;

    public String searchText;

    /**
     * Shows the given patients, or keeps them until the view is
     * created.
     *
     * @param searchText the search text.
     * @param patients   the patients to show.
     */
    public final void setPatients(String searchText, Patient[] patients) {
        // The patients and search text are always kept for onCreateView.
        // Once the adapter exists, it is updated as well. A null or
        // empty array clears the shown list.
        this.patients = patients;
        this.searchText = searchText;
        if (patientAdapter != null) {
            if (patients != null && patients.length > 0)
                patientAdapter.patients = new ArrayList<>(Arrays.asList(patients));
            else if (patientAdapter.patients != null)
                patientAdapter.patients.clear();
            patientAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_stay_select_patient, container, false);
        patientPager = (ViewPager) rootView.findViewById(R.id.viewpager_patient_list);
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Negative margin lets neighbouring pages overlap.
        int width = size.x - getContext().getResources().getDimensionPixelOffset(R.dimen.viewpager_item_layout_width);
        // For example, a 1080 px wide screen with a 720 px item width gives 360 px, and so a page
        // margin of -270.
        int offset = Math.round((width * 0.75f)) * (-1);
        patientPager.setPageMargin(offset);
        patientAdapter = new OldStayPagerAdapter(0);
        patientAdapter.listener = new PatientDocumentRequest(8, this);
        patientPager.setAdapter(patientAdapter);

        // Shows patients kept by an earlier setPatients call. With none kept, the null array
        // leaves the list empty.
        setPatients(searchText, patients);
        rootView.findViewById(R.id.fab_patient_list_new).setOnClickListener(new NewPatientClickListener(2, this));
        return rootView;
    }

    /**
     * A patient created by the "+" button: the presenter keeps its id, which step 2 reads, and the
     * patient list is loaded again to offer it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            CreateStayActivity activity = (CreateStayActivity) requireActivity();
            CreateStayPresenter presenter = (CreateStayPresenter) activity.presenter;
            presenter.patientId = data.getStringExtra("RESULT_DATA_PATIENT_UID");
            presenter.patients = null;
            activity.showStep(2);
        }
    }
}
