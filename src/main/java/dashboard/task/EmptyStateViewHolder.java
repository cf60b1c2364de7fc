package dashboard.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.NamedValue;

/**
 * Row shown when a list has no task: the message (NamedValue.key) and, when there is a later
 * task, the day of it (NamedValue.value) with a link to the tomorrow list. The adapter looks up
 * the views and sets the click listeners.
 */
public final class EmptyStateViewHolder extends BaseItemViewHolder implements View.OnClickListener {

    public TaskItemListener listener;
    public TextView emptyTaskView;
    public TextView emptyTaskDetailView;
    public TextView emptyTaskLinkView;
    public View separatorView;

    public EmptyStateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(Object item, boolean showToday) {
        NamedValue value = (NamedValue) item;
        emptyTaskView.setText(value.key);
        // The detail and the link only make sense on the today list, pointing at a later task.
        boolean hasDetail = showToday && !TextUtils.isEmpty(value.value);
        int visibility = hasDetail ? View.VISIBLE : View.GONE;
        emptyTaskDetailView.setText(value.value);
        emptyTaskDetailView.setVisibility(visibility);
        emptyTaskLinkView.setVisibility(visibility);
        separatorView.setVisibility(visibility);
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onShowNextTasks();
        }
    }
}
