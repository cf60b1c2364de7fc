package app.checklist.item;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sainthilaire.prm.patient.R;

import app.checklist.ChecklistItemData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Item answered with a date and time. The value is shown as text that cannot be typed in; the
 * button picks a date, then a time, and saves them as the value of the first option.
 */
public final class ChecklistItemReadOnlyView extends ChecklistItemView
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    public static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    public TextView valueView;
    public Button pickButton;
    public final Calendar picked;

    public ChecklistItemReadOnlyView(Context context, ChecklistItemData data, boolean divider, ChecklistGroupView groupView) {
        super(context, data, divider, groupView);
        picked = Calendar.getInstance();
        valueView = new TextView(context);
        contentLayout.addView(valueView);
        pickButton = new Button(context);
        pickButton.setText(R.string.activitychecklist_item_pick_date_button);
        pickButton.setOnClickListener(this);
        contentLayout.addView(pickButton);
        refresh();
    }

    @Override
    public final void bindContent() {
        String value = data.options.length > 0 ? data.options[0].path : null;
        if (TextUtils.isEmpty(value)) {
            valueView.setText(R.string.activitychecklist_item_no_date);
        } else {
            valueView.setText(value);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == pickButton) {
            new DatePickerDialog(getContext(), this, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                    picked.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        picked.set(year, month, dayOfMonth);
        new TimePickerDialog(getContext(), this, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
    }

    /**
     * The time completes the answer, so the item is saved here. An item without options has
     * nothing to hold the value and sends nothing.
     */
    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minute);
        if (data.options.length == 0) {
            return;
        }
        String value = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(picked.getTime());
        data.options[0].path = value;
        data.options[0].local = true;
        valueView.setText(value);
        showSaving();
        groupView.saveChecklistAnswer(data);
    }
}
