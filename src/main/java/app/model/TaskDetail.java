/*
 * Adds count, done, required and link to TaskSummary; only inherited fields are set here.
 */
package app.model;

import com.garrelia.prm.patient.model.Task;

public final class TaskDetail extends TaskSummary {

    public int count;
    public boolean done;
    public boolean required;
    public String link;

    public TaskDetail(Task task) {
        super(task);
    }
}
