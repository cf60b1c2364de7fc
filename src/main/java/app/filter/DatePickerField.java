/*
 * Wraps a TextInputLayout as a form field that holds either a Date, shown as a date or a time, or
 * free text. The first constructor wires a read-only edit text to a FieldClickListener, which
 * opens the matching picker seeded from value. The second binds an editable text input watched by
 * a RequiredTextWatcher. validate checks value against the patient-required flag and sets or
 * clears the layout's error to match.
 */
package app.filter;

import android.text.InputType;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;
import com.sainthilaire.prm.patient.R;

import app.util.DateUtils;
import app.mysteps2.StepValueApplier;
import resource.ids.RequiredTextWatcher;

import java.text.DateFormat;
import java.util.Date;

// Mode 0: date field, mode 1: time field, mode 2: free text field.
public final class DatePickerField extends FormField {
    
    public final int mode;
    /**
     * Holds a Date in modes 0 and 1 and a String in mode 2; validate and the pickers cast it by
     * mode, so its type must follow the mode.
     */
    public Object value;
    public final TextInputLayout layout;
    
    /**
     * Only mode 1 builds a time input; every other mode passed here builds a date input.
     */
    public DatePickerField(final MyStepsAppointmentFieldParams myStepsAppointmentFieldParams, final View view, final String s, final FragmentManager supportFragmentManager, final Date value, final StepValueApplier stepValueApplier, final int mode) {
        super(myStepsAppointmentFieldParams, view, s);
        this.mode = mode;
        this.value = value;
        this.layout = (TextInputLayout)view;
        this.layout.setHint(this.getLabel());
        final TextInputEditText textInputEditText;
        switch (mode) {
            case 1:
                textInputEditText = (TextInputEditText)view.findViewById(R.id.act_mysteps_hour);
                textInputEditText.setOnClickListener(new FieldClickListener(this, stepValueApplier, textInputEditText, supportFragmentManager, 1));
                // Shows the initial value in the shared time format; the date branch below uses
                // the date format.
                textInputEditText.setText(DateUtils.format((Date)this.value, (DateFormat)DateUtils.getInstance().timeFormat));
                break;
            default:
                textInputEditText = (TextInputEditText)view.findViewById(R.id.act_mysteps_date);
                textInputEditText.setOnClickListener(new FieldClickListener(this, stepValueApplier, textInputEditText, supportFragmentManager, 0));
                textInputEditText.setText(DateUtils.format((Date)this.value, (DateFormat)DateUtils.getInstance().dateFormat));
                break;
        }
        // The value is only editable through the picker dialogs.
        textInputEditText.setInputType(InputType.TYPE_NULL);
        // With no key listener and no focus, a tap goes straight to the click listener instead of
        // first focusing the field or opening a keyboard.
        textInputEditText.setKeyListener(null);
        textInputEditText.setFocusable(false);
    }
    
    public DatePickerField(final MyStepsAppointmentFieldParams myStepsAppointmentFieldParams, final View view, final String s, final String value, final StepValueApplier stepValueApplier) {
        super(myStepsAppointmentFieldParams, view, s);
        // Text fields are always mode 2, so validate treats value as a String.
        this.mode = 2;
        this.value = value;
        this.layout = (TextInputLayout)view;
        this.layout.setHint(this.getLabel());
        final TextInputEditText textInputEditText = (TextInputEditText)view.findViewById(R.id.act_mysteps_text);
        textInputEditText.setText((String)this.value);
        textInputEditText.addTextChangedListener(new RequiredTextWatcher(this, stepValueApplier));
    }
    
    @Override
    public final boolean validate() {
        switch (this.mode) {
            case 0:
            case 1:
                // Passes when the field is not required for the patient or a date is set. For
                // example, a required field with a null value fails and puts the layout in error.
                if (!this.params.getIsRequiredPatient() || (Date)this.value != null) {
                    this.layout.setError(null);
                    return true;
                }
                this.layout.setError((CharSequence)"");
                return false;
            default:
                break;
        }
        // Text follows the same rule, and only a null value fails.
        if (!this.params.getIsRequiredPatient() || (String)this.value != null) {
            this.layout.setError(null);
            return true;
        }
        this.layout.setError((CharSequence)"");
        return false;
    }
}
