/*
 * Parses the text of an hours or minutes input into a QuantityField after each edit, then passes
 * the field's full hours, minutes and checked state to the StepValueApplier.
 */
package app.filter;

import android.text.Editable;
import android.text.TextWatcher;

import app.mysteps2.StepValueApplier;

public final class IntegerWatcher implements TextWatcher
{
    public final int mode;
    public final QuantityField parent;
    public final StepValueApplier listener;

    public IntegerWatcher(QuantityField field, StepValueApplier listener, int mode)
    {
        this.mode = mode;
        this.parent = field;
        this.listener = listener;
    }

    // Mode 0 edits the minutes, any other mode the hours.
    @Override
    public final void afterTextChanged(Editable s)
    {
        // Text that is not an integer, including an empty field, makes parseInt throw and the
        // method return early, so the field keeps its last parsed value and no update is sent.
        switch (this.mode)
        {
            case 0:
                int minutes;
                try
                {
                    minutes = Integer.parseInt(s.toString());
                }
                catch (NumberFormatException e)
                {
                    return;
                }
                // Values are stored as typed, with no range check, so "90" minutes stays 90 rather
                // than becoming one hour and thirty minutes.
                this.parent.minutes = minutes;
                boolean checked = this.parent.checked;
                this.listener.applyValues(this.parent.hours, this.parent.minutes, checked);
                break;

            default:
                int hours;
                try
                {
                    hours = Integer.parseInt(s.toString());
                }
                catch (NumberFormatException e)
                {
                    return;
                }
                this.parent.hours = hours;
                boolean checked1 = this.parent.checked;
                this.listener.applyValues(this.parent.hours, this.parent.minutes, checked1);
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }
}
