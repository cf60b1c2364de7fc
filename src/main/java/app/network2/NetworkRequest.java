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
 * Mutable description of one HTTP call whose public fields are set directly by callers. execute2
 * requires a non-empty path and a non-zero response value.
 */
public final class NetworkRequest {
    public String absolute2;
    public HttpConnectionHolder connection;
    public boolean delivered;
    public boolean downloadToFile;
    public ErrorListener errorListener;
    public FileResolver fileProvider;
    public DispatchRunnable finished;
    public final HashMap headers;
    public boolean interruptOnCancel;
    public boolean isCancelled;
    public NetworkClient networkClient;
    public Bundle operation;
    public boolean optionFlag;
    public File outputFile;
    public int parser;
    public String path;
    public int response;
    public ResponseCallback responseCallback;
    public ResponseParser responseParser;
    public Object result;
    public ResultListener resultListener;
    public boolean retryable;
    public Type retryable2;
    public boolean shouldCache;
    public Thread thread;
    public ArrayList urlProperties;

    public NetworkRequest() {
        this.headers = new HashMap();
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
        // Called only for its side effect. It runs buildUrl, which can rewrite path in place.
        toString();
        this.isCancelled = true;
        this.responseCallback = null;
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
        // retryable marks an absolute URL: no base is prepended and no formatting happens.
        boolean absoluteUrl = this.retryable;
        if (str.contains("%") && !absoluteUrl) {
            ArrayList arrayList = this.urlProperties;
            if (arrayList != null) {
                // path is overwritten. With path "/api/x/%s/%s" and properties [7, 9], path
                // becomes "/api/x/7/9". If no properties were added, the '%' placeholders stay in
                // the URL.
                this.path = String.format(str, arrayList.toArray());
            }
        }
        // A relative path is appended to the client's payload string, which acts as the base URL.
        return new URL((absoluteUrl ? "" : (String) ((NetworkClient) AuthManager.requireInstance().context).payload) + this.path);
    }

    public final Bundle getExtras() {
        if (this.operation == null) {
            this.operation = new Bundle();
        }
        return this.operation;
    }

    public final void execute2() {
        // Rejects the request before anything is queued.
        if (TextUtils.isEmpty(this.path) || this.response == 0) {
            throw new IllegalArgumentException("This network request instance is not well formed");
        }
        AuthManager requireInstance = AuthManager.requireInstance();
        DispatchRunnable dispatchRunnable = new DispatchRunnable(9, requireInstance, this);
        ((ThreadPoolExecutor) requireInstance.redirectUri).execute(dispatchRunnable);
        // Stored so that cancel can pull the task out of the executor.
        this.finished = dispatchRunnable;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Network request with");
        String str = this.absolute2;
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
     * enabled and the endpoint's method type as response.
     */
    public NetworkRequest(ApiEndpoint apiEndpoint) {
        this();
        this.retryable = false;
        this.optionFlag = false;
        this.shouldCache = true;
        this.parser = 1;
        this.absolute2 = apiEndpoint.toString();
        this.path = "/api" + apiEndpoint.path;
        this.response = apiEndpoint.methodType;
        this.retryable2 = apiEndpoint.responseType;
        this.retryable = false;
        this.optionFlag = false;
        new HashMap();
    }

    /**
     * Direct request: str is used as the full URL because retryable is true. response is fixed at
     * 1, and cls becomes the result type.
     */
    public NetworkRequest(Class cls, String str) {
        this();
        this.shouldCache = true;
        this.parser = 1;
        this.path = str;
        this.response = 1;
        this.retryable2 = cls;
        this.retryable = true;
        this.optionFlag = false;
        new HashMap();
    }
}
