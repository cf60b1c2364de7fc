package dashboard.task;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the dashboard list. bind receives the item at the row's position and whether the today
 * list is shown.
 */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    public final Context context;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public abstract void bind(Object item, boolean showToday);
}
