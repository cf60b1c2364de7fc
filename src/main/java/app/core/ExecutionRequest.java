/*
 * Pairs a runnable with an executor; neither is checked for null.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutionRequest {
    public final Executor executor;

    public final Runnable command;

    public ExecutionRequest(Runnable runnable, Executor executor) {
        this.executor = executor;
        this.command = runnable;
    }
}
