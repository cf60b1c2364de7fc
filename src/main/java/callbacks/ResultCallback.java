package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Hands a finished task's outcome on to a completion source: its result when it succeeded,
 * otherwise its exception (a cancelled task has none, so the source is failed with one that says so).
 */
public final class ResultCallback implements OnCompleteListener {
    public final TaskCompletionSource target;

    public ResultCallback(TaskCompletionSource target) {
        this.target = target;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            this.target.setResult(task.getResult());
        } else if (task.getException() != null) {
            this.target.setException(task.getException());
        } else {
            this.target.setException(new java.util.concurrent.CancellationException("Task was cancelled"));
        }
    }
}
