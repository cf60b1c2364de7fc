/*
 * Lazily starts one HandlerThread named MLHandler with a Handler on its looper. submit runs a
 * Callable there through MainThreadExecutor and completes a Task with its result or exception.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Owns the shared "MLHandler" thread and the handler posting to it. */
public final class TaskHandler {

  public static TaskHandler instance;

  public static final Object LOCK = new Object();

  public Handler handler;

  public static TaskHandler getInstance() {
    // Creation under LOCK means concurrent first calls still build a single thread and handler.
    synchronized (LOCK) {
      if (instance == null) {
        HandlerThread thread = new HandlerThread("MLHandler", 9);
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first.
        Looper looper = thread.getLooper();
        TaskHandler taskHandler = new TaskHandler();
        taskHandler.handler = new Handler(looper);
        instance = taskHandler;
      }
      return instance;
    }
  }

  public static Task submit(final Callable task) {
    TaskCompletionSource taskCompleter = new TaskCompletionSource();
    // The task's result or exception completes the returned task.
    MainThreadExecutor.INSTANCE.execute(() -> {
      try {
        taskCompleter.setResult(task.call());
      } catch (Exception e) {
        taskCompleter.setException(e);
      }
    });
    return taskCompleter.getTask();
  }
}
