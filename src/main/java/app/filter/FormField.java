/*
 * Base for the step form fields: it keeps the field parameters, view and raw label, and each
 * subclass decides in validate whether its current value is acceptable.
 */
package app.filter;

import android.view.View;

import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;

import common.StringUtils;

public abstract class FormField
{
    public final MyStepsAppointmentFieldParams params;
    public final View view;
    public final String label;

    public FormField(MyStepsAppointmentFieldParams params, View view, String label)
    {
        this.params = params;
        this.view = view;
        this.label = label;
    }

    // Required fields get a trailing asterisk.
    public final String getLabel()
    {
        boolean required = this.params.getIsRequiredPatient();
        // For example, a required field labelled "Weight" shows "Weight *".
        return required ? StringUtils.concat(this.label, " *") : this.label;
    }

    public abstract boolean validate();
}
