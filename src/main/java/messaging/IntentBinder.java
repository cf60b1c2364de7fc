/*
 * Binder that accepts intents only from the app's own uid and runs each one on the host's executor
 * through a DispatchRunnable. A completion listener is then attached to the task of the completer
 * that the runnable receives.
 */
package messaging;

import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import app.perf.tasks.DispatchRunnable;
import charts.ChartBinder;
import documents.PatientDocumentRequest;
import listeners.CompletionListener;
import tasks.TaskCompleter;

public final class IntentBinder extends Binder {
    public final PatientDocumentRequest serviceProvider;

    public IntentBinder(PatientDocumentRequest patientDocumentRequest) {
        this.serviceProvider = patientDocumentRequest;
    }

    public final void dispatchIntent(Config config) {
        // Calls from other apps carry a different uid and are rejected with a SecurityException.
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            throw new SecurityException("Binding only allowed within app");
        }
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "service received new intent via bind strategy");
        }
        Intent intent = config.intent;
        ChecklistDetailHost host = (ChecklistDetailHost) this.serviceProvider.host;
        // Throws NullPointerException here when host is null, before any task is created.
        host.getClass();
        TaskCompleter completer = new TaskCompleter();
        DispatchRunnable runnable = new DispatchRunnable(host, intent, completer, 7);
        host.executor.execute(runnable);
        CompletionListener listener = new CompletionListener();
        ChartBinder binder = new ChartBinder(19, config);
        // Both objects are attached to the task owned by the completer handed to the runnable
        // above.
        completer.task.whenComplete(listener, binder);
    }
}
