/*
 * Collects the patient's birth date through a date picker and sends it, with the login held by the
 * authentication flow, to be checked against each other. The picker is a DatePickerFragment
 * targeted back at this fragment with request code 11, and onActivityResult stores the returned
 * Calendar in selectedDate and shows it formatted in the field. On Next the field is only tested
 * for emptiness, while the value sent is formatted from selectedDate, so the field text and
 * selectedDate must be kept in step by every code path that writes them.
 */
package app.legalnotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.manager.network.model.CheckPatientBirthDateByLoginQuery;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.auth2.AuthResponseCallback;
import app.auth2.AuthenticationFlow;
import app.auth2.ClickHandler;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

import app.request.RequestFactory2;

public class ConfirmBirthdateFragment extends Fragment implements View.OnClickListener {

    public TextInputEditText birthDateInput;
    /**
     * Defaults to the current moment until it is replaced by the picker result or by the prefill
     * date.
     */
    public Calendar selectedDate = Calendar.getInstance();
    public ActivationListener listener;
    public TextInputLayout birthDateLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 matches the request code given to setTargetFragment in onCreateView; any other code,
        // or a cancelled picker, leaves the date and the field unchanged.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // The extra named "SELECTED_DATE" must hold a Calendar, or the cast fails.
            selectedDate = (Calendar) data.getSerializableExtra("SELECTED_DATE");

            String pattern = getString(R.string.common_date_pattern_long);
            String dateString = new SimpleDateFormat(pattern).format(selectedDate.getTime());

            birthDateInput.setText(dateString);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.fragment_login_activation_confirm_birthdate, container, false);

        final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        final Fragment datePickerFragment = new DatePickerFragment();
        // Linking the picker to this fragment with code 11 is what routes its result into
        // onActivityResult above.
        datePickerFragment.setTargetFragment(this, 11);

        birthDateLayout = view.findViewById(R.id.textinputlayout_activation_confirmbirthdate_birthdate_layout);
        birthDateInput = view.findViewById(R.id.textinputedittext_activation_confirmbirthdate_birthdate);
        // Tapping the field opens the picker through ClickHandler, using the activity's fragment
        // manager.
        birthDateInput.setOnClickListener(new ClickHandler(1, datePickerFragment, fragmentManager));

        // When the prefill_login string is non-empty, the date is preset to 1 January 1980
        // (Calendar months start at 0), so the check can be submitted without opening the picker.
        if (!getString(R.string.prefill_login).isEmpty()) {
            selectedDate.set(1980, 0, 1);

            String pattern = getString(R.string.common_date_pattern_long);
            String dateString = new SimpleDateFormat(pattern).format(selectedDate.getTime());

            birthDateInput.setText(dateString);
        }

        final Button nextButton =
                view.findViewById(R.id.button_activation_confirmbirthdate_next);

        nextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivationListener) {
            listener = (ActivationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + ActivationListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.button_activation_confirmbirthdate_next) {
            // Clears any earlier error before validating again.
            birthDateLayout.setErrorEnabled(false);

            String value = birthDateInput.getText().toString();
            if (value.isEmpty()) {
                birthDateLayout.setError(getString(R.string.fragmentactivationconfirmbirthdate_validation));
            }
            else {
                AuthenticateActivity activity = (AuthenticateActivity) listener;
                activity.showWaitingMessage(R.string.activitylogin_dialog_confirmbirthdate_waiting);
                // The date is always sent in this fixed format, not in the long display pattern;
                // the prefill date, for example, is sent as "1980-01-01".
                String birthDate = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate.getTime());
                AuthenticationFlow authFlow = (AuthenticationFlow) activity.presenter;
                CheckPatientBirthDateByLoginQuery query =
                        new CheckPatientBirthDateByLoginQuery(authFlow.login, birthDate);
                NetworkRequest request = RequestFactory2.create(ApiEndpoint.CHECK_PATIENT_BIRTHDATE_BY_LOGIN,
                        new AuthResponseCallback(authFlow, 8), new AuthResponseCallback(authFlow, 0));
                // The request is kept on the flow as profileRequest before it runs, and its tag
                // carries the query with the login and the date.
                authFlow.profileRequest = request;
                request.tag = query;
                request.execute();
            }
        }
    }
}
