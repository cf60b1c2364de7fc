package app.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

import java.util.List;

/**
 * Timeline rows: a String is a day header, any other item a TimelineEntry. The list is replaced
 * as a whole by the timeline task.
 */
public final class TimelineAdapter extends RecyclerView.Adapter<BaseTimelineViewHolder> {

    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    public List items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseTimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_TITLE) {
            return new TitleTimelineViewHolder(inflater.inflate(R.layout.item_timeline_title, parent, false));
        }
        // Timeline entries open nothing, so the rows get no click handler.
        View view = inflater.inflate(R.layout.item_timeline, parent, false);
        return new ItemTimelineViewHolder(view, null);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTimelineViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
