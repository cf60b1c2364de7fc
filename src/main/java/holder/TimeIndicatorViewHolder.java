package holder;

import android.view.View;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import session.model.AuthToken;

/**
 * Day header of the message list; the row item's value is the formatted day.
 */
public final class TimeIndicatorViewHolder extends MessageViewHolder {

    public final TextView dayView;

    public TimeIndicatorViewHolder(View itemView) {
        super(itemView);
        this.dayView = itemView.findViewById(R.id.textview_message_time_indicator);
    }

    @Override
    public void bind(Object item) {
        this.dayView.setText(((AuthToken) item).value);
    }

    @Override
    public void recycle() {
        this.dayView.setText(null);
    }
}
