package app.auth;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.network.NetworkClient;
import app.network2.ErrorListener;
import app.network2.FileResolver;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.FileInfo;
import app.network3.MimeType;
import app.perf.tasks.DispatchRunnable;

import bb.v_2;

import com.google.gson.Gson;
import com.garrelia.prm.patient.common.exception.AuthException;
import com.garrelia.prm.patient.common.exception.PrmException;
import com.garrelia.prm.patient.manager.asynchronousRequest.RequestException;
import com.garrelia.prm.patient.manager.network.model.GenericSimpleQuery;
import com.garrelia.prm.patient.manager.network.model.NetworkInputData;
import com.garrelia.prm.patient.manager.network.model.NetworkOutputData;

import common.Analytics;
import common.ImageUtils;
import common.RequestUtils;

import config.AuthConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.events.f3_2;

import net.openid.appauth.AuthorizationManagementActivity;

import o2.l_2;
import o2.o_2;
import o2.q;

/**
 * Fields are declared as Object and each method casts them to the type it needs, so a value's type
 * depends on which method reads it.
 */
public final class AuthManager implements v4.b_2, v4.a_2 {
    public static AuthManager instance;
    public static AuthManager initializedInstance;

    public Object authService;
    public Object context;
    public Object redirectUri;
    public Object session;

