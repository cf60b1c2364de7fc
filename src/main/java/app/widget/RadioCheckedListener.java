/*
 * Passes check changes from buttons to the layout that owns them, choosing the behavior by kind.
 * Kind 0 makes a NotCrappyRadioGroup keep a single checked button. Any other kind updates a
 * MultipleSelectionFormItem and the FormItemOption stored in the button's tag.
 */
package app.widget;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garrelia.prm.patient.common.ui.view.NotCrappyRadioGroup;
import com.garrelia.prm.patient.model.FormItemOption;

import app.form3.MultipleSelectionFormItem;

public final class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final LinearLayout owner;

    public RadioCheckedListener(LinearLayout owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                NotCrappyRadioGroup radioGroup = (NotCrappyRadioGroup) owner;
                // While suppressCallback is set, the event comes from the group unchecking a
                // button itself, so it is ignored to prevent re-entry; the flag is cleared right
                // after the uncheck.
                if (radioGroup.suppressCallback) {
                    break;
                }
                radioGroup.suppressCallback = true;
                // uncheck the previously checked button without re-entering this listener
                int previousId = radioGroup.checkedId;
                if (previousId != -1) {
                    radioGroup.setButtonChecked(previousId, false);
                }
                radioGroup.suppressCallback = false;
                NotCrappyRadioGroup.applyCheckedId(radioGroup, buttonView.getId());
                break;
            }
            default: {
                MultipleSelectionFormItem formItem = (MultipleSelectionFormItem) owner;
                // The owner is notified before the option's selected state is changed.
                formItem.notifySelectionChanged();
                FormItemOption option = (FormItemOption) buttonView.getTag();
                option.setSelected(isChecked);
                break;
            }
        }
    }
}
