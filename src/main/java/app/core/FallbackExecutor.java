/*
 * Executor that forwards each runnable to a delegate. When the delegate rejects a runnable by
 * throwing a RuntimeException, it reports the failure before rethrowing it.
 */
package app.core;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FallbackExecutor implements Executor {

    public final Executor delegate;
    public final CancellationTokenSource failureDetector;
    public final CancellationTokenSource fallback;
    public final TaskCompletionSource taskCompleter;

    public FallbackExecutor(
            Executor delegate,
            CancellationTokenSource failureDetector,
            CancellationTokenSource fallback,
            TaskCompletionSource taskCompleter) {
        this.delegate = delegate;
        this.failureDetector = failureDetector;
        this.fallback = fallback;
        this.taskCompleter = taskCompleter;
    }

    @Override
    public final void execute(Runnable runnable) {
        Executor executor = delegate;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            // If failureDetector was already cancelled, the fallback source is cancelled;
            // otherwise the task fails with the exception. If the task is already complete,
            // setException throws IllegalStateException instead.
            if (failureDetector.getToken().isCancellationRequested()) {
                fallback.cancel();
            } else {
                taskCompleter.setException(e);
            }
            throw e;
        }
    }
}
