/*
 * Binds a row of the tomorrow task list from a TaskLink, filling its title, order text and
 * two-line time indicator; the row has no click or swipe handling.
 */
package dashboard.task;

import android.view.View;
import android.widget.TextView;

import app.model.TaskLink;

import com.sainthilaire.prm.patient.R;

public final class TomorrowTaskViewHolder extends TaskViewHolder {

    public final TextView titleText;
    public final TextView orderText;
    public final TextView dayText;
    public final TextView monthText;

    public TomorrowTaskViewHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.text_task_item_title);
        orderText = (TextView) itemView.findViewById(R.id.text_task_item_order);
        dayText = (TextView) itemView.findViewById(R.id.text_task_tomorrow_item_time_indicator_day);
        monthText = (TextView) itemView
                .findViewById(R.id.text_task_tomorrow_item_time_indicator_month);
    }

    @Override
    public final void bind(Object item, boolean selected) {
        // The adapter must pass a TaskLink here; any other item type throws ClassCastException.
        TaskLink link = (TaskLink) item;

        titleText.setText(link.title);
        orderText.setText(getOrderTextRes(link));
        // The presenter puts the formatted date in url and the time in label.
        dayText.setText(link.url);
        monthText.setText(link.label);
    }
}
