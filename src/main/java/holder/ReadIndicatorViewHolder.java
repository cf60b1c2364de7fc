/*
 * Shows the unread marker. bind reads the count from a ReadIndicator item, and recycle empties the
 * label.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import session.ReadIndicator;

/**
 * Marker row above the first message not read yet, telling how many there are.
 */
public final class ReadIndicatorViewHolder extends MessageViewHolder {

    public final TextView labelView;

    public ReadIndicatorViewHolder(View itemView) {
        super(itemView);
        this.labelView = itemView.findViewById(R.id.textview_message_read_indicator);
    }

    @Override
    public void bind(Object item) {
        int count = ((ReadIndicator) item).count;
        // count is passed twice: once to pick the plural form and once as the format argument, so
        // 3 picks the plural and prints 3.
        this.labelView.setText(this.itemView.getResources().getQuantityString(R.plurals.messaging_new_messages, count, count));
    }

    @Override
    public void recycle() {
        this.labelView.setText(null);
    }
}
