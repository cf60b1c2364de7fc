/*
 * Turns a yes/no radio group into a form field that always passes validation and reacts to the
 * answer instead.
 */
package app.filter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;
import com.sainthilaire.prm.patient.R;

import app.action.ActionClickListener;
import app.mysteps2.StepItemFragment;
import holder.FormPresenter;

public final class ValidationField extends FormField implements RadioGroup.OnCheckedChangeListener
{

    public final FormPresenter handler;

    public ValidationField(MyStepsAppointmentFieldParams params, View view, FormPresenter handler)
    {
        // Passes null as the label, since this field has none of its own.
        super(params, view, null);
        this.handler = handler;
        ((RadioGroup) view.findViewById(R.id.mysteps_item_form_validation_before)).setOnCheckedChangeListener(this);
    }

    @Override
    public final boolean validate()
    {
        return true;
    }

    @Override
    public final void onCheckedChanged(RadioGroup v, int checkedId)
    {
        // The yes option calls alterQuestionAuthVisibility(false) on the presenter's fragment. Any
        // other checked id, including -1 when the group is cleared, shows a dialog that can only
        // be closed with OK, and OK runs an ActionClickListener built with 7 on the presenter.
        // Both branches need the fragment to be a StepItemFragment.
        if (checkedId == R.id.mysteps_item_form_validation_before_yes)
        {
            ((StepItemFragment) this.handler.fragment).alterQuestionAuthVisibility(false);
        } else
        {
            new AlertDialog.Builder(((StepItemFragment) this.handler.fragment).requireContext(), R.style.AppTheme_Dialog)
                    .setMessage(R.string.mysteps_step_item_validation_before_no)
                    .setPositiveButton(R.string.common_button_ok, new ActionClickListener(7, this.handler))
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
