package app.core;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;

import jobs.ModeRunnable;
import tasks.CancellationToken;
import tasks.TaskCompleter;
import threading.ThreadHandler;

/** Owns the shared "MLHandler" thread and the handler posting to it. */
public final class TaskHandler {

  public static TaskHandler instance;

  public static final Object LOCK = new Object();

  public ThreadHandler handler;

  /**
   * Creates the handler thread lazily; LOCK makes concurrent first calls share one instance.
   */
  public static TaskHandler getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        HandlerThread thread = new HandlerThread("MLHandler", 9);
        thread.start();
        // getLooper waits until the started thread has a looper, so start must come first.
        Looper looper = thread.getLooper();
        TaskHandler taskHandler = new TaskHandler();
        taskHandler.handler = new ThreadHandler(looper, 0);
        instance = taskHandler;
      }
      return instance;
    }
  }

  /**
   * Posts the task to the handler thread and returns the completer's task.
   */
  public static CancellationToken submit(final Callable task) {
    TaskCompleter taskCompleter = new TaskCompleter();
    MainThreadExecutor.INSTANCE.execute(new ModeRunnable(17, task, taskCompleter));
    return taskCompleter.task;
  }
}
