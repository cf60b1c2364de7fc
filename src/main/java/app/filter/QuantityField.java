/*
 * Holds hours, minutes and a checked flag that IntegerWatcher and CheckChangeListener update in
 * place; validate accepts any state.
 */
package app.filter;

import android.view.View;

import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;

public final class QuantityField extends FormField
{
    public int hours;
    public int minutes;
    public boolean checked;

    public QuantityField(MyStepsAppointmentFieldParams params, View view, String label)
    {
        super(params, view, label);
    }

    @Override
    public final boolean validate()
    {
        return true;
    }
}
