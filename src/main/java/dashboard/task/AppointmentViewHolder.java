/*
 * Binds one PeriodicAppointmentData item into a row that is reused for other items. The texts that
 * always exist are set directly, and each optional one goes through a helper that also sets its
 * visibility. bind ignores showToday and casts the item unchecked, so the adapter must give it
 * only appointment items.
 */
package dashboard.task;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import app.model.PeriodicAppointmentData;

import com.sainthilaire.prm.patient.R;

/**
 * Row for an appointment: type, date and time, place and doctor, and the comment when there is
 * one. Empty texts are hidden.
 */
public final class AppointmentViewHolder extends BaseItemViewHolder {

    public final TextView titleText;
    public final TextView dateText;
    public final TextView placeText;
    public final TextView doctorText;
    public final TextView commentText;

    public AppointmentViewHolder(View itemView) {
        super(itemView);
        // The views are looked up once here and reused on every bind.
        titleText = (TextView) itemView.findViewById(R.id.text_appointment_item_title);
        dateText = (TextView) itemView.findViewById(R.id.text_appointment_item_date);
        placeText = (TextView) itemView.findViewById(R.id.text_appointment_item_place);
        doctorText = (TextView) itemView.findViewById(R.id.text_appointment_item_doctor);
        commentText = (TextView) itemView.findViewById(R.id.text_appointment_item_comment);
    }

    @Override
    public final void bind(Object item, boolean showToday) {
        PeriodicAppointmentData appointment = (PeriodicAppointmentData) item;
        titleText.setText(appointment.title);
        // Date and time come from the same instant, formatted with the device's settings and
        // joined by one space.
        String date = DateFormat.getMediumDateFormat(context).format(appointment.date) + " "
                + DateFormat.getTimeFormat(context).format(appointment.date);
        dateText.setText(date);
        setOptionalText(placeText, appointment.place);
        setOptionalText(doctorText, appointment.doctor);
        setOptionalText(commentText, appointment.comment);
        // A past appointment is greyed out.
        itemView.setAlpha(appointment.past ? 0.5f : 1.0f);
    }

    /**
     * The text is set even when empty, so a recycled row never shows the previous appointment's
     * text; the visibility then hides the empty view.
     */
    private static void setOptionalText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
