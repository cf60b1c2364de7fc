/*
 * Builds the contact step of user creation: it inflates the layout, keeps the phone, e-mail and
 * error views in public fields for other code to read, and sets up the country code picker. Each
 * input gets a ContactValidationWatcher, and the index it is given (0 phone, 1 e-mail) picks which
 * error label that watcher hides.
 */
package app.createuser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.sainthilaire.prm.patient.R;

/**
 * Create User contact fragment
 */
public class ContactFragment extends Fragment {

    // Inputs
    public CountryCodePicker countryPicker;
    public EditText phoneNumberInput;
    public EditText emailInput;

    public TextView phoneNumberValidation;
    public TextView emailValidation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_user_contact, container, false);

        // Inputs
        phoneNumberInput = root.findViewById(R.id.edittext_cu_phone_number);
        emailInput = root.findViewById(R.id.edittext_cu_email);

        // Country code picker
        countryPicker = root.findViewById(R.id.ccpCellphone);
        // Sets France as the picker default and applies it at once, so the picker starts on that
        // country, then binds the phone field to the picker.
        countryPicker.setDefaultCountryUsingNameCode("FR");
        countryPicker.resetToDefaultCountry();
        countryPicker.registerCarrierNumberEditText(phoneNumberInput);

        // Errors
        this.phoneNumberValidation = root.findViewById(R.id.tv_cu_phone_number_validation);
        this.emailValidation = root.findViewById(R.id.tv_cu_email_validation);

        // Validation watchers
        this.phoneNumberInput.addTextChangedListener(new ContactValidationWatcher(this, 0));
        this.emailInput.addTextChangedListener(new ContactValidationWatcher(this, 1));

        return root;
    }
}
