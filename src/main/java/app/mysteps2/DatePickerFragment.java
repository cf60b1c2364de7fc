/*
 * Shows a date picker opened on a given date and reports the chosen day, month and year to a
 * listener. The constructor splits the date into calendar fields once. onCreateDialog opens the
 * dialog on those fields, and onDateSet forwards the user's pick.
 */
package app.mysteps2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

import app.callback.DateSelectedListener;

public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public final DateSelectedListener callback;
    public final int year;
    public final int month;
    public final int day;

    public DatePickerFragment(Date date, DateSelectedListener callback) {
        this.callback = callback;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        // Month is zero-based as Calendar returns it, so March is stored as 2, the same base
        // DatePickerDialog expects.
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** As the framework makes it again after a recreation: it has no listener to tell, and closes. */
    public DatePickerFragment() {
        this(new Date(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(
                getActivity(),
                this,
                year,
                month,
                day
        );
    }

    @Override
    public void onDateSet(DatePicker view, final int year, final int month, final int day) {
        // Arguments go out in day, month, year order, the reverse of the order the dialog
        // supplies; month stays zero-based.
        callback.onDateSelected(day, month, year);
    }


}
