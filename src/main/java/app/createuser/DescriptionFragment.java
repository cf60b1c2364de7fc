/*
 * Builds the identity step of user creation: first and last name fields, a gender radio group, and
 * a birthdate field that is filled from a date picker dialog. Views are kept in public fields so
 * the hosting screen can read values and show the matching error labels. Tapping the birthdate
 * field opens the dialog. Choosing a date writes formatted text into the field, which fires its
 * DescriptionValidationWatcher; that watcher notifies the activity and hides the birthdate error.
 */
package app.createuser;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.DateUtils;

import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import patient.form.RadioCheckedListener;

/**
 * Create User description fragment
 */
public class DescriptionFragment extends Fragment implements View.OnClickListener,
                                                             DatePickerDialog.OnDateSetListener {

    // Inputs
    public EditText firstNameInput;
    public EditText lastNameInput;
    public RadioGroup genderGroup;
    public EditText birthdateInput;

    // Validation
    public TextView firstNameValidation;
    public TextView lastNameValidation;
    public TextView genderValidation;
    public TextView birthdateValidation;

    public DatePickerDialog birthdatePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_user_description, container, false);

        // Birthdate
        View birthdateButton = root.findViewById(R.id.edittext_cu_birthdate);
        birthdateButton.setOnClickListener(this);

        // The dialog opens on today's day and month, twenty years back: on day D of month M in
        // year Y it starts at D, M, Y−20.
        Calendar now = Calendar.getInstance();

        final int year = now.get(Calendar.YEAR) - 20;
        final int month = now.get(Calendar.MONTH);
        final int day = now.get(Calendar.DAY_OF_MONTH);

        this.birthdatePicker = new DatePickerDialog(this.getContext(),
                                                    R.style.AppTheme_Dialog_DatePickerSpinner,
                                                    this, year, month, day);
        // Capping the picker at the current moment keeps a future birthdate from being chosen.
        this.birthdatePicker.getDatePicker().setMaxDate(now.getTimeInMillis());

        // Inputs
        firstNameInput = root.findViewById(R.id.edittext_cu_firstname);
        lastNameInput = root.findViewById(R.id.edittext_cu_lastname);
        genderGroup = root.findViewById(R.id.rg_cu_gender);
        birthdateInput = root.findViewById(R.id.edittext_cu_birthdate);

        // Errors
        this.firstNameValidation = root.findViewById(R.id.tv_cu_firstname_validation);
        this.lastNameValidation = root.findViewById(R.id.tv_cu_lastname_validation);
        this.genderValidation = root.findViewById(R.id.tv_cu_gender_validation);
        this.birthdateValidation = root.findViewById(R.id.tv_cu_birthdate_validation);

        // Validation watchers
        this.firstNameInput.addTextChangedListener(new DescriptionValidationWatcher(this, 0));
        this.lastNameInput.addTextChangedListener(new DescriptionValidationWatcher(this, 1));
        this.genderGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 2));
        this.birthdateInput.addTextChangedListener(new DescriptionValidationWatcher(this, 2));

        return root;
    }

    @Override
    public void onClick(View view) {
        // This fragment registers itself only on the birthdate EditText, and either birthdate id
        // opens the same dialog built in onCreateView.
        switch (view.getId()) {
            case R.id.edittext_cu_birthdate:
            case R.id.textinput_cu_birthdate:
                this.birthdatePicker.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker's month is 0-based like GregorianCalendar's, so it is passed through
        // unchanged before formatting with the shared birthdate format.
        @SuppressWarnings("MagicConstant")
        Calendar calendar = new GregorianCalendar(year, month, day);
        birthdateInput.setText(DateUtils.format(calendar.getTime(),
                                                (DateFormat) DateUtils.getInstance().birthdateFormat));
    }
}
