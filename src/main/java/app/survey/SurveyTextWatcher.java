/*
 * Stores settled text input as the answer of a survey item, in its first option, and marks the
 * item changed. Both kind values behave the same, and the item needs at least one option.
 */
package app.survey;

import app.util.TextChangeWatcher;

import com.garrelia.prm.patient.model.SurveyItem;

public final class SurveyTextWatcher extends TextChangeWatcher {

    public final int kind;

    public final SurveyItem item;

    public SurveyTextWatcher(SurveyItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onTextSettled(CharSequence input) {
        switch (kind) {
            case 0:
                item.setItemHasChanged(true);
                item.getOptions()[0].setOptionValue(input.toString());
                break;

            default:
                item.setItemHasChanged(true);
                item.getOptions()[0].setOptionValue(input.toString());
                break;
        }
    }
}
