/*
 * Chooses a clinic and a notification method before opening the password reset form. onCreateView
 * hands the spinner and this fragment to the host's loadClinicList, and the host reports back
 * through onClinicsLoaded. That callback keeps the clinic array and fills the spinner with a
 * placeholder first, so spinner position p maps to clinics[p - 1]. Validation stores the chosen
 * clinic in the shared ReportManager and points AuthManager at that clinic's web API before
 * building the form. The host must implement Marker and ClinicSpinnerHost and be an
 * AuthenticateActivity, since the host is cast to that activity.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.auth2.AuthenticationFlow;

import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Forgotten-password screen, opened from the login screen's menu: a clinic picker filled through
 * onClinicsLoaded, and a choice of notification method. Validating opens the reset form for the
 * chosen clinic.
 */
public class ForgottenPasswordFragment extends Fragment implements View.OnClickListener, ClinicsCallback {
    public ClinicSpinnerHost clinicHost;
    public Spinner clinicSpinner;
    /**
     * One shorter than the spinner's item list, because of the placeholder at position 0.
     */
    public ClinicRegister[] clinics;
    public RadioGroup methodRadioGroup;

    @Override
    public void onClinicsLoaded(ClinicRegister[] clinics) {
        this.clinics = clinics;
        List<String> list = new ArrayList();
        list.add(getString(R.string.fragmentlogin_login_clinic_list_default));
        for(int i = 0; i<clinics.length;i++) {
            // The label is the name alone, or "name - city" when a city is known; name "Nord" with
            // city "Lille" gives "Nord - Lille".
            String city = clinics[i].getName() + "";
            if (clinics[i].getCity() != null) {
                if (!clinics[i].getCity().isEmpty()) {
                    city = clinics[i].getName() + " - " + clinics[i].getCity();
                }
            }
            list.add(city.trim());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1,
                list.toArray(new String[0]));
        clinicSpinner.setAdapter(adapter);

        // A count of 2 means the placeholder plus exactly one clinic, which is then preselected.
        if(adapter.getCount() == 2) {
            clinicSpinner.setSelection(1);

        }
        // A non-empty prefill_clinic resource selects the entry whose label equals it exactly;
        // index > 0 skips both "not found" (-1) and the placeholder. It runs last, so it overrides
        // the single-clinic selection.
        String prefill_clinic = getResources().getString(R.string.prefill_clinic);
        if (!prefill_clinic.isEmpty()) {
            int index = list.indexOf(prefill_clinic);
            if (index > 0) clinicSpinner.setSelection(index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Marker)) {
            throw new RuntimeException(context.toString() + " must implement " + Marker.class.getSimpleName());
        }
        if (!(context instanceof ClinicSpinnerHost)) {
            throw new RuntimeException(context.toString() + " must implement " + LoginHost.class.getSimpleName());
        }

        clinicHost = (ClinicSpinnerHost) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_fragmentresetpassword_validate) {
            // -1 means no radio button is checked; the method must be chosen before anything else
            // is checked.
            if (methodRadioGroup.getCheckedRadioButtonId() == -1) {
                Toast.makeText(getContext(), "Veuillez saisir une méthode de notification", Toast.LENGTH_LONG).show();
            } else {
                // With no clinics loaded or the placeholder selected, validation does nothing and
                // shows no message.
                if (clinics != null && clinics.length > 0) {
                    int position = clinicSpinner.getSelectedItemPosition();
                    // The first entry is the "choose a clinic" placeholder
                    if (position > 0) {
                        ClinicRegister clinic = clinics[position - 1];
                        // The reset form reads the clinic from the shared register, sends to its
                        // API and, like the flow's password forms, gets the flow's login.
                        ReportManager.getOrCreateSharedInstance().quinary = clinic;
                        // Set before the form is built, so the reset request goes to this clinic's
                        // API.
                        AuthManager.requireInstance().setBaseUrl(clinic.getWebApiUrl());
                        ChangePasswordFragment reset = ChangePasswordFragment.newInstance(PasswordMode.RESET_PASSWORD);
                        reset.username = ((AuthenticationFlow) ((AuthenticateActivity) clinicHost).presenter).login;
                        ((AuthenticateActivity) clinicHost).replaceFragment(reset, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_forgotten_password, container, false);

        // The spinner is looked up first because loadClinicList receives it along with this
        // fragment as the callback that fills it.
        clinicSpinner = (Spinner) root.findViewById(R.id.spinner_clinic_list);
        TextInputLayout listLayout = (TextInputLayout) root.findViewById(R.id.et_clinic_list_layout);
        View button = root.findViewById(R.id.unknow_account_reset_password);

        ((AuthenticateActivity) clinicHost).loadClinicList(this, clinicSpinner, false);

        methodRadioGroup = (RadioGroup) root.findViewById(R.id.radiogroup_resetpassword_way);

        View validateButton = root.findViewById(R.id.button_fragmentresetpassword_validate);
        validateButton.setOnClickListener(this);

        return root;
    }
}
