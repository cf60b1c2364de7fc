package app.document;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.garrelia.prm.patient.screen.updatedocument.UpdateDocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;

/**
 * Takes the new expiry date of the document being updated. A date before the stay's surgery date
 * is refused, since the document must still be valid on that day.
 */
public final class ExpiryDateListener implements DatePickerDialog.OnDateSetListener {

    public final UpdateDocumentActivity activity;
    public final Calendar calendar;

    public ExpiryDateListener(UpdateDocumentActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.calendar.set(year, month, dayOfMonth);
        Date date = this.calendar.getTime();
        if (this.activity.stayDate != null && date.before(this.activity.stayDate)) {
            new AlertDialog.Builder(this.activity)
                    .setMessage(R.string.updatedocument_error_expiry_before_surgery)
                    .setCancelable(true)
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
            return;
        }
        this.activity.pickedDate = date;
        this.activity.expiryDateInput.setText(DateUtils.getInstance().formatDate(date));
    }
}
