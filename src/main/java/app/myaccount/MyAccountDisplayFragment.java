/*
 * Shows a read-only account summary and opens the edit-profile or change-password screen. onAttach
 * requires the host to implement MyAccountCallback, and onCreateView binds the PatientSummary
 * passed under the BUNDLE_ACCOUNT_DATA argument. onClick casts the same host to MyAccountActivity
 * and swaps the fragment in its layout_fragment container. The host reference is held only from
 * onAttach until onDetach.
 */
package app.myaccount;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;

import analytics.Analytics;

import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.PasswordMode;
import app.patient.summary.PatientSummary;
import app.util.InputValidators;
import app.util.DateUtils;

public class MyAccountDisplayFragment extends Fragment implements View.OnClickListener {

	/**
	 * Assigned in onCreateView; bindAccount finds its views through it, so binding must come after
	 * inflation.
	 */
	public View rootView;

	/**
	 * The attached host; onClick also casts it to MyAccountActivity to reach its account data,
	 * container and fragment manager.
	 */
	public MyAccountCallback activityCallback;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		// A host of the wrong type fails this cast; the new exception names the host and the
		// required interface and is logged before being rethrown.
		try {
			activityCallback = (MyAccountCallback) context;
		} catch (ClassCastException e) {
			ClassCastException newException = new ClassCastException(context.toString() + " must implement "
					+ MyAccountCallback.class.getName());
			Analytics.logException(newException);
			throw newException;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_myaccount_display, container, false);

		Bundle args = getArguments();
		// Without arguments the views keep their layout defaults; with arguments bindAccount
		// expects a non-null summary under that key.
		if (args != null) {
			PatientSummary accountData = args.getParcelable("BUNDLE_ACCOUNT_DATA");
			bindAccount(accountData);
		}

		rootView.findViewById(R.id.ic_myaccount_edit_profile).setOnClickListener(this);
		rootView.findViewById(R.id.button_myaccount_edit_password).setOnClickListener(this);

		return rootView;
	}

	@Override
	public final void onDetach() {
		activityCallback = null;
		super.onDetach();
	}

	@Override
	public final void onClick(View v) {
		int id1 = v.getId();
		// The edit screen gets the activity's current account data, not this fragment's argument,
		// under the same bundle key.
		if (id1 == R.id.ic_myaccount_edit_profile) {
			MyAccountActivity myAccountActivity = (MyAccountActivity) activityCallback;
			PatientSummary accountData = myAccountActivity.accountData;

			MyAccountEditFragment fragment = new MyAccountEditFragment();
			Bundle args = new Bundle();
			args.putParcelable("BUNDLE_ACCOUNT_DATA", accountData);
			fragment.setArguments(args);

			FragmentManager fragmentManager = myAccountActivity.getSupportFragmentManager();

			// commit() only schedules the replace, so both visibility calls run before the new
			// fragment is attached.
			myAccountActivity.fragmentContainer
			                 .setVisibility(View.GONE);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Fade in and out for entering and leaving, and again for the matching pop when Back
			// is pressed.
			fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
			fragmentTransaction.replace(R.id.layout_fragment, fragment, MyAccountEditFragment.class.getName());
			// Tagged and back-stacked by class name, so Back returns to this display screen.
			fragmentTransaction.addToBackStack(MyAccountEditFragment.class.getName());
			fragmentTransaction.commit();
			myAccountActivity.fragmentContainer
			                 .setVisibility(View.VISIBLE);
		} else if (id1 == R.id.button_myaccount_edit_password) {
			MyAccountActivity myAccountActivity = (MyAccountActivity) activityCallback;
			Fragment fragment = ChangePasswordFragment.newInstance(PasswordMode.UPDATE_PASSWORD);
			FragmentManager fragmentManager = myAccountActivity.getSupportFragmentManager();

			myAccountActivity.fragmentContainer
			                 .setVisibility(View.GONE);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
			fragmentTransaction.replace(R.id.layout_fragment, fragment, ChangePasswordFragment.class.getName());
			fragmentTransaction.addToBackStack(ChangePasswordFragment.class.getName());
			fragmentTransaction.commit();
			myAccountActivity.fragmentContainer
			                 .setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills each label with a string resource formatted from one or two summary fields; the
	 * address view takes two. A gender of 0 picks the male label and any other value picks the
	 * female one. Both dates use DateUtils with its shared date format, and both phone numbers go
	 * through InputValidators.formatPhone.
	 */
	public final void bindAccount(PatientSummary accountData) {
		((TextView) rootView.findViewById(R.id.text_myaccount_lastname)).setText(
				getString(R.string.myaccount_name_label, accountData.firstName));
		((TextView) rootView.findViewById(R.id.text_myaccount_birth_lastname)).setText(
				getString(R.string.myaccount_birth_name_label, accountData.patientId));
		((TextView) rootView.findViewById(R.id.text_myaccount_firstname)).setText(
				getString(R.string.myaccount_firstname_label, accountData.lastName));
		((TextView) rootView.findViewById(R.id.text_myaccount_birthdate)).setText(
				getString(R.string.myaccount_birthdate_label, DateUtils.format(accountData.birthDate, (DateFormat) DateUtils.getInstance().dateFormat)));
		((TextView) rootView.findViewById(R.id.text_myaccount_gender)).setText(
				getString(R.string.myaccount_gender_label,
				          getString(accountData.gender == 0 ? R.string.common_gender_male : R.string.common_gender_female)));
		((TextView) rootView.findViewById(R.id.text_myaccount_outing_date)).setText(
				getString(R.string.myaccount_outing_date_label, DateUtils.format(accountData.stayDate, (DateFormat) DateUtils.getInstance().dateFormat)));
		((TextView) rootView.findViewById(R.id.text_myaccount_address)).setText(
				getString(R.string.myaccount_street_label,
				          accountData.street,
				          accountData.city));
		((TextView) rootView.findViewById(R.id.text_myaccount_address_compl)).setText(
				getString(R.string.myaccount_address2_label, accountData.postalCode));
		((TextView) rootView.findViewById(R.id.text_myaccount_cp))
				.setText(getString(R.string.myaccount_zipcode_label, accountData.region));
		((TextView) rootView.findViewById(R.id.text_myaccount_city)).setText(getString(R.string.myaccount_city_label, accountData.phone));
		((TextView) rootView.findViewById(R.id.text_myaccount_country)).setText(getString(R.string.myaccount_country_label, accountData.email));
		((TextView) rootView.findViewById(R.id.text_myaccount_login)).setText(getString(R.string.myaccount_login_label, accountData.profileId));
		((TextView) rootView.findViewById(R.id.text_myaccount_mail)).setText(getString(R.string.myaccount_email_label, accountData.profileName));
		((TextView) rootView.findViewById(R.id.text_myaccount_cell_phone))
				.setText(getString(R.string.myaccount_phone1_label, InputValidators.formatPhone(accountData.notes)));
		((TextView) rootView.findViewById(R.id.text_myaccount_phone))
				.setText(getString(R.string.myaccount_phone2_label, InputValidators.formatPhone(accountData.comment)));
	}
}
