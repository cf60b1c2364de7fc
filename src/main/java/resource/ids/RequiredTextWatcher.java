package resource.ids;

import android.text.Editable;
import android.text.TextWatcher;

import app.filter.DatePickerField;
import app.mysteps2.StepValueApplier;

/**
 * Keeps a free text field's value in step with what is typed and writes it into the step.
 * Cleared text is kept as null, so a required field fails validation again.
 */
public final class RequiredTextWatcher implements TextWatcher {
    public final DatePickerField field;
    public final StepValueApplier listener;

    public RequiredTextWatcher(DatePickerField field, StepValueApplier listener) {
        this.field = field;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        this.field.value = text.isEmpty() ? null : text;
        this.listener.applyText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
