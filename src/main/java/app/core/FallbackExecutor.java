package app.core;

import java.util.concurrent.Executor;

import injector.ActivityInjector;
import tasks.CancellationToken;
import tasks.TaskCompleter;

public final class FallbackExecutor implements Executor {

    public final Executor delegate;
    public final ActivityInjector failureDetector;
    public final ActivityInjector fallback;
    public final TaskCompleter taskCompleter;

    public FallbackExecutor(
            Executor delegate,
            ActivityInjector failureDetector,
            ActivityInjector fallback,
            TaskCompleter taskCompleter) {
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
            // If the delegate rejects after cancellation was requested, the fallback runs instead
            // of failing the completer.
            if (((CancellationToken) failureDetector.target).isCancellationRequested()) {
                fallback.invoke();
            } else {
                taskCompleter.setException(e);
            }
            // Rethrown in both cases, so the caller still sees the rejection.
            throw e;
        }
    }
}
