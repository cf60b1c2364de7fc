package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the message list: a message, a day header or the unread marker.
 */
public abstract class MessageViewHolder extends RecyclerView.ViewHolder {

    public MessageViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the row's item; each subclass casts it to its own row type.
     */
    public abstract void bind(Object item);

    /**
     * Called when the row is recycled, to drop what it showed.
     */
    public abstract void recycle();
}
