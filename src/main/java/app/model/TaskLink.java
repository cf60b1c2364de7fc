/*
 * Adds label and url to TaskSummary; the constructor fills only inherited fields.
 */
package app.model;

import com.garrelia.prm.patient.model.Task;

public final class TaskLink extends TaskSummary {

    public String label;
    public String url;

    public TaskLink(Task task) {
        super(task);
    }
}
