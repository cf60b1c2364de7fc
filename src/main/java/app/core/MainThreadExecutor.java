package app.core;

import java.util.concurrent.Executor;

/** An executor that posts tasks to the shared "MLHandler" thread. */
public enum MainThreadExecutor implements Executor {
  INSTANCE;

  @Override
  public final void execute(Runnable runnable) {
    // The handler thread is created on first use, so no setup is needed before execute.
    TaskHandler taskHandler = TaskHandler.getInstance();
    taskHandler.handler.post(runnable);
  }
}
