package dashboard.task;

/**
 * Receives the empty-state row's request to show the upcoming tasks.
 */
public interface TaskItemListener {
    void onShowNextTasks();
}
