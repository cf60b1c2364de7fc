/*
 * Keeps a survey slider in step with typed input: once text settles, a parsable value is mapped to
 * a seek bar position, and the raw text is stored as the item's first option value with the item
 * marked changed. Empty text and a lone minus sign are ignored, and unparsable text is sent to
 * analytics without touching the slider or the item.
 */
package app.survey;

import android.widget.SeekBar;

import analytics.Analytics;
import app.util.TextChangeWatcher;

import com.garrelia.prm.patient.model.SurveyItem;

/**
 * Reverses the slider mapping: progress = (round(value*scale) - offset)/divisor, using integer
 * division. E.g. scale 10, offset 350, divisor 1 turns "36.5" into 15.
 */
public final class SurveySeekBarTextWatcher extends TextChangeWatcher {

    public final double scale;

    public final int offset;

    public final int divisor;

    public final SeekBar seekBar;

    public final SurveyItem item;

    public SurveySeekBarTextWatcher(double scale, int offset, int divisor, SeekBar seekBar, SurveyItem item) {
        this.scale = scale;
        this.offset = offset;
        this.divisor = divisor;
        this.seekBar = seekBar;
        this.item = item;
    }

    @Override
    public final void onTextSettled(CharSequence input) {
        int index = 0;
        SurveyItem item = this.item;
        try {
            // A lone minus sign is an unfinished number, not a value yet
            if (input.length() != 1 || !input.toString().contains("-")) {
                if (input.length() > 0) {
                    // Math.round on a double returns a long, which the cast narrows to int.
                    index = (int) Math.round(Double.parseDouble(input.toString()) * scale);
                    index -= offset;
                    // Integer division rounds toward zero: offset 350, rounded value 357 and
                    // divisor 2 give 7 / 2 = 3.
                    seekBar.setProgress(index / divisor);
                    item.setItemHasChanged(true);
                    item.getOptions()[0].setOptionValue(input.toString());
                }
            }
        } catch (NumberFormatException event) {
            Analytics.logException(event);
        }
    }
}
