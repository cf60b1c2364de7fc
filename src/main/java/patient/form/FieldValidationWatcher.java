package patient.form;

import android.view.View;

import app.util.TextChangeWatcher;

import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;

/**
 * Clears a field's validation error once its text settles. fieldIndex picks the field: 0 is first
 * name, 1 is last name, 2 is birthdate, and any other value is birth name.
 */
public final class FieldValidationWatcher extends TextChangeWatcher {
    public final int fieldIndex;
    public final CreatePatientDataFragment fragment;

    public FieldValidationWatcher(CreatePatientDataFragment fragment, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onTextSettled(CharSequence s) {
        switch (fieldIndex) {
            // Hide the first name error once the field changes.
            case 0: {
                CreatePatientDataFragment fragment = this.fragment;
                if (fragment.firstNameError.getVisibility() == View.VISIBLE) {
                    fragment.firstNameError.setVisibility(View.GONE);
                }
            } return;
            // Hide the last name error once the field changes.
            case 1: {
                CreatePatientDataFragment fragment = this.fragment;
                if (fragment.lastNameError.getVisibility() == View.VISIBLE) {
                    fragment.lastNameError.setVisibility(View.GONE);
                }
            } return;
            // Hide the keyboard and the birthdate error once the birthdate changes.
            case 2: {
                // This cast requires the fragment to be attached to a CreatePatientActivity, or it
                // throws.
                CreatePatientDataFragment fragment = this.fragment;
                ((CreatePatientActivity) fragment.getActivity()).hideKeyboard();
                if (fragment.birthdateError.getVisibility() == View.VISIBLE) {
                    fragment.birthdateError.setVisibility(View.GONE);
                }
            } return;
            // Hide the birth name error once the field changes.
            default: {
                CreatePatientDataFragment fragment = this.fragment;
                if (fragment.birthnameError.getVisibility() == View.VISIBLE) {
                    fragment.birthnameError.setVisibility(View.GONE);
                }
            }
        }
    }
}
