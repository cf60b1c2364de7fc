/*
 * Handles clicks for three unrelated views, chosen by mode, and reads its object fields
 * differently in each. Mode 0 opens a date picker and mode 1 a time picker for a DatePickerField,
 * each shown through the FragmentManager held in extra. Any other mode toggles a survey
 * description and lays out the survey pager's category layout again.
 */
package app.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;

import app.mysteps2.DatePickerFragment;
import app.mysteps2.StepValueApplier;
import app.mysteps2.TimePickerFragment;
import app.callback.DateSelectedListener;
import app.survey.SurveyPagerAdapter;

// Shared click handler: mode 0 opens a date picker, mode 1 a time picker, any other mode toggles a survey description.
public final class FieldClickListener implements View.OnClickListener {
    
    public final int mode;
    /**
     * A DatePickerField in modes 0 and 1 and a SurveyPagerAdapter otherwise; target, textView and
     * extra are cast by mode in the same way.
     */
    public final Object owner;
    public final Object target;
    public final TextView textView;
    public final Object extra;
    
    public FieldClickListener(final Object owner, final Object target, final TextView textView, final Object extra, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.textView = textView;
        this.extra = extra;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
        case 1:
            final DatePickerField datePickerField = (DatePickerField)this.owner;
            final Calendar instance = Calendar.getInstance();
            instance.setTime((Date)datePickerField.value);
            // The calendar is seeded from the field's current Date, so the picker opens at that
            // hour and minute, and the same calendar travels in the PickerHolder to the callback.
            new TimePickerFragment(instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), new PickerHolder(datePickerField, (StepValueApplier)this.target, instance, (TextInputEditText)this.textView)).show((FragmentManager)this.extra, "myStepsDatePicker");
            return;
        default:
            final SurveyPagerAdapter surveyPagerAdapter = (SurveyPagerAdapter)this.owner;
            SurveyPagerAdapter.toggleDescription((TextView)this.target, this.textView, (ImageView)this.extra);
            // Asks the category layout to measure itself again after the description's visibility
            // changes.
            surveyPagerAdapter.categoryLayout.requestLayout();
            return;
        case 0:
            new DatePickerFragment((Date)((DatePickerField)this.owner).value, new DateSelectedListener((DatePickerField)this.owner, (StepValueApplier)this.target, (TextInputEditText)this.textView, 1)).show((FragmentManager)this.extra, "myStepsDatePicker");
            return;
        }
    }
}
