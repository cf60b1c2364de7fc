/*
 * Shows a time picker and writes the chosen hour and minute into two places: the appointment date
 * of the step being edited, and the date field held by a PickerHolder. The initial hour and minute
 * come from the constructor. The 12- or 24-hour style follows the device setting.
 */
package app.mysteps2;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

import app.filter.DatePickerField;
import app.filter.PickerHolder;
import app.util.DateUtils;

public final class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    public final PickerHolder holder;
    public final int hour;
    public final int minute;

    /**
     * holder must carry a field, a calendar, an edit text and a listener whose view is a
     * StepItemFragment with stepResponse set.
     */
    public TimePickerFragment(int hour, int minute, PickerHolder holder) {
        this.holder = holder;
        this.hour = hour;
        this.minute = minute;
    }

    /** As the framework makes it again after a recreation: it has no field to set, and closes. */
    public TimePickerFragment() {
        this(0, 0, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (holder == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean is24h = DateFormat.is24HourFormat(getActivity());
        return new TimePickerDialog(
                getActivity(),
                (TimePickerDialog.OnTimeSetListener)this,
                this.hour,
                this.minute,
                is24h
        );
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // update model
        DatePickerField field = this.holder.field;
        StepItemFragment view2 = this.holder.listener.view;
        Calendar c2 = Calendar.getInstance();
        // Keeps the appointment's day and replaces only the time. For example, a date at 09:30:42
        // and a pick of 14:05 become 14:05:00 on the same day. The appointment date must not be
        // null.
        c2.setTime(view2.stepResponse.getAppointment().getAppointmentDate());
        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c2.set(Calendar.MINUTE, minute);
        c2.set(Calendar.SECOND, 0);
        view2.stepResponse.getAppointment().setAppointmentDate(c2.getTime());

        // update view
        Calendar calendar = this.holder.calendar;
        // The holder's calendar gets the new hour and minute but keeps its own seconds and day.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        field.value = calendar.getTime();
        DateUtils dateUtils = DateUtils.getInstance();
        // The edit text shows the field value formatted with the shared DateUtils time format.
        String text = DateUtils.format(
                (Date)field.value,
                (java.text.DateFormat)dateUtils.timeFormat
        );
        this.holder.editText.setText(text);
    }

}
