/*
 * Abstract base for rows showing a single task. Its only shared helper maps a task's numeric type
 * code to the string resource with the patient's instruction.
 */
package dashboard.task;

import android.view.View;

import app.model.TaskSummary;

import com.sainthilaire.prm.patient.R;

/**
 * Row showing one task, today's or tomorrow's.
 */
public abstract class TaskViewHolder extends BaseItemViewHolder {

    public TaskViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The string that tells the patient what to do, by TaskSummary.typeCode.
     */
    public static int getOrderTextRes(TaskSummary task) {
        // Codes 2 and 9 share the incoming-document text. Codes 7 and 8, and any other value, fall
        // to the default: a typeCode of 8 returns task_order_default.
        switch (task.typeCode) {
            case 1:
                return R.string.task_order_survey;
            case 2:
            case 9:
                return R.string.task_order_incoming_document;
            case 3:
                return R.string.task_order_requested_document;
            case 4:
                return R.string.task_order_constant;
            case 5:
                return R.string.task_order_form;
            case 6:
                return R.string.task_order_checklist;
            case 10:
                return R.string.task_order_update_document;
            case 11:
                return R.string.task_order_partner_task;
            default:
                return R.string.task_order_default;
        }
    }
}
