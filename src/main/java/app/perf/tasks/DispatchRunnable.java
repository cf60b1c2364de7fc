package app.perf.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.perf.session.SessionManager;

import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.perf.transport.TransportManager;

import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.Personalization;

import app.network2.NetworkRequest;
import app.network2.ResultListener;
import app.network2.ResponseCallback;

import app.network.NetworkClient;

import com.google.firebase.messaging.EnhancedIntentService;

import callbacks.ResultCallback;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;

/**
 * Runnable that performs one of several deferred operations, selected
 * by an operation code.
 */
public final class DispatchRunnable implements Runnable {

    public final Object dispatcher;

    public final Object context;

    public final Object object;

    public final int operation;

    /**
     * Creates a new instance.
     *
     * @param dispatcher the target of the operation.
     * @param context    the first argument of the operation.
     * @param object     the second argument of the operation.
     * @param operation  the operation code.
     */

    public DispatchRunnable(Object dispatcher, Object context, Object object, int operation) {
        this.operation = operation;
        this.dispatcher = dispatcher;
        this.context = context;
        this.object = object;
    }

    /**
     * Each operation code fixes the runtime types of dispatcher, context and object, and a
     * mismatch throws ClassCastException when run. Codes outside 0 to 8 go to the default branch.
     */
    @Override
    public final void run() {
        switch (operation) {
            case 0: {
                final SessionManager dispatcher = (SessionManager) this.dispatcher;
                final Context context = (Context) this.context;
                final PerfSession object = (PerfSession) this.object;
                // Sets up the gauge metadata, and logs it for a session that collects gauges.
                GaugeManager.getInstance().initializeGaugeMetadataManager(context);
                if (object.isGaugeAndEventCollectionEnabled()) {
                    GaugeManager.getInstance().logGaugeMetadata(object.sessionId(), ApplicationProcessState.FOREGROUND);
                }
            }
            break;
            case 1:
                final TransportManager dispatcher = (TransportManager) this.dispatcher;
                {
                    // A null submitter throws NullPointerException here, before any message is
                    // built.
                    dispatcher.getClass();
                    // Codes 1 to 3 each log one metric kind taken from context, with object as
                    // the app's process state.
                    dispatcher.log((NetworkRequestMetric) context, (ApplicationProcessState) object);
                }
                break;
            case 2:
                final TransportManager dispatcher1 = (TransportManager) this.dispatcher;
                {
                    dispatcher1.getClass();
                    dispatcher1.log((TraceMetric) context, (ApplicationProcessState) object);
                }
                break;
            case 3:
                final TransportManager dispatcher2 = (TransportManager) this.dispatcher;
                {
                    dispatcher2.getClass();
                    dispatcher2.log((GaugeMetric) context, (ApplicationProcessState) object);
                }
                break;
            case 4: {
                // Logs the personalization arm chosen for the parameter, once per choice.
                final Personalization dispatcher3 = (Personalization) this.dispatcher;
                dispatcher3.logArmActive((String) this.context, (ConfigContainer) this.object);
            }
            break;
            case 5:
                final ResultListener dispatcher4 = (ResultListener) this.dispatcher;
                dispatcher4.onResult(
                        (NetworkRequest) context, (NetworkClient) object
                );
                break;
            case 6: {
                final ResponseCallback dispatcher5 = (ResponseCallback) this.dispatcher;
                final NetworkClient object1 = (NetworkClient) this.object;
                // Unlike code 5, this passes the client's context field rather than the client
                // itself.
                final Object context = object1.context;
                dispatcher5.onResponse((NetworkRequest) this.context, context);
            }
            break;
            case 7: {
                final EnhancedIntentService dispatcher6 = (EnhancedIntentService) this.dispatcher;
                final Intent context1 = (Intent) this.context;
                final TaskCompletionSource object2 = (TaskCompletionSource) this.object;
                dispatcher6.getClass();
                try {
                    dispatcher6.handleIntent(context1);
                } finally {
                    // The task completes with a null result even when handle throws, and the
                    // exception still propagates out of run.
                    object2.setResult(null);
                }
            }
            break;
            case 8: {
                ViewGroup context = (ViewGroup) this.dispatcher;
                context.removeView((View) this.context);
                context.removeView((View) this.object);
            }
            break;
            // The task returned by the callable gets a listener on the given executor. Any
            // exception from call, the cast or addListener fails the task instead of escaping run.
            default: {
                final Callable dispatcher7 = (Callable) this.dispatcher;
                final Executor context2 = (Executor) this.context;
                final TaskCompletionSource object2 = (TaskCompletionSource) this.object;
                try {
                    ((Task) dispatcher7.call()).addOnCompleteListener(
                            context2, new ResultCallback(object2)
                    );
                } catch (Exception exception) {
                    object2.setException(exception);
                }
            }
        }
    }
}