    public AuthManager(Context context) {
        try {
            authService = new bb.j_2(context);
            session = ServiceLocator.getInstance(context);
            this.context = context;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AuthManager() {}

    /**
     * Created once from the first caller's context; later calls ignore their context argument.
     */
    public static AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    /**
     * Returns only initializedInstance, which getInstance does not assign; until it is assigned
     * this throws NullPointerException.
     */
    public static AuthManager requireInstance() {
        if (initializedInstance != null) {
            return initializedInstance;
        }
        throw new NullPointerException(
                AuthManager.class.getName() + " must be initialized with the appropriate method");
    }

    /**
     * Throws a RequestException whose status is CANCELLED; sneakyThrow lets callers avoid
     * declaring it.
     */
    public static void throwIfCancelled(NetworkRequest request) {
        if (request.isCancelled) {
            RequestException exception = new RequestException(ResultCode.CANCELLED.toString());
            exception.status = ResultCode.CANCELLED;
            throw sneakyThrow(exception);
        }
    }

    /**
     * Returns null when the request has no file provider or the provider resolves no file. When a
     * file is found, request.cancelled is set to true.
     */
    public static NetworkClient readCachedFile(NetworkRequest request) {
        NetworkClient networkClient = null;
        FileResolver fileProvider = request.fileProvider;
        if (fileProvider != null) {
            File file = fileProvider.resolveFile(request);
            if (file != null) {
                networkClient = new NetworkClient(file);
                request.cancelled = true;
            }
        }
        return networkClient;
    }

    /**
     * Listener exceptions are reported to Analytics and never reach the caller.
     */
    public static void invokeListener(NetworkRequest request) {
        ErrorListener errorListener = request.errorListener;
        if (errorListener != null) {
            try {
                errorListener.onError(request);
            } catch (Exception e) {
                Analytics.reportError(e, null, request, null);
            }
        }
    }

    public String getBaseUrlWithoutScheme() {
        String url = (String) ((NetworkClient) context).payload;

        if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        }

        return url;
    }

    /**
     * The future completes as soon as the end-session activity is launched, not when logout
     * finishes. It completes exceptionally when the configuration, its c member, or the token
     * response is missing, or when the context is not an Activity.
     */
    public CompletableFuture<Void> startEndSession() {
        CompletableFuture<Void> result = new CompletableFuture<>();

        Context contextWrapper = (Context) context;
        String packageName = contextWrapper.getPackageName();
        List scopes = AuthConfig.scopes;

        // Stored in redirectUri and also used as the post-logout redirect URI below.
        redirectUri = RequestUtils.concat(packageName, ":/auth.example");

        bb.l_2 authConfiguration = (bb.l_2) ((ServiceLocator) session).platform;

        if (authConfiguration == null || authConfiguration.c == null) {
            result.completeExceptionally(new AuthException("End session endpoint not available."));
            return result;
        }

        v_2 tokenResponse = (v_2) ((ServiceLocator) session).jailbroken;
        if (tokenResponse == null) {
            result.completeExceptionally(new AuthException("No valid token response available."));
            return result;
        }

        Map<String, String> additionalParameters = new HashMap<>();
        String state = o_2.a();

        // A null state is allowed; only a present value must be non-empty.
        if (state != null) {
            q.b(state, "state must not be empty");
        }

        String idTokenHint = tokenResponse.b;

        // The same rule applies here: a null hint is accepted, an empty one is rejected.
        if (idTokenHint != null) {
            q.b(idTokenHint, "idTokenHint must not be empty");
        }

        Uri postLogoutRedirectUri = Uri.parse((String) redirectUri);

        HashMap<String, String> requiredExtras = new HashMap<>();
        requiredExtras.put("client_id", (String) ((ServiceLocator) session).version);

        Map<String, String> checkedExtras = l_2.b(requiredExtras, bb.o_2.g);

        // The extras are copied into a new map and wrapped as unmodifiable, so later changes to
        // checkedExtras do not reach the request.
        bb.o_2 endSessionRequest = new bb.o_2(authConfiguration,
                idTokenHint,
                postLogoutRedirectUri,
                state,
                null,
                Collections.unmodifiableMap(new HashMap<>(checkedExtras)));

        Uri[] emptyUris = {};

        bb.j_2 authorizationService = (bb.j_2) authService;

        Intent intent = authorizationService.c(endSessionRequest, authorizationService.a(emptyUris).build());

        Intent managementIntent = AuthorizationManagementActivity.o(authorizationService.a, endSessionRequest, intent);

        // The outcome arrives in onActivityResult with request code 1001, which must match the
        // code checked there.
        if (contextWrapper instanceof Activity) {
            ((Activity) contextWrapper).startActivityForResult(managementIntent, 1001);
            result.complete(null);
        } else {
            String errorMessage = "Context is not an instance of Activity. Cannot start activity for result.";
            result.completeExceptionally(new AuthException(errorMessage));
            Log.e("AuthManager", errorMessage);
        }

        return result;
    }

    /**
     * Counts down only for the "_ae" origin and only while i() is waiting; outside that wait,
     * session holds no latch.
     */
    @Override
    public void g(Bundle event, String origin) {
        CountDownLatch countDownLatch = (CountDownLatch) session;
        if (countDownLatch != null && "_ae".equals(origin)) {
            countDownLatch.countDown();
        }
    }

    /**
     * Waits for g() to report the "_ae" event, for at most 500 units of the TimeUnit held in
     * context. A timeout is only logged. Either way session is reset to null, so late callbacks do
     * nothing.
     */
    @Override
    public void i(Bundle params) {
        synchronized (redirectUri) {
            u4.c_2 logger = u4.c_2.a;
            logger.c("Logging event _ae to Firebase Analytics with params " + params);
            session = new CountDownLatch(1);
            ((v6.c_2) authService).i(params);
            logger.c("Awaiting app exception callback from Analytics...");

            try {
                boolean awaitSuccess = ((CountDownLatch) session).await(500, (TimeUnit) context);
                if (awaitSuccess) {
                    logger.c("App exception callback received from Analytics listener.");
                } else {
                    logger.d("Timeout exceeded while awaiting app exception callback from Analytics listener.", (Throwable) null);
                }
            } catch (InterruptedException e) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", (Throwable) null);
            }

            session = null;
        }
    }

