/*
 * Records a checked-state change on a survey option by marking its item as changed and storing the
 * new state on the option. Both kind values run the same code, and submitQuestionResult later
 * clears the changed flag.
 */
package app.survey;

import android.widget.CompoundButton;

import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.model.SurveyOption;

public final class SurveyOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;

    public final SurveyItem item;

    public final SurveyOption option;

    public SurveyOptionCheckListener(SurveyItem item, SurveyOption option, int kind) {
        this.kind = kind;
        this.item = item;
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean wasSelected) {
        switch (kind) {
            case 0:
                item.setItemHasChanged(true);
                // The flag is the state after the change, so unchecking stores false.
                option.setSelected(wasSelected);
                break;

            default:
                item.setItemHasChanged(true);
                option.setSelected(wasSelected);
                break;
        }
    }
}
