/*
 * Builds an editable account form prefilled from the PatientSummary argument, with a country-code
 * picker tied to each phone field and a save button routed to ClickHandler with code 7 and this
 * fragment. onAttach requires the host to implement EditAccountCallback, and the reference is held
 * until onDetach. onCreateView finds every field and prefills them. It then splits each stored
 * phone number into the picker's country and the remaining digits, and sets the action bar's back
 * arrow and title.
 */
package app.myaccount;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.sainthilaire.prm.patient.R;

import analytics.Analytics;

import app.patient.summary.PatientSummary;
import app.ui2.ClickHandler;
import app.util.InputValidators;

public class MyAccountEditFragment extends Fragment {

	public EditText emailField;

	public EditText passwordConfirmationField;

	/**
	 * Public view references, assigned in onCreateView and null before it runs.
	 */
	public EditText streetNumberField;
	public EditText streetField;
	public EditText complementField;
	public EditText zipcodeField;
	public EditText cityField;
	public EditText countryField;
	public EditText phone1Field;
	public EditText phone2Field;
	public CountryCodePicker phoneCountryPicker;
	public CountryCodePicker cellphoneCountryPicker;

	/**
	 * The summary read from the arguments; it stays null when the fragment has no arguments.
	 */
	public PatientSummary accountData;

	public EditAccountCallback editCallback;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host of the wrong type fails this cast; the new exception names the required
			// interface and is logged before being rethrown.
			editCallback = (EditAccountCallback) context;
		} catch (ClassCastException e) {
			ClassCastException newException = new ClassCastException(context.toString() + " must implement " + EditAccountCallback.class.getName());
			Analytics.logException(newException);
			throw newException;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myaccount_edit, container, false);

		streetNumberField = rootView.findViewById(R.id.common_edittext_street_number);
		streetField = rootView.findViewById(R.id.common_edittext_street);
		complementField = rootView.findViewById(R.id.common_edittext_additionnal_informations);
		zipcodeField = rootView.findViewById(R.id.common_edittext_zipcode);
		cityField = rootView.findViewById(R.id.common_edittext_city);
		countryField = rootView.findViewById(R.id.common_edittext_country);

		emailField = rootView.findViewById(R.id.myaccount_edittext_email);

		passwordConfirmationField = rootView.findViewById(R.id.myaccount_edittext_password_confirmation);

		phone1Field = rootView.findViewById(R.id.myaccount_edittext_phone1);
		cellphoneCountryPicker = rootView.findViewById(R.id.ccpCellphone);
		// Registers the field with its picker so the picker treats that text as the carrier number
		// for its selected country.
		cellphoneCountryPicker.registerCarrierNumberEditText(phone1Field);
		phone2Field = rootView.findViewById(R.id.myaccount_edittext_phone2);
		phoneCountryPicker = rootView.findViewById(R.id.ccpPhone);
		phoneCountryPicker.registerCarrierNumberEditText(phone2Field);

		Button saveButton = rootView.findViewById(R.id.button_myaccount_save);
		saveButton.setOnClickListener(new ClickHandler(7, this));

		Bundle args = getArguments();
		// Prefill runs only when arguments exist, and it reads the summary without a null check.
		if (args != null) {
			accountData = args.getParcelable("BUNDLE_ACCOUNT_DATA");

			streetNumberField.setText(accountData.street);
			streetField.setText(accountData.city);
			complementField.setText(accountData.postalCode);
			zipcodeField.setText(accountData.region);
			cityField.setText(accountData.phone);
			countryField.setText(accountData.email);
			emailField.setText(accountData.profileName);

			//we try to parse to country code and phone number
			String formattedPhone1 = InputValidators.formatPhone(accountData.notes);
			// Looks up the formatted number for a country. On a match, the picker switches to that
			// country and phoneCode.length() leading characters are removed from the field. For
			// example, a match with phone code "33" drops the first two characters of the field
			// text.
			phone1Field.setText(formattedPhone1);

			CountryCodePicker.Language nameCode1 = cellphoneCountryPicker.getLanguageToApply();

			CCPCountry pp1 = CCPCountry.getCountryForNumber(getActivity(), nameCode1, phone1Field.getText()
			                                                                    .toString());

			// With no match, the whole formatted number stays in the field and the picker keeps
			// its current country.
			if (pp1 != null) {
				cellphoneCountryPicker.setCountryForNameCode(pp1.getNameCode());
				// getText() returns an Editable, so delete shortens it in place and setText writes
				// the result back.
				phone1Field.setText(phone1Field.getText()
				                               .delete(0,
				                                       pp1.getPhoneCode().length()));
			}

			// The second phone number is split the same way with its own picker.
			String formattedPhone2 = InputValidators.formatPhone(accountData.comment);
			phone2Field.setText(formattedPhone2);

			CountryCodePicker.Language nameCode2 = phoneCountryPicker.getLanguageToApply();

			CCPCountry pp2 = CCPCountry.getCountryForNumber(getActivity(), nameCode2, phone2Field.getText()
			                                                                    .toString());

			if (pp2 != null) {
				phoneCountryPicker.setCountryForNameCode(pp2.getNameCode());
				phone2Field.setText(phone2Field.getText()
				                               .delete(0,
				                                       pp2.getPhoneCode().length()));
			}
		}

		final AppCompatActivity activity = (AppCompatActivity) getActivity();
		// Both the activity and its support action bar may be missing; then the back arrow and
		// title are skipped.
		if (activity != null && activity.getSupportActionBar() != null) {
			final ActionBar actionBar = activity.getSupportActionBar();

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_update_back_arrow);
			actionBar.setTitle(R.string.activityaccount_screen_title);
		}

		return rootView;
	}

	@Override
	public final void onDetach() {
		// Drops the host reference so it is held only while attached.
		editCallback = null;
		super.onDetach();
	}
}
