package app.dashboard;

/**
 * The dashboard screen as seen by its task list.
 */
public interface DashboardController {
    /**
     * Switches to the tomorrow tab.
     */
    void showNextTasks();
}
