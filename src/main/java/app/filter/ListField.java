/*
 * Binds a dropdown field to an ItemAdapter, preselects the item whose id equals the default id,
 * and records later picks through an ItemSelectListener. The required flag makes the adapter
 * searchable and turns on a check for typed text that matches no item. Non-required fields instead
 * get a click handler and a hidden cursor.
 */
package app.filter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.List;

import app.mysteps2.StepValueApplier;
import app.ui2.ClickHandler;

public final class ListField extends FormField
{
    public final TextInputLayout layout;
    public final AutoCompleteTextView autoComplete;
    /**
     * Null until a default matches or the user picks an item; validate relies on it.
     */
    public ListItem selected;
    public final boolean required;

    public ListField(MyStepsAppointmentFieldParams params, View view, String name, List items, boolean required, String defaultItem, StepValueApplier listener)
    {
        super(params, view, name);
        this.layout = (TextInputLayout) view;
        this.layout.setHint(this.getLabel());
        this.autoComplete = (AutoCompleteTextView) view.findViewById(R.id.act_mysteps_list);
        // required is passed as the adapter's searchable flag, so only required fields filter
        // while typing.
        ItemAdapter adapter = new ItemAdapter(view.getContext(), items, required);
        this.autoComplete.setAdapter(adapter);

        // Preselect the item matching the default id.
        for (ListItem item : (ArrayList<ListItem>) adapter.items)
        {
            // A null default matches nothing and leaves the field empty.
            if (item.getItemId().equals(defaultItem))
            {
                this.selected = item;
                this.autoComplete.setText(item.getLabel());
                break;
            }
        }

        this.autoComplete.setOnItemClickListener(new ItemSelectListener(this, adapter, listener));
        if (!required)
        {
            this.autoComplete.setOnClickListener(new ClickHandler(10, this));
            this.autoComplete.setCursorVisible(false);
        }

        this.required = required;
    }

    @Override
    public final boolean validate()
    {
        // Typed text with no picked item is rejected first. For example, a required field showing
        // "abc" with selected null reports the invalid-item message.
        if (this.required && !TextUtils.isEmpty(this.autoComplete.getText()) && this.selected == null)
        {
            this.layout.setError(this.view.getContext().getString(R.string.mysteps_step_item_invalid));
            return false;
        }

        // Otherwise a patient-required field with nothing selected reports the required message.
        if (this.params.getIsRequiredPatient() && this.selected == null)
        {
            this.layout.setError(this.view.getContext().getString(R.string.mysteps_step_item_required));
            return false;
        }

        this.layout.setError(null);
        return true;
    }
}
