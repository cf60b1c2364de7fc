/*
 * Keeps a QuantityField's checked flag in step with a toggle and, on each change, reports the
 * field's current hours and minutes with the new flag to the StepValueApplier.
 */
package app.filter;

import android.widget.CompoundButton;

import app.mysteps2.StepValueApplier;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public final QuantityField field;
    public final StepValueApplier listener;

    public CheckChangeListener(QuantityField field, StepValueApplier listener)
    {
        this.field = field;
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked)
    {
        this.field.checked = checked;
        this.listener.applyValues(this.field.hours, this.field.minutes, checked);
    }
}
