/*
 * Binds a list of PeriodicAppointment items to rows built by createRow. Each row shows the
 * appointment type name and a locale-ordered day and month. A cancelled or closed appointment gets
 * a one-line title, its status label and a disabled row container, while other statuses get two
 * lines and an enabled container. The list is assigned from outside, and a null list shows no
 * rows.
 */
package app.followup;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.model.PeriodicAppointmentStatuses;
import com.sainthilaire.prm.patient.R;

import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class FollowupAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {

    /**
     * Assigned directly by callers, who must then call notifyDataSetChanged; null counts as no
     * rows.
     */
    public List<PeriodicAppointment> appointments;

    @NonNull
    @Override
    public final AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRow(parent);
    }

    /** A follow-up list row; the surveys and constants tabs use it too. */
    public static AppointmentViewHolder createRow(ViewGroup parent) {
        View v = ItemInflater.inflate(parent, R.layout.item_survey_list, parent, false);
        AppointmentViewHolder viewHolder = new AppointmentViewHolder(v);

        viewHolder.titleText = (TextView) v.findViewById(R.id.text_surveylist_title);
        viewHolder.cancelledText = (TextView) v.findViewById(R.id.text_appointmentlist_cancelled);
        viewHolder.doneText = (TextView) v.findViewById(R.id.text_appointmentlist_done);
        viewHolder.dateText = (TextView) v.findViewById(R.id.text_surveylist_date);

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull AppointmentViewHolder holder, int position) {
        // A null or empty list leaves the row unbound.
        if (appointments != null && !appointments.isEmpty()) {
            PeriodicAppointment appointment = appointments.get(position);
            TextView titleText = holder.titleText;
            // Every branch sets both labels, the line count and the enabled state because recycled
            // holders keep the previous row's settings.
            if (appointment.getAppointmentStatus() == PeriodicAppointmentStatuses.CANCELLED) {
                titleText.setMaxLines(1);
                holder.cancelledText.setVisibility(View.VISIBLE);
                holder.doneText.setVisibility(View.GONE);
                ((View) titleText.getParent()).setEnabled(false);
            } else if (appointment.getAppointmentStatus() == PeriodicAppointmentStatuses.CLOSED) {
                titleText.setMaxLines(1);
                holder.doneText.setVisibility(View.VISIBLE);
                holder.cancelledText.setVisibility(View.GONE);
                ((View) titleText.getParent()).setEnabled(false);
            } else {
                titleText.setMaxLines(2);
                holder.cancelledText.setVisibility(View.GONE);
                holder.doneText.setVisibility(View.GONE);
                ((View) titleText.getParent()).setEnabled(true);
            }
            titleText.setText(appointment.getAppointmentTypeName());
            DateUtils dateUtils = DateUtils.getInstance();
            Date date = appointment.getAppointmentDate();
            // getBestDateTimePattern orders the day and abbreviated month for the DateUtils
            // locale, so one skeleton serves every language.
            String bestDateTimePattern = DateFormat.getBestDateTimePattern(dateUtils.locale, "dd MMM");
            String formattedDate = DateUtils.format(date, new SimpleDateFormat(bestDateTimePattern, dateUtils.locale));
            holder.dateText.setText(formattedDate);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows, matching the guard in onBindViewHolder.
        return appointments == null ? 0 : appointments.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row uses the same layout, so there is one view type.
        return 0;
    }

}
