/*
 * Sends a TelemetryData record through the dispatch layer and returns a Task for the outcome. The
 * static API descriptor is built once at class load from a new ServiceKey and ClientBuilder, under
 * the name ClientTelemetry.API. requestTelemetry wraps the data in a request, pairs it with one
 * required feature and posts the call to the manager's handler; it returns at once, and the Task
 * completes only through taskCompleter, which travels inside the TaskCall.
 */
package app.telemetry;

import android.content.Context;
import android.os.Handler;

import api.ApiClient;
import api.ApiSettings;
import api.ClientOptions;

import com.google.android.gms.common.internal.TelemetryData;

import common.ServiceFeature;

import dispatch.ApiManager;
import dispatch.QueuedCall;
import dispatch.Settings;
import dispatch.TaskCall;

import app.events.MetadataSource;

import features.Features;

import keys.ServiceKey;

import requests.PatientDocumentRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryClient extends ApiClient {

    public static final MetadataSource API;

    static {
        ServiceKey clientKey = new ServiceKey();
        ClientBuilder parserClass = new ClientBuilder(0);
        API = new MetadataSource("ClientTelemetry.API", parserClass, clientKey);
    }

    public final Task requestTelemetry(TelemetryData telemetryData) {

        PatientDocumentRequest builder = new PatientDocumentRequest(21, false);
        ServiceFeature[] features = {Features.telemetryFeature};

        builder.inner = new PatientDocumentRequest(1, telemetryData);
        Settings build = new Settings(builder, features, false);

        TaskCompletionSource taskCompleter = new TaskCompletionSource();
        ApiManager manager = this.manager;
        Handler handler = manager.handler;

        TaskCall call = new TaskCall(build, taskCompleter, exceptionMapper);
        // message 4 queues the call on the manager's handler
        handler.sendMessage(handler.obtainMessage(4, new QueuedCall(call, manager.requestCounter.get(), this)));

        return taskCompleter.getTask();
    }


    public TelemetryClient(Context context, MetadataSource api, ClientOptions clientSettings, ApiSettings settings) {
        super(context, api, clientSettings, settings);
    }
}
