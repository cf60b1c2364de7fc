/*
 * Form screen for a new patient's first name, last name, gender, birthdate and birth name.
 * onCreateView inflates the layout, prepares a spinner date picker, binds each input and its error
 * label to public fields, and attaches listeners that hide a field's error label once the field
 * changes. Tapping the birthdate field opens the picker, and onDateSet writes the chosen date back
 * into that field as formatted text.
 */
package patient.form;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.DateUtils;

import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CreatePatientDataFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    /**
     * These are assigned only in onCreateView, so they are null until the view exists. The
     * watchers and the radio listener reach the error labels through these fields.
     */
    public EditText firstNameInput, lastNameInput, birthdateInput, birthnameInput;
    public TextView firstNameError, lastNameError, genderError, birthdateError, birthnameError;
    public RadioGroup genderGroup;
    public DatePickerDialog birthdatePicker;

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(
                R.layout.fragment_create_patient_data,
                container,
                false);

        // Clicks on the birthdate field go to onClick, which shows the picker.
        root.findViewById(R.id.edittext_cp_birthdate).setOnClickListener(this);

        final Calendar c = Calendar.getInstance();
        // The picker opens twenty years before today on the same month and day; for example, 15
        // March of year Y starts the picker at 15 March of Y-20.
        final int year = c.get(Calendar.YEAR) - 20,
                month = c.get(Calendar.MONTH),
                day = c.get(Calendar.DAY_OF_MONTH);

        birthdatePicker = new DatePickerDialog(
                getContext(),
                R.style.AppTheme_Dialog_DatePickerSpinner,
                this,
                year,
                month,
                day);
        // c still holds the current moment, so today is the latest selectable date and no future
        // birthdate can be chosen.
        birthdatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());

        firstNameInput = root.findViewById(R.id.edittext_cp_firstname);
        lastNameInput = root.findViewById(R.id.edittext_cp_lastname);
        genderGroup = root.findViewById(R.id.rg_cp_gender);
        birthdateInput = root.findViewById(R.id.edittext_cp_birthdate);
        birthnameInput = root.findViewById(R.id.edittext_cp_birthname);

        firstNameError = root.findViewById(R.id.tv_cp_firstname_validation);
        lastNameError = root.findViewById(R.id.tv_cp_lastname_validation);
        genderError = root.findViewById(R.id.tv_cp_gender_validation);
        birthdateError = root.findViewById(R.id.tv_cp_birthdate_validation);
        birthnameError = root.findViewById(R.id.tv_cp_birthname_validation);

        // The index tells each watcher which label to hide: 0 first name, 1 last name, 2
        // birthdate, 3 birth name. Gender uses the radio listener with screen index 0.
        firstNameInput.addTextChangedListener(new FieldValidationWatcher(this, 0));
        lastNameInput.addTextChangedListener(new FieldValidationWatcher(this, 1));
        genderGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 0));
        birthdateInput.addTextChangedListener(new FieldValidationWatcher(this, 2));
        birthnameInput.addTextChangedListener(new FieldValidationWatcher(this, 3));

        return root;
    }

    /**
     * Every resume hides the keyboard through the host activity, which must be a
     * CreatePatientActivity or the cast fails.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((CreatePatientActivity) getActivity()).hideKeyboard();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.edittext_cp_birthdate:
            // This id shares the branch, though only the birthdate edit text is given this
            // listener here.
            case R.id.textinput_cp_birthdate:
                birthdatePicker.show();
                break;
        }
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, as GregorianCalendar expects, so it passes through
        // unchanged.
        Calendar date = new GregorianCalendar(year, month, dayOfMonth);
        DateUtils utils = DateUtils.getInstance();
        // The date is formatted with the shared DateUtils format, not taken from the picker's own
        // text.
        String dateStr = DateUtils.format(date.getTime(), (DateFormat) utils.dateFormat);
        birthdateInput.setText(dateStr);
    }
}
