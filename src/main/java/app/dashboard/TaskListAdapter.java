/*
 * Feeds a RecyclerView from one of two item lists, today's or tomorrow's, selected by showToday.
 * The exact class of each item picks a view type, and the view type picks the layout and view
 * holder. Binding passes the item and the showToday flag to the holder. Task rows get this adapter
 * as their listener, and onShowNextTasks passes the request on to the controller when one is set.
 * activeHolder, when set, is closed and cleared as soon as that holder is bound again.
 */
package app.dashboard;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import app.model.NamedValue;
import app.model.PeriodicAppointmentData;
import app.model.TaskDetail;
import app.model.TaskLink;
import dashboard.task.AppointmentViewHolder;
import dashboard.task.BaseItemViewHolder;
import dashboard.task.CategoryViewHolder;
import dashboard.task.EmptyStateViewHolder;
import dashboard.task.TaskAdapterCallbacks;
import dashboard.task.TaskItemListener;
import dashboard.task.TaskItemViewHolder;
import dashboard.task.TomorrowTaskViewHolder;

import com.sainthilaire.prm.patient.R;

import java.util.List;

/**
 * Adapter for the different kinds of dashboard items
 *
 */
public final class TaskListAdapter extends RecyclerView.Adapter implements TaskAdapterCallbacks, TaskItemListener {
  /**
   * Both lists are raw and can hold mixed types, since each element's class decides its row kind;
   * a null list counts as empty.
   */
  public List todayItems;
  public List tomorrowItems;
  public DashboardController listener;
  public boolean showToday;
  /**
   * A task row with an open swipe; onBindViewHolder closes it and clears this field when that
   * holder is reused.
   */
  public TaskItemViewHolder activeHolder;

  @Override
  public void onShowNextTasks() {
    if (listener != null) {
      listener.showNextTasks();
    }
  }

  @Override
  public int getItemCount() {
    if(showToday) {
      return todayItems != null ? todayItems.size() : 0;
    } else {
      return tomorrowItems != null ? tomorrowItems.size() : 0;
    }
  }

  @Override
  public int getItemViewType(final int position) {
    // The list for the current mode is read without a null check; when it is null, getItemCount
    // returns 0, so no position is requested.
    Object item = showToday ? todayItems.get(position) : tomorrowItems.get(position);

    // Classes are compared exactly, so subclasses fall through and keep type 0. For example, a
    // String heading gives type 1 and a category row, and a NamedValue gives type 4 and the
    // empty-state row.
    int type = 0;

    if(item.getClass() == TaskDetail.class) {
      type = 2;
    } else if(item.getClass() == TaskLink.class) {
      type = 5;
    } else if(item.getClass() == PeriodicAppointmentData.class) {
      type = 3;
    } else if(item.getClass() == String.class) {
      type = 1;
    } else if(item.getClass() == NamedValue.class) {
      type = 4;
    }

    return type;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    ((BaseItemViewHolder) viewHolder).bind(showToday ? todayItems.get(position) : tomorrowItems.get(position),
                                           showToday);
    // A holder that was the open swipe row now shows another item, so its swipe is closed and the
    // reference is dropped.
    if(viewHolder.equals(activeHolder)) {
      activeHolder.closeSwipe(false);
      activeHolder = null;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    BaseItemViewHolder baseItemViewHolder = null;

    if(viewType == 1) {
      final View view = ItemInflater.inflate(parent, R.layout.item_dashboard_category, parent, false);
      baseItemViewHolder = new CategoryViewHolder(view);
    } else if(viewType == 2) {
      final View view = ItemInflater.inflate(parent, R.layout.item_dashboard_task_today, parent, false);
      baseItemViewHolder = new TaskItemViewHolder(view, this);
    } else if(viewType == 5) {
      final View view = ItemInflater.inflate(parent, R.layout.item_dashboard_task_tomorrow, parent, false);
      baseItemViewHolder = new TomorrowTaskViewHolder(view);
    } else if(viewType == 3) {
      final View view = ItemInflater.inflate(parent, R.layout.item_dashboard_appointment, parent, false);
      baseItemViewHolder = new AppointmentViewHolder(view);
    } else if(viewType == 4) {
      final View view = ItemInflater.inflate(parent, R.layout.item_dashboard_empty_state, parent, false);
      // The adapter sets up the empty-state holder itself, assigning its views and listener and
      // wiring its click handling.
      final EmptyStateViewHolder emptyStateViewHolder = new EmptyStateViewHolder(view);
      baseItemViewHolder = emptyStateViewHolder;
      emptyStateViewHolder.listener = this;
      emptyStateViewHolder.emptyTaskView = (TextView) view.findViewById(R.id.textview_empty_task);
      final TextView detailView = emptyStateViewHolder.emptyTaskDetailView = (TextView) view.findViewById(R.id.textview_empty_task_detail);
      final TextView linkView = (TextView) view.findViewById(R.id.textview_empty_task_link);
      emptyStateViewHolder.emptyTaskLinkView = linkView;
      emptyStateViewHolder.separatorView = view.findViewById(R.id.view_empty_task_separator);
      // Append an icon after the link text
      final ImageSpan span = new ImageSpan(view.getContext(), 2131165381);
      final SpannableStringBuilder builder = new SpannableStringBuilder();
      builder.append(linkView.getText());
      // The trailing space is the character that the icon span replaces; the span covers only the
      // last character, from length minus 1 to length, so the link text keeps its own look.
      builder.append(" ");
      builder.setSpan(span, builder.length() - 1, builder.length(), 17);
      linkView.setText(builder);
      // The link and the detail text both send their clicks to the holder.
      linkView.setOnClickListener(emptyStateViewHolder);
      detailView.setOnClickListener(emptyStateViewHolder);
    }

    return baseItemViewHolder;
  }
}
