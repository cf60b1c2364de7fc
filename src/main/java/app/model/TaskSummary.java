/*
 * Base for task list items: copies a Task's id and title and turns its TaskType into a fixed
 * integer typeCode that subclasses inherit.
 */
package app.model;

import android.util.Log;

import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.model.TaskType;

public abstract class TaskSummary {

    public final String id;
    public final String title;
    public final int typeCode;

    public TaskSummary(Task task) {
        id = task.getId();
        title = task.getTitle();
        TaskType type = task.getTaskType();
        // A null task type makes the enum switch throw NullPointerException. FILL_SURVEY maps to 1
        // and the other listed types to 2–6 and 9–11, leaving 7 and 8 unused. UNKNOWN and any
        // unlisted constant fall to default, which gives 0 and logs a warning.
        switch (type) {
            case INCOMING_DOCUMENT:
                typeCode = 2;
                break;
            case REQUESTED_DOCUMENT:
                typeCode = 3;
                break;
            case CONSTANT_INPUT:
                typeCode = 4;
                break;
            case FILL_FORM:
                typeCode = 5;
                break;
            case FILL_CHECKLIST:
                typeCode = 6;
                break;
            case INCOMING_PATIENT_DOCUMENT:
                typeCode = 9;
                break;
            case UPDATE_PATIENT_DOCUMENT:
                typeCode = 10;
                break;
            case PARTNER_TASK:
                typeCode = 11;
                break;
            case FILL_SURVEY:
                typeCode = 1;
                break;
            default:
                typeCode = 0;
                Log.w("TaskType", "unknown type " + type);
                break;
        }
    }
}
