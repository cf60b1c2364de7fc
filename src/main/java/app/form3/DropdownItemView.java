/*
 * Shows a single-choice form item as a Spinner filled through SpinnerAdapter. bind turns each
 * option into a DocumentInfo entry, selects the first option already marked selected, then
 * attaches the selection listener. isValid and hasValue both just look for a selected option; only
 * isValid shows the error row when none is selected.
 */
package app.form3;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemOption;
import com.sainthilaire.prm.patient.R;

import app.document.SpinnerSelectionListener;
import app.form2.FormHost;
import app.parcel.DocumentInfo;
import app.ui.adapters.SpinnerAdapter;

public final class DropdownItemView extends FormItemView {

    public SpinnerAdapter adapter;
    public Spinner spinner;
    /**
     * Set at the start of bind and never reset in this class.
     */
    public boolean bound;

    public DropdownItemView(Context context, boolean isChild, FormHost callback) {
        super(context, isChild, callback);
        bound = false;
    }

    @Override
    public boolean isValid() {
        FormItemOption[] options = item.getOptions();
        boolean isValid = false;
        for (FormItemOption option : options) {
            if (option.isSelected()) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            showError();
        }
        return isValid;
    }

    @Override
    public boolean hasValue() {
        FormItemOption[] options = item.getOptions();
        boolean hasValue = false;
        for (FormItemOption option : options) {
            if (option.isSelected()) {
                hasValue = true;
                break;
            }
        }
        return hasValue;
    }

    @Override
    public void bind(FormItem data) {
        bound = true;
        super.bind(data);

        FormItemOption[] options = item.getOptions();
        DocumentInfo[] items = new DocumentInfo[options.length];
        for (int i = 0; i < options.length; i++) {
            FormItemOption option = options[i];
            DocumentInfo info = new DocumentInfo();
            info.sequence = option.getOptionNo();
            info.name = option.getOptionText();
            info.path = option.getOptionValue();
            // The option's selected flag is carried in the local field.
            info.local = option.isSelected();
            items[i] = info;
        }

        Context context = getContext();
        adapter = new SpinnerAdapter(context, items);
        spinner.setAdapter(adapter);
        // Only the first selected option is shown.
        for (int i = 0; i < options.length; i++) {
            FormItemOption option = options[i];
            if (option.isSelected()) {
                // The adapter position is shifted by its headerOffset. For example, an offset of 1
                // puts option index 2 at spinner position 3.
                spinner.setSelection(i + adapter.headerOffset);
                break;
            }
        }

        // The listener is attached after setSelection, so the initial selection is applied before
        // it is in place.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(2, this));
    }

    /**
     * Called before an option is marked selected: clears every choice and the error a failed check
     * left.
     */
    public void resetSelection() {
        for (FormItemOption option : item.getOptions()) {
            option.setSelected(false);
        }
        hideError();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The inflated layout's root is cast straight to a Spinner.
        spinner = (Spinner) View.inflate(getContext(), R.layout.view_form_item_dropdown, null);
        childContainer.addView(spinner);
    }
}