    /**
     * Checked exceptions from the request are turned into a NetworkClient carrying a ResultCode
     * rather than thrown. A 401 status overrides every other outcome.
     */
    public NetworkClient execute(final NetworkRequest request) {
        try {
            NetworkInputData requestData = null;
            HttpURLConnection urlConnection = null;
            NetworkClient result = null;
            int statusCode = -1;
            ResultCode unknownErrorCode = ResultCode.ERROR_UNKNOWN;
            ResultCode serverErrorCode = ResultCode.ERROR_SERVER;
            ResultCode notfound405ErrorCode = ResultCode.ERROR_NOT_FOUND_405;
            ResultCode notFoundErrorCode = ResultCode.ERROR_NOT_FOUND;
            ResultCode genericErrorCode = ResultCode.ERROR_GENERIC_NETWORK;
            final FileInfo fileInfo = new FileInfo();

            // Build the request body according to the type of the tag
            if (request.tag != null) {
                if (request.tag instanceof File) {
                    File file = (File) request.tag;
                    requestData = new NetworkInputData(file.getName(),
                            MimeType.fromFileName(file.getName()), new FileInputStream(file));
                } else if (request.tag instanceof Uri) {
                    FileManager fileManager = FileManager.getInstance();
                    f3_2 metadata = fileManager.getMetadata((Uri) request.tag);
                    InputStream is = ((ContentResolver) fileManager.contentResolver).openInputStream((Uri) request.tag);
                    requestData = new NetworkInputData((String) metadata.n, (MimeType) metadata.o, is);

                } else if (request.tag instanceof InputStream) {
                    requestData = new NetworkInputData(null, MimeType.APP_FILE_UNKNOWN, (InputStream) request.tag);
                } else {
                    String jsonToString = null;
                    MimeType format = MimeType.APP_JSON;
                    Gson gson = (Gson) session;
                    Class clazz = request.tag.getClass();
                    // Simple values are wrapped so that they are sent as a JSON object
                    if (clazz == String.class || clazz == Boolean.class || request.tag instanceof Number) {
                        GenericSimpleQuery query = new GenericSimpleQuery();
                        query.value = request.tag;
                        jsonToString = gson.toJson(query);
                    } else {
                        jsonToString = gson.toJson(request.tag);
                    }
                    ByteArrayInputStream stream = new ByteArrayInputStream(jsonToString.getBytes(Charset.forName("UTF-8")));
                    requestData = new NetworkInputData(null, format, stream);
                }
                // Image bodies are recompressed whatever their source.
                if (requestData != null
                        && requestData.getMimeType() != null
                        && requestData.getMimeType().isImage()) {
                    requestData.setInputStream(ImageUtils.compress(requestData.getInputStream()));
                }
            }
            NetworkOutputData responseData = null;

            // FileOutputStream truncates the cache file at this point, before any network access,
            // even if the request later fails.
            if (request.cacheFile != null) {
                responseData = new NetworkOutputData(request.cacheFile.getName(), MimeType.fromFileName(request.cacheFile.getName()), new FileOutputStream(request.cacheFile));
                responseData.setFile(request.cacheFile);
            }

            NetworkClient client = (NetworkClient) context;
            try {
                // Cancellation is checked before connecting, after the upload and after the status
                // is read, so a cancelled request stops at the next checkpoint.
                if (request.isCancelled) {
                    throw new RequestException();
                }

                if (client.isNetworkAvailable()) {
                    URL url = request.buildUrl();
                    fileInfo.fileName = url.toExternalForm();
                    fileInfo.contentType = RequestUtils.contentTypeOf(request.requestMode);
                    urlConnection = client.openConnection(url, fileInfo.contentType, requestData, request);

                    fileInfo.fileExtension = Analytics.formatHeaders(urlConnection.getRequestProperties());
                    Integer.toHexString(urlConnection.hashCode());
                    urlConnection.getURL().toExternalForm();
                    urlConnection.getRequestMethod();
                    NetworkClient.attachConnection(request, urlConnection);
                    urlConnection.connect();

                    if (requestData != null) {
                        NetworkClient.copyBody(urlConnection, requestData.getInputStream(), request);
                    }
                    if (request.isCancelled) {
                        throw new RequestException();
                    }
                    statusCode = urlConnection.getResponseCode();
                    fileInfo.sizeBytes = statusCode;
                    fileInfo.localPath = Analytics.formatHeaders(urlConnection.getHeaderFields());
                    if (request.isCancelled) {
                        throw new RequestException();
                    }
                    result = client.readResponse(urlConnection, responseData, request);
                } else {
                    return new NetworkClient(ResultCode.ERROR_AVAILABLE_NETWORK, "Aucun réseau disponible.", null, 9);
                }
            } catch (RequestException ex) {
                result = new NetworkClient(ex.status, null, null, 9);
                Analytics.reportError(ex, fileInfo, request, result);
            } catch (UnknownHostException ex) {
                result = new NetworkClient(notFoundErrorCode, null, null, 9);
                Analytics.reportError(ex, fileInfo, request, result);
            } catch (SocketTimeoutException ex) {
                result = new NetworkClient(ResultCode.ERROR_TIMEOUT, null, null, 9);
                Analytics.reportError(ex, fileInfo, request, result);
            } catch (IOException ex) {
                result = new NetworkClient(unknownErrorCode, "Erreur de lecture du flux", null, 9);
                Analytics.reportError(ex, fileInfo, request, result);
            } catch (Exception ex) {
                result = new NetworkClient(unknownErrorCode, null, null, 9);
                Analytics.reportError(ex, fileInfo, request, result);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Reached without a result only when readResponse returned null. For example, 405
                // maps to ERROR_NOT_FOUND_405, other 4xx codes such as 404 map to ERROR_NOT_FOUND,
                // 503 maps to ERROR_SERVER, and anything else, including -1, maps to a generic
                // error.
                if (result == null) {
                    switch (statusCode / 100) {
                        case 4:
                            if (statusCode == 405) {
                                result = new NetworkClient(notfound405ErrorCode, null, null, 9);
                            } else {
                                result = new NetworkClient(notFoundErrorCode, null, null, 9);
                            }
                            break;
                        case 5:
                            result = new NetworkClient(serverErrorCode, null, null, 9);
                            break;
                        default:
                            Analytics.tracker.track(null, "error_unknown_generic");
                            result = new NetworkClient(genericErrorCode, null, null, 9);
                            break;
                    }
                    Analytics.reportError(new PrmException(), fileInfo, request, result);
                }
            }
            // Replaces even a result that readResponse built, so a 401 always surfaces as
            // ERROR_UNAUTHORIZED_401.
            if (statusCode == 401) {
                result = new NetworkClient(ResultCode.ERROR_UNAUTHORIZED_401, null, null, 9);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The listener runs through a Handler on the Looper held in authService. Cancellation is
     * checked only when posting, not when the runnable runs.
     */
    public void notifyComplete(NetworkRequest request, NetworkClient response) {
        ((ResultCode) response.status).toString();
        request.toString();
        ResultListener resultListener = request.resultListener;
        if (resultListener != null && !request.isCancelled) {
            Handler handler = new Handler((Looper) authService);
            handler.post(new DispatchRunnable(resultListener, request, response, 5));
        }
    }

    /**
     * Follows the same rule as notifyComplete, but for the failure callback.
     */
    public void notifyFailure(NetworkRequest request, NetworkClient response) {
        request.toString();
        ResponseCallback callback = request.callback;
        if (callback != null && !request.isCancelled) {
            Handler handler = new Handler((Looper) authService);
            handler.post(new DispatchRunnable(callback, request, response, 6));
        }
    }

    /**
     * getBaseUrlWithoutScheme reads the value stored here. It is also passed under the key
     * "BaseUrl" to t4.d_2.
     */
    public void setBaseUrl(String baseUrl) {
        ((NetworkClient) context).payload = baseUrl;

        t4.d_2.a().a.c("BaseUrl", baseUrl);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is. The return type lets
        // callers write "throw sneakyThrow(...)" to satisfy flow analysis.
        throw (T) thrown;
    }
}
