/*
 * Carries the field, the applier, the calendar seeded with the field's time and the target edit
 * text from a FieldClickListener click to the time picker's callback.
 */
package app.filter;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;

import app.mysteps2.StepValueApplier;

public final class PickerHolder
{
    public final TextInputEditText editText;
    public final Calendar calendar;
    public final StepValueApplier listener;
    public final DatePickerField field;

    public PickerHolder(DatePickerField field, StepValueApplier listener, Calendar calendar, TextInputEditText editText)
    {
        this.field = field;
        this.listener = listener;
        this.calendar = calendar;
        this.editText = editText;
    }
}
