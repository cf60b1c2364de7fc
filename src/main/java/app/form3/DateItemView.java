/*
 * Shows one date answer as a read-only text field that opens a spinner-style date picker. bind
 * reads optional min and max bounds and any stored value, positions the calendar on the stored
 * date, the lower bound, or the upper bound when that is already past, and builds the dialog at
 * that date. onDateSet writes the picked date into the calendar, the item's first option and the
 * text field, and isValid checks the calendar against the bounds.
 */
package app.form3;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.garrelia.prm.patient.model.FormItem;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import analytics.Analytics;
import app.form2.FormHost;
import app.util.DateUtils;

public final class DateItemView extends FormItemView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public EditText dateEditText;
    /**
     * Both bounds hold -1 when the item gives no bound, and bind resets them to -1 first.
     */
    public long maxDateMillis;
    public long minDateMillis;
    /**
     * Holds the date the dialog opens on and the date isValid checks. It starts at the current
     * time and is moved by bind and onDateSet.
     */
    public Calendar calendar;
    public DatePickerDialog datePickerDialog;

    public DateItemView(Context context, boolean isChild, FormHost callback) {
        super(context, isChild, callback);
    }

    @Override
    public void initViews() {
        super.initViews();
        View view = View.inflate(getContext(), R.layout.view_form_item_date_picker, null);
        childContainer.addView(view);
        dateEditText = (EditText) findViewById(R.id.edittext_form_item_datepicker_value);
        // Because the field is not focusable, no keyboard opens and a tap reaches onClick instead.
        dateEditText.setFocusable(false);
        dateEditText.setOnClickListener(this);
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edittext_form_item_datepicker_value) {
            // The dialog is created in bind, so a click that comes before bind has no dialog to
            // show.
            datePickerDialog.show();
        }
    }

    @Override
    public boolean isValid() {
        // The bounds are checked against the calendar, not the text. For example, with a min of 1
        // March and a calendar on 28 February, a non-empty field still fails.
        long dateInMillis = calendar.getTimeInMillis();
        boolean isValid = !dateEditText.getText().toString().isEmpty();
        if (isValid) {
            isValid = (minDateMillis > -1 && dateInMillis >= minDateMillis) || minDateMillis == -1;
        }
        if (isValid) {
            isValid = (maxDateMillis > -1 && dateInMillis <= maxDateMillis) || maxDateMillis == -1;
        }
        if (!isValid) {
            showError();
        }
        return isValid;
    }

    @Override
    public boolean hasValue() {
        return dateEditText.length() > 0;
    }

    @Override
    public void bind(FormItem data) {
        super.bind(data);

        maxDateMillis = -1;
        minDateMillis = -1;

        dateEditText.setHint(item.getLabel());
        // The bounds are parsed with the default locale date format, while the stored value uses
        // DateUtils.dateFormat.
        DateFormat formatToServer = DateFormat.getDateInstance();
        String maxDateString = item.getMaxValue();
        String minDateString = item.getMinValue();
        String dateString = item.getOptions()[0].getOptionValue();

        // A parse failure skips the rest of the block. For example, a bad max string leaves min at
        // -1 and the calendar unmoved.
        try {
            if (maxDateString != null && !maxDateString.isEmpty()) {
                maxDateMillis = formatToServer.parse(maxDateString).getTime();
            }
            if (minDateString != null && !minDateString.isEmpty()) {
                minDateMillis = formatToServer.parse(minDateString).getTime();
            }
            if (dateString != null && !dateString.isEmpty()) {
                DateUtils dateHelper = DateUtils.getInstance();
                Date date = dateHelper.dateFormat.parse(dateString);
                long dateInMillis = date.getTime();
                dateEditText.setText(dateString);
                calendar.setTimeInMillis(dateInMillis);
            } else if (minDateMillis > -1) {
                calendar.setTimeInMillis(minDateMillis);
            } else if (maxDateMillis > -1 && maxDateMillis < calendar.getTimeInMillis()) {
                calendar.setTimeInMillis(maxDateMillis);
            }

        } catch (ParseException e) {
            Analytics.logException(e);
        }

        // The dialog is created once per bind and opens on the calendar's date at that moment.
        datePickerDialog = new DatePickerDialog(getContext(),
                R.style.AppTheme_Dialog_DatePickerSpinner,
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        DateUtils dateHelper = DateUtils.getInstance();
        Date date = calendar.getTime();
        // The same DateUtils format that bind parses is used here, so the saved value can be read
        // back on the next bind.
        String dateString = DateUtils.formatDate(date, (DateFormat) dateHelper.dateFormat);

        item.getOptions()[0].setSelected(true);
        item.getOptions()[0].setOptionValue(dateString);
        dateEditText.setText(dateString);

        hideError();
    }
}
