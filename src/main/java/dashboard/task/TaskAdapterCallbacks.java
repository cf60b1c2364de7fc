package dashboard.task;

/**
 * The adapter that hosts task rows. Rows treat it as the TaskListAdapter, whose activeHolder keeps
 * at most one row slid open.
 */
public interface TaskAdapterCallbacks {
}
