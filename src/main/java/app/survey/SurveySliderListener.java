/*
 * Turns slider moves made by the user into the answer of a survey item. The position maps to value
 * = (multiplier * progress + offset) / divisor, which is written to the item's first option and
 * mirrored into the linked text field. Progress changes made by code, such as those from the text
 * watcher, are ignored.
 */
package app.survey;

import android.widget.EditText;
import android.widget.SeekBar;

import com.garrelia.prm.patient.model.SurveyItem;

public final class SurveySliderListener implements SeekBar.OnSeekBarChangeListener {

    public final int multiplier;

    public final int offset;

    public final double divisor;

    public final boolean decimal;

    public final SurveyItem item;

    public final EditText editText;

    public SurveySliderListener(int multiplier, int offset, double divisor, boolean decimal, SurveyItem item, EditText editText) {
        this.multiplier = multiplier;
        this.offset = offset;
        this.divisor = divisor;
        this.decimal = decimal;
        this.item = item;
        this.editText = editText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        String formattedValue;
        // Skipping changes not made by the user stops a loop, since the text watcher sets the
        // progress again when this listener updates the text.
        if (isFromUser) {
            // Map the slider position back to the answer's value range
            double value = (((double) (multiplier * progress + offset)) / divisor);
            if (decimal) {
                formattedValue = String.valueOf(value);
            } else {
                // The int cast truncates: multiplier 1, offset 0, divisor 10 and progress 365 give
                // 36.5 in decimal mode and 36 otherwise.
                formattedValue = String.valueOf((int) value);
            }
            SurveyItem item = this.item;
            item.setItemHasChanged(true);
            item.getOptions()[0].setOptionValue(formattedValue);
            editText.setText(formattedValue);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
