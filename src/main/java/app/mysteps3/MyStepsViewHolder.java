/*
 * Shows one appointment row in a RecyclerView list and turns taps on it into a request to show
 * that appointment. The constructor looks up the row's text views once and registers the holder as
 * the row's click handler. bind fills and colors them from a MyStepsAppointement on each reuse.
 * onClick rechecks the tapped position through the adapter and asks the host MyStepsActivity to
 * show the appointment only when the adapter and the appointment both allow editing.
 */
package app.mysteps3;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.sainthilaire.prm.patient.R;

import app.mysteps.AppointmentClickListener;
import app.mysteps.MyStepsAdapter;
import app.mysteps2.StepsListFragment;
import app.util.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class MyStepsViewHolder extends BindableViewHolder implements View.OnClickListener {

    public static final int ITEM_TYPE = 0;

    public final TextView dayView;
    public final TextView monthView;
    public final TextView timeView;
    public final TextView titleView;
    public final TextView statusView;
    public final TextView commentView;
    public final TextView doctorView;
    public final TextView doctorLabelView;
    public final TextView placeLabelView;
    public final TextView placeView;

    /**
     * When non-null it must be the MyStepsAdapter itself, because onClick casts it to reach the
     * fragment, the items and allowEdit.
     */
    public final MyStepsItemListener listener;
    public final View rootView;


    public MyStepsViewHolder(View itemView, MyStepsItemListener listener) {
        super(itemView);
        this.listener = listener;
        this.rootView = itemView;
        this.titleView = itemView.findViewById(R.id.textview_mystep_item_title);
        this.statusView = itemView.findViewById(R.id.textview_mystep_item_statusname);
        this.dayView = itemView.findViewById(R.id.textview_mystep_item_day);
        this.monthView = itemView.findViewById(R.id.textview_mystep_item_month);
        this.timeView = itemView.findViewById(R.id.textview_mystep_item_time);
        this.commentView = itemView.findViewById(R.id.textview_mysteps_item_comment);
        this.doctorLabelView = itemView.findViewById(R.id.textview_mysteps_item_doctor_label);
        this.doctorView = itemView.findViewById(R.id.textview_mysteps_item_doctor);
        this.placeView = itemView.findViewById(R.id.textview_mysteps_item_place);
        this.placeLabelView = itemView.findViewById(R.id.textview_mysteps_item_place_label);
        // onClick gets the current item from the adapter position, not from the last bound item,
        // so the holder keeps no item reference.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object object, boolean canEdit) {
        MyStepsAppointement appointment = (MyStepsAppointement) object;
        titleView.setText(appointment.getAppointmentTypeName());

        // The second bind argument only decides whether the status name is shown, wrapped in
        // parentheses.
        if (canEdit)
        {
            statusView.setText("(" + appointment.getAppointmentStatusName() + ")");
            statusView.setVisibility(View.VISIBLE);
        }
        else
        {
            statusView.setVisibility(View.GONE);
        }

        dayView.setText(DateUtils.formatDate(appointment.getAppointmentDate(), DateUtils.getInstance().dayFormat));
        monthView.setText(DateUtils.formatDate(appointment.getAppointmentDate(), DateUtils.getInstance().monthFormat));
        timeView.setText(DateUtils.formatTime(appointment.getAppointmentDate(), (DateFormat) DateUtils.getInstance().timeFormat));

        // Each optional field sets its visibility in both branches, because holders are recycled
        // and a field hidden for one appointment must show again for the next.
        if (TextUtils.isEmpty(appointment.getComments()))
        {
            commentView.setVisibility(View.GONE);
        }
        else
        {
            commentView.setText(appointment.getComments());
            commentView.setVisibility(View.VISIBLE);
        }
        // Doctor and place hide their label together with the value, so no caption is left without
        // text.
        if (TextUtils.isEmpty(appointment.getDoctorFullName()))
        {
            doctorView.setVisibility(View.GONE);
            doctorLabelView.setVisibility(View.GONE);
        }
        else
        {
            doctorView.setText(appointment.getDoctorFullName());
            doctorView.setVisibility(View.VISIBLE);
            doctorLabelView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(appointment.getAppointmentPlace()))
        {
            placeView.setVisibility(View.GONE);
            placeLabelView.setVisibility(View.GONE);
        }
        else
        {
            placeView.setText(appointment.getAppointmentPlace());
            placeView.setVisibility(View.VISIBLE);
            placeLabelView.setVisibility(View.VISIBLE);
        }

        // Finished appointments draw every value text in the disabled color; the doctor and place
        // labels are not recolored in either branch.
        if (appointment.getIsFinished())
        {
            int colorDisabled = rootView.getContext().getResources().getColor(R.color.all_primary_button_text_disabled);
            dayView.setTextColor(colorDisabled);
            monthView.setTextColor(colorDisabled);
            timeView.setTextColor(colorDisabled);

            titleView.setTextColor(colorDisabled);
            statusView.setTextColor(colorDisabled);
            commentView.setTextColor(colorDisabled);
            doctorView.setTextColor(colorDisabled);
            placeView.setTextColor(colorDisabled);
        }
        else
        {
            // Both branches recolor the same views, so a recycled row never keeps the grey of a
            // finished appointment.
            int primaryColor = rootView.getContext().getResources().getColor(R.color.primary_color);
            dayView.setTextColor(primaryColor);
            monthView.setTextColor(primaryColor);
            timeView.setTextColor(primaryColor);

            int textColor = rootView.getContext().getResources().getColor(R.color.all_text_dark);
            titleView.setTextColor(textColor);
            statusView.setTextColor(textColor);
            commentView.setTextColor(textColor);
            doctorView.setTextColor(textColor);
            placeView.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // NO_POSITION is returned while the item is being removed or the layout is pending;
            // returning early avoids indexing items with -1.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            MyStepsAdapter adapter = (MyStepsAdapter) listener;
            // The call below also casts this fragment to StepsListFragment and its host to
            // MyStepsActivity, and both casts must hold for a tap to open anything.
            AppointmentClickListener clickListener = adapter.fragment;
            // view type 11 holds an appointment item
            if (clickListener != null && adapter.getItemViewType(adapterPosition) == 11 && adapter.allowEdit) {
                MyStepsAppointement appointment = (MyStepsAppointement) adapter.items.get(adapterPosition);
                // Boolean.TRUE.equals treats a null canEdit as false, so appointments without that
                // flag do not open.
                if (Boolean.TRUE.equals(appointment.getCanEdit())) {
                    ((MyStepsActivity) ((StepsListFragment) clickListener).host).showAppointment(appointment);
                }
            }
        }
    }
}
