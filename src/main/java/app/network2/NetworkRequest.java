package app.network2;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

import app.auth.AuthManager;

import app.dispatch.DispatchRunnable;

import app.network.NetworkClient;

import app.network3.ApiEndpoint;

import http.HttpConnectionHolder;

/**
 * Mutable description of one HTTP call whose public fields are set directly by callers. execute
 * requires a non-empty path and a non-zero requestMode.
 */
public final class NetworkRequest {
    public String operation;
    public HttpConnectionHolder connection;
    /** Set when the result was read from a cached file instead of the network. */
    public boolean cancelled;
    public boolean downloadToFile;
    public ErrorListener errorListener;
    public FileResolver fileProvider;
    public DispatchRunnable finished;
    public final HashMap<String, String> headers;
    public boolean interruptOnCancel;
    public boolean isCancelled;
    public NetworkClient networkClient;
    public Bundle extras;
    public boolean optionFlag;
    /** File the response body is written to; null lets a file answer go to a new download file. */
    public File cacheFile;
    /** 1 = network request, 2 = job. */
    public int requestType;
    /** Applied to the data of a successful result before the callback gets it. */
    public ResponseParser parser;
    public String path;
    /** Endpoint method code, turned into the HTTP method by RequestUtils.contentTypeOf. */
    public int requestMode;
    /** Called on success with the parsed data. */
    public ResponseCallback callback;
    /** Called on failure with the result holding the ResultCode. */
    public ResultListener resultListener;
    /** The last result read for this request. */
    public NetworkClient response;
    /** Absolute URL whose answer is the raw response type, without the JSON envelope. */
    public boolean external;
    public Type responseType;
    /** Sends the stored bearer token; off for requests made before sign-in. */
    public boolean shouldCache;
    /** Body: a File, Uri or InputStream is uploaded as is, any other object is sent as JSON. */
    public Object tag;
    /** True from execute until the result has been delivered. */
    public volatile boolean running;
    public Thread thread;
    public ArrayList urlProperties;

    public NetworkRequest() {
        this.headers = new HashMap<>();
        this.interruptOnCancel = false;
        this.isCancelled = false;
    }

    /**
     * The list is created lazily. Insertion order is the order of the format arguments that
     * buildUrl uses.
     */
    public final void addUrlProperty(Object obj) {
        if (this.urlProperties == null) {
            this.urlProperties = new ArrayList(1);
        }
        this.urlProperties.add(obj);
    }

    public final void cancel() {
        // The description it builds is not kept.
        toString();
        this.isCancelled = true;
        // A request removed from the queue before it ran never reaches delivery.
        this.running = false;
        this.callback = null;
        this.resultListener = null;
        ((ThreadPoolExecutor) AuthManager.requireInstance().redirectUri).remove(this.finished);
        if (this.interruptOnCancel) {
            // The no-argument Handler binds to the calling thread's Looper, so cancel must run on
            // a thread that has one.
            Handler handler = new Handler();
            int i = 250;
            if (this.connection != null) {
                // Disconnect fires after 250 ms. The thread interrupt then follows at 500 ms when
                // a connection exists, and at 250 ms when it does not.
                handler.postDelayed(new CancelTask(this, 0), 250);
                i = 500;
            }
            if (this.thread != null) {
                handler.postDelayed(new CancelTask(this, 1), (long) i);
            }
        }
    }

    // Relative paths are formatted with the URL properties and prefixed with the client's base URL
    public final URL buildUrl() throws MalformedURLException {
        String str = this.path;
        // external marks an absolute URL: no base is prepended and no formatting happens.
        boolean absoluteUrl = this.external;
        if (str.contains("%") && !absoluteUrl) {
            ArrayList arrayList = this.urlProperties;
            if (arrayList != null) {
                // path stays as given, so each call formats it afresh. With path "/api/x/%s/%s"
                // and properties [7, 9], the URL ends in "/api/x/7/9". If no properties were
                // added, the '%' placeholders stay in the URL.
                str = String.format(str, arrayList.toArray());
            }
        }
        // A relative path is appended to the client's payload string, which acts as the base URL.
        return new URL((absoluteUrl ? "" : (String) ((NetworkClient) AuthManager.requireInstance().context).payload) + str);
    }

    public final Bundle getExtras() {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        return this.extras;
    }

    public final void execute() {
        // Rejects the request before anything is queued.
        if (TextUtils.isEmpty(this.path) || this.requestMode == 0) {
            throw new IllegalArgumentException("This network request instance is not well formed");
        }
        AuthManager requireInstance = AuthManager.requireInstance();
        DispatchRunnable dispatchRunnable = new DispatchRunnable(9, requireInstance, this);
        this.running = true;
        ((ThreadPoolExecutor) requireInstance.redirectUri).execute(dispatchRunnable);
        // Stored so that cancel can pull the task out of the executor.
        this.finished = dispatchRunnable;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Network request with");
        String str = this.operation;
        if (!TextUtils.isEmpty(str)) {
            sb.append(" OPERATION ");
            sb.append(str);
        }
        try {
            sb.append(" URL ");
            // A malformed URL is only logged. The text then ends at " URL ".
            sb.append(buildUrl().toString());
        } catch (MalformedURLException e) {
            Log.e("NetworkRequest", "Error " + e.getMessage());
        }
        ArrayList arrayList = this.urlProperties;
        if (arrayList != null && !arrayList.isEmpty()) {
            StringBuilder sb2 = new StringBuilder("(");
            Iterator it = this.urlProperties.iterator();
            while (it.hasNext()) {
                // Every property is labelled prop0, whatever its position.
                sb2.append("prop0=" + it.next());
            }
            sb2.append(")");
            sb.append(" with urlProperties ");
            sb.append(sb2.toString());
        }
        sb.append(" on ");
        sb.append(Thread.currentThread().toString());
        sb.append(" from ");
        // The identity hash tells request instances apart in logs.
        sb.append(Integer.toHexString(hashCode()));
        return sb.toString();
    }

    /**
     * Endpoint request: a relative "/api" path resolved against the client base, with cache
     * enabled and the endpoint's method type as requestMode.
     */
    public NetworkRequest(ApiEndpoint apiEndpoint) {
        this();
        this.external = false;
        this.optionFlag = false;
        this.shouldCache = true;
        this.requestType = 1;
        this.operation = apiEndpoint.toString();
        this.path = "/api" + apiEndpoint.path;
        this.requestMode = apiEndpoint.methodType;
        this.responseType = apiEndpoint.responseType;
        this.external = false;
        this.optionFlag = false;
        new HashMap();
    }

    /**
     * Direct request: str is used as the full URL because external is true. requestMode is fixed
     * at 1, and cls becomes the result type.
     */
    public NetworkRequest(Class cls, String str) {
        this();
        this.shouldCache = true;
        this.requestType = 1;
        this.path = str;
        this.requestMode = 1;
        this.responseType = cls;
        this.external = true;
        this.optionFlag = false;
        new HashMap();
    }
}
