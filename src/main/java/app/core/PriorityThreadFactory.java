package app.core;

import java.util.concurrent.ThreadFactory;

/** Wraps each runnable so its thread starts with a fresh task queue. */
public final class PriorityThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;

    public PriorityThreadFactory(ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override
    public final Thread newThread(Runnable command) {
        // Mode 1 gives the new thread a fresh thread-local deque before the command runs.
        return delegate.newThread(new TaskRunnable(1, command));
    }
}
