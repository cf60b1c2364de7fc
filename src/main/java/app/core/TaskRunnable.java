/*
 * Runnable with three behaviours chosen by mode. Mode 1 wraps a thread body, as
 * PriorityThreadFactory does, and gives that thread an empty queue. Mode 0 runs a runnable through
 * that queue, so nested submissions run one after another instead of recursing. Any other mode
 * marks one pending TextDetectionLogger task done and signals idle when none remain.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.Deque;

import app.vision.TextDetectionLogger;
import com.google.android.gms.common.internal.Preconditions;

public final class TaskRunnable implements Runnable {
    /** The calling thread's queue of nested runnables, installed by mode 1. */
    public static final ThreadLocal localQueue = new ThreadLocal();

    public final Object data;
    public final int mode;

    public TaskRunnable(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                localQueue.set(new ArrayDeque<>());
                ((Runnable) this.data).run();
                return;
            case 0:
                Deque deque = (Deque) localQueue.get();
                // Mode 0 on a thread that never ran mode 1 finds no queue and fails here.
                Preconditions.checkNotNull(deque);
                Runnable runnable = (Runnable) this.data;
                deque.add(runnable);
                // Only the outermost call drains the queue; nested calls just enqueue.
                if (deque.size() <= 1) {
                    // Example: A runs and submits B, which finds the queue [A, B] and returns;
                    // after A finishes, A is removed and B runs from the head.
                    do {
                        runnable.run();
                        deque.removeFirst();
                        runnable = (Runnable) deque.peekFirst();
                    } while (runnable != null);
                    return;
                }
                return;
            default:
                TextDetectionLogger textDetectionLogger = (TextDetectionLogger) this.data;
                int decrementAndGet = textDetectionLogger.pendingCount.decrementAndGet();
                // A count that drops below zero throws IllegalArgumentException.
                Preconditions.checkArgument(decrementAndGet >= 0);
                if (decrementAndGet == 0) {
                    synchronized (textDetectionLogger) {
                        TextDetectionLogger.enabled = true;
                        textDetectionLogger.client.onIdle();
                    }
                    textDetectionLogger.started.set(false);
                    return;
                }
                return;
        }
    }
}
