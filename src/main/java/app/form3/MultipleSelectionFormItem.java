/*
 * Shows each option of the item as a labelled checkbox row and reports whether any option is
 * selected. bind adds one row per option to childContainer and tags each checkbox with its option,
 * so the option can be read back from the checkbox. isValid and hasValue read only the options'
 * selected flags. notifySelectionChanged lets a changed choice clear an earlier error.
 */
package app.form3;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.form2.FormHost;
import app.widget.RadioCheckedListener;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemOption;
import com.sainthilaire.prm.patient.R;
import resource.ids.OptionClickListener;

public final class MultipleSelectionFormItem extends FormItemView {

    public MultipleSelectionFormItem(Context context, boolean isParent, FormHost listener) {
        super(context, isParent, listener);
    }

    @Override
    public boolean isValid() {
        // At least one selected option is required whatever the item's mandatory flag, so an item
        // with no options always fails.
        boolean valid = false;
        for (FormItemOption option : item.getOptions()) {
            if (option.isSelected()) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            this.showError();
        }
        return valid;
    }

    /**
     * A changed choice clears the error left by a failed check.
     */
    public void notifySelectionChanged() {
        hideError();
    }

    @Override
    public boolean hasValue() {
        boolean result = false;
        for (FormItemOption option : item.getOptions()) {
            if(option.isSelected()){
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void bind(FormItem item) {
        super.bind(item);

        Context context = getContext();
        LinearLayout rootView;
        View layout;
        TextView rdLabel;
        CheckBox checkbox;

        for (FormItemOption option : this.item.getOptions()) {
            rootView = (LinearLayout) View.inflate(context, R.layout.view_form_item_multiple_selection_checkbox, null);
            layout = rootView.findViewById(R.id.form_item_multiple_selection_holder);
            rdLabel = (TextView) layout.findViewById(R.id.form_item_multiple_selection_label);
            checkbox = (CheckBox) layout.findViewById(R.id.form_item_multiple_selection_checkbox);

            rdLabel.setText(option.getOptionText());
            // The option is kept on the checkbox tag so it can be read back from the checkbox.
            checkbox.setTag(option);
            layout.setOnClickListener(new OptionClickListener(1));
            if (option.isSelected()) {
                // The stored selection is checked before the change listener is attached, so
                // restoring it does not fire that listener.
                checkbox.setChecked(true);
            }

            checkbox.setOnCheckedChangeListener(new RadioCheckedListener(this, 1));
            childContainer.addView(rootView);
        }
    }
}
