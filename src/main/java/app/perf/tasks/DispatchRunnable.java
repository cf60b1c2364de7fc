package app.perf.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.perf.session.SessionManager;

import transport.SessionSubmitter;

import metrics.SessionPerfEvent;
import metrics.SessionSource;
import metrics.SessionNetworkEvent;
import metrics.SessionCounter;
import metrics.SessionBuilder;
import metrics.SessionMessage;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import personalization.RemoteConfigClient;

import config.PersonalizationConfig;

import org.json.JSONObject;

import app.auth.AppPreferences;

import app.network2.NetworkRequest;
import app.network2.ResultListener;
import app.network2.ResponseCallback;

import app.network.NetworkClient;

import messaging.IntentHandler;

import callbacks.ResultCallback;

import tasks.TaskCompleter;
import tasks.CancellationToken;

import analytics.AnalyticsLogger;
import analytics.AnalyticsEventSink;

import providers.AnalyticsProvider;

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
                final SessionInfo object = (SessionInfo) this.object;
                SessionManager.b(dispatcher, context, object);
            }
            break;
            case 1:
                final SessionSubmitter dispatcher = (SessionSubmitter) this.dispatcher;
                {
                    // A null submitter throws NullPointerException here, before any message is
                    // built.
                    dispatcher.getClass();
                    final SessionBuilder message = SessionMessage.newBuilder();
                    message.ensureMutable();
                    SessionMessage.setNetworkEvent(
                            (SessionMessage) message.message, (SessionNetworkEvent) context
                    );
                    // Codes 1 to 3 each build a fresh message holding exactly one event kind taken
                    // from context, and object gives the source.
                    dispatcher.submit(message, (SessionSource) object);
                }
                break;
            case 2:
                final SessionSubmitter dispatcher1 = (SessionSubmitter) this.dispatcher;
                {
                    dispatcher1.getClass();
                    final SessionBuilder message = SessionMessage.newBuilder();
                    message.ensureMutable();
                    SessionMessage.setPerfEvent(
                            (SessionMessage) message.message, (SessionPerfEvent) context
                    );
                    dispatcher1.submit(message, (SessionSource) object);
                }
                break;
            case 3:
                final SessionSubmitter dispatcher2 = (SessionSubmitter) this.dispatcher;
                {
                    dispatcher2.getClass();
                    final SessionBuilder message = SessionMessage.newBuilder();
                    message.ensureMutable();
                    SessionMessage.setCounter(
                            (SessionMessage) message.message, (SessionCounter) context
                    );
                    dispatcher2.submit(message, (SessionSource) object);
                }
                break;
            case 4: {
                final RemoteConfigClient dispatcher3 = (RemoteConfigClient) this.dispatcher;
                final String context = (String) this.context;
                final PersonalizationConfig object = (PersonalizationConfig) this.object;
                final AppPreferences preferences = dispatcher3.preferences;
                AnalyticsLogger analyticsLogger = (AnalyticsLogger) ((AnalyticsProvider) preferences.analyticsProvider).get();
                // Without an analytics logger the assignment is neither recorded nor logged.
                if (analyticsLogger != null) {
                    final JSONObject arms = object.choices;
                    final JSONObject defaults = object.defaults;
                    // Nothing is logged unless both choices and defaults have at least one entry
                    // and the key has a choice object with a non-empty choiceId.
                    if (arms.length() >= 1 && defaults.length() >= 1) {
                        final JSONObject arm = arms.optJSONObject(context);
                        if (arm != null) {
                            final String choiceId = arm.optString("choiceId");
                            if (!choiceId.isEmpty()) {
                                Map assignments;
                                assignments = (Map) preferences.assignments;
                                // The check and the put share one lock, so concurrent runs here
                                // cannot both pass the check for the same key and choice.
                                synchronized (assignments) {
                                    if (choiceId.equals(((Map) preferences.assignments).get(
                                            context
                                    ))) {
                                        // Returns without logging when the key already maps to
                                        // this choice. A different choice overwrites the entry and
                                        // is logged.
                                        return;
                                    }
                                    ((Map) preferences.assignments).put(
                                            (String) context, choiceId
                                    );
                                }
                                final Bundle params = new Bundle();
                                params.putString("arm_key", context);
                                // optString gives an empty string when defaults has no entry for
                                // the key.
                                params.putString("arm_value", defaults.optString(
                                        context
                                ));
                                params.putString(
                                        "personalization_id",
                                        arm.optString("personalizationId")
                                );
                                // -1 is sent when the choice has no armIndex.
                                params.putInt("arm_index", arm.optInt("armIndex", -1));
                                params.putString("group", arm.optString("group"));
                                AnalyticsEventSink sink = (AnalyticsEventSink) analyticsLogger;
                                sink.logEvent(
                                        "fp",
                                        "personalization_assignment",
                                        params
                                );
                                final Bundle arm1 = new Bundle();
                                arm1.putString("_fpid", choiceId);
                                // A second event carries only the choice id.
                                sink.logEvent("fp", "_fpc", arm1);
                            }
                        }
                    }
                }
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
                final IntentHandler dispatcher6 = (IntentHandler) this.dispatcher;
                final Intent context1 = (Intent) this.context;
                final TaskCompleter object2 = (TaskCompleter) this.object;
                dispatcher6.getClass();
                try {
                    dispatcher6.handle(context1);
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
            // The token returned by the callable gets a listener on the given executor. Any
            // exception from call, the cast or addListener fails the task instead of escaping run.
            default: {
                final Callable dispatcher7 = (Callable) this.dispatcher;
                final Executor context2 = (Executor) this.context;
                final TaskCompleter object2 = (TaskCompleter) this.object;
                try {
                    ((CancellationToken) dispatcher7.call()).addListener(
                            context2, new ResultCallback(object2, 2)
                    );
                } catch (Exception exception) {
                    object2.setException(exception);
                }
            }
        }
    }
}
