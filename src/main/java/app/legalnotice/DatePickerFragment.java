/*
 * Date picker dialog that returns the chosen date to its target fragment through onActivityResult,
 * with the Calendar stored as the SELECTED_DATE extra.
 */
package app.legalnotice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.sainthilaire.prm.patient.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The month is zero-based. The picker opens on today, or on the last date set on this
        // instance.
        int i = calendar.get(Calendar.YEAR);
        int i2 = calendar.get(Calendar.MONTH);
        int i3 = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), R.style.AppTheme_Dialog_DatePickerSpinner, this, i, i2, i3);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // The time of day becomes midnight, but the milliseconds from creation stay, because this
        // set call does not touch MILLISECOND. -1 is RESULT_OK, and a target fragment must be set
        // or the next line throws.
        calendar.set(i, i2, i3, 0, 0, 0);
        getTargetFragment().onActivityResult(getTargetRequestCode(), -1, new Intent().putExtra("SELECTED_DATE", calendar));
    }
}
