/*
 * Holds and binds one row of the dashboard task list, then turns taps and long presses on it into
 * task actions. bind fills the title, order, icon, time indicator and colours from a TaskDetail,
 * and records whether the row can be swiped open for cancelling. A long press slides the content
 * left to reveal the cancel button. The adapter's activeHolder field tracks the one open row, so
 * opening a row or tapping closes any other. A tap on a closed row finds the matching Task among
 * the presenter's today tasks, checks its time window and starts the screen or network request for
 * its type.
 */
package dashboard.task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.base.FileSourceAction;
import app.callback.PresenterCallback;
import app.dashboard.CancelTaskListener;
import app.dashboard.DashboardController;
import app.dashboard.DashboardHost;
import app.dashboard.DashboardPresenter;
import app.dashboard.DashboardTaskCallback;
import app.dashboard.TaskCallback;
import app.dashboard.TaskListAdapter;
import app.messaging.ResultCallback;
import app.model.TaskDetail;
import app.model.TaskSummary;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;

import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.model.TaskType;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.garrelia.prm.patient.screen.constant.ConstantActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.garrelia.prm.patient.screen.updatedocument.UpdateDocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.util.Date;

public final class TaskItemViewHolder extends TaskViewHolder implements View.OnClickListener,
                                                                        View.OnLongClickListener {

    /**
     * Sentinel meaning no icon was chosen; Android resource ids are never -1, so it cannot clash
     * with a real drawable.
     */
    private static final int UNSET_VALUE = -1;

    /**
     * Cancel button that sits past the right edge of the content and is animated into view on a
     * long press.
     */
    public final View cancelButtonLayout;
    public final View contentLayout;
    public final View cancelIndicator;
    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView orderText;
    public final TextView tomorrowTimeText;

    /**
     * Expected to be the TaskListAdapter: the click handlers cast it to that class to reach its
     * item lists, listener and activeHolder.
     */
    public final TaskAdapterCallbacks callback;
    /**
     * Refreshed from the item's required flag on every bind; onLongClick swipes the row open only
     * when it is true.
     */
    public boolean cancelable;

    public TaskItemViewHolder(View itemView, TaskAdapterCallbacks callback) {
        super(itemView);

        this.callback = callback;

        cancelButtonLayout = itemView.findViewById(R.id.layout_task_item_cancel_button);
        contentLayout = itemView.findViewById(R.id.layout_task_item_content);
        cancelIndicator = itemView.findViewById(R.id.view_task_item_cancel_indicator);
        titleText = (TextView) itemView.findViewById(R.id.text_task_item_title);
        iconImage = (ImageView) itemView.findViewById(R.id.image_task_item_icon);
        orderText = (TextView) itemView.findViewById(R.id.text_task_item_order);
        tomorrowTimeText = (TextView) itemView
                .findViewById(R.id.text_task_item_time_indicator_tomorrow);
    }

    @Override
    public final void bind(Object item, boolean selected) {
        // The adapter must pass a TaskDetail here; any other item type throws ClassCastException.
        TaskDetail detail = (TaskDetail) item;
        final Context context = this.context;
        final Resources resources = context.getResources();

        titleText.setText(detail.title);
        orderText.setText(getOrderTextRes(detail));

        int iconResId = UNSET_VALUE;

        // Unknown type codes show no icon.
        switch (detail.typeCode) {
            case 1:
                iconResId = R.drawable.all_task_type_survey;
                break;
            case 4:
                iconResId = R.drawable.all_task_type_constant;
                break;
            case 5:
            case 11:
                iconResId = R.drawable.all_task_type_form;
                break;
            case 2:
            case 9:
                iconResId = R.drawable.all_task_type_incoming_document;
                break;
            case 3:
            case 10:
                iconResId = R.drawable.all_task_type_requested_document;
                break;
            case 6:
                iconResId = R.drawable.all_task_type_checklist;
                break;
        }

        // Both branches set the image and the visibility because holders are recycled and would
        // otherwise keep the previous row's icon.
        if (iconResId != UNSET_VALUE) {
            iconImage.setImageResource(iconResId);
            iconImage.setVisibility(View.VISIBLE);
        } else {
            iconImage.setImageDrawable(null);
            iconImage.setVisibility(View.GONE);
        }

        // The cancel button's listeners are set or removed on every bind, so a recycled holder
        // does not keep handlers from an earlier cancelable row.
        cancelable = detail.required;
        if (cancelable) {
            cancelIndicator.setVisibility(View.VISIBLE);
            cancelButtonLayout.setOnClickListener(this);
            cancelButtonLayout.setOnLongClickListener(this);
        } else {
            cancelIndicator.setVisibility(View.GONE);
            cancelButtonLayout.setOnClickListener(null);
            cancelButtonLayout.setOnLongClickListener(null);
        }

        // The time indication is hidden when there is neither a time condition nor a text.
        String text = detail.link;
        final int timeCondition = detail.count;
        if (timeCondition == 0 && TextUtils.isEmpty(text)) {
            tomorrowTimeText.setVisibility(View.GONE);
        } else {
            tomorrowTimeText.setVisibility(View.VISIBLE);

            // Code 3 replaces the text with the expired string, and 1 and 2 insert the text into
            // the before or after format. Any other non-zero code shows the text unchanged. For
            // example, count 1 with link text T shows task_time_before_date formatted with T.
            if (timeCondition == 3) {
                text = context.getString(R.string.task_time_expired);
            } else if (timeCondition == 1) {
                text = resources.getString(R.string.task_time_before_date, text);
            } else if (timeCondition == 2) {
                text = resources.getString(R.string.task_time_after_date, text);
            }

            tomorrowTimeText.setText(text);
        }

        // Only doable tasks are clickable and highlighted.
        if (detail.done) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // The colours of the order and time texts are swapped between the two states.
            itemView.setBackgroundResource(R.drawable.dashboard_task_item);
            orderText.setTextColor(resources.getColor(R.color.task_text_highlight));
            tomorrowTimeText.setTextColor(resources.getColor(R.color.task_text_default));
        } else {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);

            itemView.setBackground(null);
            orderText.setTextColor(resources.getColor(R.color.task_text_default));
            tomorrowTimeText.setTextColor(resources.getColor(R.color.task_text_highlight));
        }
    }

    @Override
    public final void onClick(View v) {
        // Without a callback there is no adapter to read items from, so taps are ignored.
        if (callback == null) {
            return;
        }

        final int viewId = v.getId();
        final int position = getAdapterPosition();
        // NO_POSITION occurs while a row is being removed or before layout settles; indexing the
        // item lists with it would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The cancel button looks up the item in whichever list the adapter currently shows and
        // asks for confirmation. The dialog is kept in the activity's cancelDialog field, and its
        // positive button hands the item to CancelTaskListener. The controller is cast to
        // DashboardActivity, so it must be one.
        if (viewId == R.id.layout_task_item_cancel_button) {
            TaskListAdapter adapter = (TaskListAdapter) callback;
            DashboardController controller = adapter.listener;
            if (controller != null) {
                Object item = adapter.showToday ? adapter.todayItems.get(position)
                                                : adapter.tomorrowItems.get(position);
                DashboardActivity activity = (DashboardActivity) controller;
                activity.cancelDialog = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                        .setMessage(R.string.dialogdashboard_cancel_confirm_message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.common_yes,
                                new CancelTaskListener(activity, item))
                        .setNegativeButton(R.string.common_no, null)
                        .show();
            }
        } else if (itemView.isSelected()) {
            // A tap on an open row only slides it shut and clears the adapter's record of the open
            // row.
            closeSwipe(true);
            ((TaskListAdapter) callback).activeHolder = null;
        } else {
            TaskListAdapter adapter = (TaskListAdapter) callback;
            // If another row is open, this tap only closes that row, and no task is opened.
            TaskItemViewHolder viewHolder = adapter.activeHolder;
            if (viewHolder != null) {
                viewHolder.closeSwipe(true);
                adapter.activeHolder = null;
            } else {
                DashboardController controller = adapter.listener;
                if (controller != null) {
                    Object item = adapter.showToday ? adapter.todayItems.get(position)
                                                    : adapter.tomorrowItems.get(position);
                    DashboardPresenter presenter =
                            (DashboardPresenter) ((DashboardActivity) controller).presenter;
                    // Only TaskDetail items open a task; this exact-class check also rejects
                    // subclasses.
                    if (item.getClass() != TaskDetail.class) {
                        return;
                    }

                    TaskSummary taskItem = (TaskDetail) item;
                    Task task = null;
                    // The matching Task is found by id among the presenter's today tasks; an item
                    // that is missing there does nothing.
                    for (Task candidate : presenter.todaysTasks) {
                        if (taskItem.id.equals(candidate.getId())) {
                            task = candidate;
                            break;
                        }
                    }

                    if (task == null) {
                        return;
                    }

                    // Times are compared in minutes; a task opens only inside its time window.
                    long now = System.currentTimeMillis() / 60000L;
                    Date startDate = task.getStartsOn();
                    Date endDate = task.getExpiresOn();
                    // A missing start counts as minute 0 and a missing end as the current minute,
                    // so a missing bound never blocks. For example, with a start at minute 1000
                    // and now at minute 999, the tap returns without action.
                    long start = startDate == null ? 0L : startDate.getTime() / 60000L;
                    long end = endDate == null ? now : endDate.getTime() / 60000L;
                    if (now < start || now > end) {
                        return;
                    }

                    TaskType type = task.getTaskType();
                    // The presenter's view also serves as the Activity that launches the task
                    // screens.
                    Activity activity = (BaseActivity) (DashboardHost) presenter.view;
                    switch (type) {
                        // Survey, constant, form and checklist tasks each start their own screen
                        // with the task id under EXTRA_CONTROLLER_TASK_ID.
                        case FILL_SURVEY: {
                            String taskId = task.getId();
                            Intent intent = new Intent(activity, SurveyActivity.class);
                            intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
                            activity.startActivity(intent);
                            break;
                        }
                        case INCOMING_DOCUMENT:
                        case INCOMING_PATIENT_DOCUMENT: {
                            NetworkRequest documentRequest = presenter.documentRequest;
                            // Only one document request runs at a time; while one is running, the
                            // downloading dialog is shown instead.
                            if (documentRequest != null && documentRequest.running) {
                                ((DashboardActivity) (DashboardHost) presenter.view)
                                        .downloadingFileDialog.show();
                                return;
                            }
                            // Without an extended data id, the document is fetched by task id
                            // through the clinic or patient endpoint, chosen by the task type.
                            if (TextUtils.isEmpty(task.getExtendedDataId())) {
                                String taskId = task.getId();
                                presenter.documentRequest = null;
                                if (type == TaskType.INCOMING_DOCUMENT) {
                                    presenter.documentRequest = RequestFactory2.create(
                                            ApiEndpoint.GET_CLINIC_DOCUMENT,
                                            new TaskCallback(presenter, 9), presenter);
                                } else if (type == TaskType.INCOMING_PATIENT_DOCUMENT) {
                                    presenter.documentRequest = RequestFactory2.create(
                                            ApiEndpoint.GET_PATIENT_DOCUMENT,
                                            new TaskCallback(presenter, 10), presenter);
                                }
                                // The request is only prepared here. Its result listener is set
                                // and storage permission is asked with a DashboardTaskCallback,
                                // but nothing in this branch executes it.
                                NetworkRequest request = presenter.documentRequest;
                                if (request != null) {
                                    request.addUrlProperty(taskId);
                                    presenter.documentRequest.resultListener =
                                            new TaskCallback(presenter, 11);
                                    presenter.requestStoragePermission(new DashboardTaskCallback(presenter, 0));
                                }
                                return;
                            }
                            // With an extended data id, the file definition is requested by task
                            // id and the request runs at once.
                            String taskId = task.getId();
                            String documentId = task.getExtendedDataId();
                            NetworkRequest request = new NetworkRequest(
                                    ApiEndpoint.DOWNLOAD_CLINIC_FILE_DEF_BY_TASK);
                            // The answer is the file's definition. The document id it is for
                            // goes with the request as REQUEST_FILE_TARGET (the key FileHelper's
                            // error listener reads).
                            request.getExtras().putString("REQUEST_FILE_TARGET", documentId);
                            request.addUrlProperty(taskId);
                            presenter.documentRequest = request;
                            // The callback and the result listener are both TaskCallbacks on the
                            // presenter, told apart by codes 12 and 13.
                            request.callback = new TaskCallback(presenter, 12);
                            request.resultListener = new TaskCallback(presenter, 13);
                            request.execute();
                            break;
                        }
                        case REQUESTED_DOCUMENT: {
                            String taskId = task.getId();
                            NetworkRequest uploadRequest = presenter.dashboardRequest;
                            // An upload running on dashboardRequest blocks a new one and shows the
                            // sending dialog.
                            if (uploadRequest != null && uploadRequest.running) {
                                ((DashboardActivity) (DashboardHost) presenter.view)
                                        .sendingFileDialog.show();
                                return;
                            }
                            // The task id is stored on the presenter because only the
                            // PresenterCallback and FileSourceAction, not the id, go to the
                            // permission request.
                            presenter.selectedTaskId = taskId;
                            PresenterCallback presenterCallback =
                                    new PresenterCallback(9, presenter);
                            presenter.requestStoragePermission(
                                    new FileSourceAction(presenter, presenterCallback, 0));
                            break;
                        }
                        case CONSTANT_INPUT: {
                            String taskId = task.getId();
                            Intent intent = new Intent(activity, ConstantActivity.class);
                            intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
                            activity.startActivity(intent);
                            break;
                        }
                        case FILL_FORM: {
                            String taskId = task.getId();
                            Intent intent = new Intent(activity, FormActivity.class);
                            intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
                            activity.startActivity(intent);
                            break;
                        }
                        case FILL_CHECKLIST: {
                            String taskId = task.getId();
                            Intent intent = new Intent(activity, ChecklistActivity.class);
                            intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
                            activity.startActivity(intent);
                            break;
                        }
                        case PARTNER_TASK: {
                            NetworkRequest partnerTaskRequest = presenter.partnerTaskRequest;
                            // While a partner task request is running, further taps do nothing and
                            // show no dialog.
                            if (partnerTaskRequest != null && partnerTaskRequest.running) {
                                return;
                            }
                            NetworkRequest request = RequestFactory2.create(
                                    ApiEndpoint.GET_PARTNER_TASK,
                                    new ResultCallback(4, presenter, task), presenter);
                            presenter.partnerTaskRequest = request;
                            // The presenter itself receives the result, while the ResultCallback
                            // carries the Task.
                            request.resultListener = presenter;
                            request.addUrlProperty(task.getId());
                            presenter.partnerTaskRequest.execute();
                            break;
                        }
                        case UPDATE_PATIENT_DOCUMENT: {
                            Intent intent = new Intent(activity, UpdateDocumentActivity.class);
                            // This screen gets the id under the key "TASK ID", not under
                            // EXTRA_CONTROLLER_TASK_ID.
                            intent.putExtra("TASK ID", task.getId());
                            activity.startActivity(intent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // A long press on the cancel button only shows a hint toast.
        if (v.getId() == R.id.layout_task_item_cancel_button) {
            Toast.makeText(context, R.string.toastdashboard_cancel_action, Toast.LENGTH_SHORT).show();
        } else {
            final boolean selected = itemView.isSelected();
            final TaskAdapterCallbacks callback = this.callback;
            // An open row closes on a long press. A closed row opens only if it is cancelable;
            // otherwise nothing happens.
            if (selected) {
                closeSwipe(true);
                if (callback != null) {
                    ((TaskListAdapter) callback).activeHolder = null;
                }
            } else if (cancelable) {
                itemView.setSelected(true);

                final View iconImage = this.iconImage;
                // The content slides left by the icon's width while the cancel button slides in
                // from the content's right edge by the same amount. For example, with content 400
                // px wide and an icon 48 px wide, content x goes from 0 to -48 and the cancel
                // button from 400 to 352.
                ObjectAnimator contentSwipeAnimator = ObjectAnimator
                        .ofFloat(contentLayout, "x", 0.0F, -iconImage.getWidth());
                ObjectAnimator cancelSwipeAnimator = ObjectAnimator
                        .ofFloat(cancelButtonLayout, "x", contentLayout.getWidth(),
                                contentLayout.getWidth() - iconImage.getWidth());
                cancelSwipeAnimator
                        .addListener(new SwipeAnimatorListener(this, 0));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(contentSwipeAnimator, cancelSwipeAnimator);
                animatorSet.start();

                // Any other open row is closed first, so at most one row is open, and then this
                // holder becomes activeHolder.
                if (callback != null) {
                    TaskListAdapter adapter = (TaskListAdapter) callback;
                    TaskItemViewHolder viewHolder = adapter.activeHolder;
                    if (viewHolder != null) {
                        viewHolder.closeSwipe(true);
                        adapter.activeHolder = null;
                    }
                    adapter.activeHolder = this;
                }
            }
        }
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }

    /**
     * Clears the selected state first; onClick and onLongClick read that state to treat the row as
     * closed.
     */
    public final void closeSwipe(boolean animated) {
        itemView.setSelected(false);

        if (animated) {
            // Runs the opening animation in reverse, using the same icon-width offsets.
            ObjectAnimator contentSwipeAnimator = ObjectAnimator
                    .ofFloat(contentLayout, "x", -iconImage.getWidth(), 0.0F);
            ObjectAnimator cancelSwipeAnimator = ObjectAnimator
                    .ofFloat(cancelButtonLayout, "x", contentLayout.getWidth() -
                            iconImage.getWidth(), contentLayout.getWidth());
            cancelSwipeAnimator
                    .addListener(new SwipeAnimatorListener(this, 1));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(contentSwipeAnimator, cancelSwipeAnimator);
            animatorSet.start();
        } else {
            // Without animation, the content snaps back and the cancel button is hidden rather
            // than slid away.
            contentLayout.setX(0);
            cancelButtonLayout.setVisibility(View.INVISIBLE);
        }
    }
}
