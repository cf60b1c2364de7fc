/*
 * Parcelable copy of a PeriodicAppointment's display fields, taken once from the appointment and
 * written to a Parcel as primitives and strings.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrelia.prm.patient.model.PeriodicAppointment;

import java.util.Date;

import app.parcel.ParcelCreator;

public final class PeriodicAppointmentData implements Parcelable {

    public Date date;
    public String title;
    public String comment;
    public String place;
    public String doctor;
    public boolean past;

    public static final Parcelable.Creator<PeriodicAppointmentData> CREATOR = new ParcelCreator(18);

    public PeriodicAppointmentData(PeriodicAppointment appointment) {
        date = appointment.getAppointmentDate();
        title = appointment.getAppointmentTypeName();
        comment = appointment.getComments();
        place = appointment.getAppointmentPlace();
        doctor = appointment.getDoctorFullName();
        // past is worked out once, at construction, so it does not change as time passes;
        // getAppointmentDate must be non-null or this line throws.
        past = System.currentTimeMillis() > appointment.getAppointmentDate().getTime();
    }

    public PeriodicAppointmentData() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes date as epoch milliseconds, then title, comment, place, doctor, and past as byte
        // 1 or 0; reading must follow this exact order.
        dest.writeLong(date.getTime());
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(place);
        dest.writeString(doctor);
        dest.writeByte((byte) (past ? 1 : 0));
    }
}
