/*
 * Shows the item's options as radio buttons in one group, and treats the item as answered when any
 * option is selected or when there are no options. initViews creates the group and attaches its
 * change listener. bind then adds one row per option and checks the stored selection while
 * populating is true. Validation and hasValue both go through isAnswered.
 */
package app.form3;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import document.PatientDocumentRequest;
import app.form2.FormHost;
import com.garrelia.prm.patient.common.ui.view.NotCrappyRadioGroup;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemOption;
import com.sainthilaire.prm.patient.R;
import resource.ids.NewPatientClickListener;

/**
 * Single selection choice view, which is used in forms.
 * It allows the user to select one option from a list.
 */
public final class SingleSelectionFormItem extends FormItemView {

    public NotCrappyRadioGroup radioGroup;
    /**
     * True only during the option loop of bind, including the check of the stored selection.
     */
    public boolean populating;

    public SingleSelectionFormItem(Context context, boolean isParent, FormHost host) {
        super(context, isParent, host);
    }

    @Override
    public boolean isValid() {
        boolean answered = isAnswered();
        if (!answered) {
            this.showError();
        }
        return answered;
    }

    // true if an option has been selected or there are no options
    @Override
    public boolean hasValue() {
        return isAnswered();
    }

    @Override
    public void bind(FormItem item) {
        super.bind(item);

        populating = true;
        Context context = getContext();
        LinearLayout rootView;
        LinearLayout holder;
        RadioButton rdBtn;
        TextView rdLabel;

        for (FormItemOption option : this.item.getOptions()) {
            rootView = (LinearLayout) View.inflate(context, R.layout.view_form_item_single_selection_radio_button, null);
            holder = (LinearLayout) rootView.findViewById(R.id.form_item_radio_holder);
            rdLabel = (TextView) holder.findViewById(R.id.form_item_radio_text);
            // The radio button is taken as the holder's second child, so the row layout must keep
            // that order.
            rdBtn = (RadioButton) holder.getChildAt(1);

            rdLabel.setText(option.getOptionText());
            // The option is kept on the button's tag so it can be read back from the button.
            rdBtn.setTag(option);
            holder.setOnClickListener(new NewPatientClickListener(7, this));
            radioGroup.addView(rootView);
            if (option.isSelected()) {
                radioGroup.check(rdBtn.getId());
            }
        }
        populating = false;
    }

    @Override
    public void initViews() {
        super.initViews();

        View innerView = View.inflate(getContext(), R.layout.view_form_item_single_selection, null);
        childContainer.addView(innerView);

        radioGroup = (NotCrappyRadioGroup) findViewById(R.id.form_item_radio_group);
        radioGroup.setOnCheckedChangeListener(new PatientDocumentRequest(22, this));
    }

    // true if any selections, or no options
    public boolean isAnswered() {
        // No options counts as answered, so such an item passes isValid; with three unselected
        // options it fails and shows the error.
        if (item.getOptions().length == 0) {
            return true;
        }

        // check if an option has been selecting
        for (FormItemOption option : item.getOptions()) {
            if (option.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
