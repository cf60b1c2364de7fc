package holder;

import android.view.View;
import android.widget.TextView;

/**
 * Row of a message from the care team: a patient message row that also names its author.
 */
public final class MedicalMessageViewHolder extends PatientMessageViewHolder {

    /** Set by the adapter after creation. */
    public TextView authorView;

    public MedicalMessageViewHolder(View itemView, MessageListHost host) {
        super(itemView, host);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        if (this.authorView != null) {
            this.authorView.setText(this.message.userId);
        }
    }
}
