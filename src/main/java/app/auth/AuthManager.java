/*
 * Combines three roles around four untyped fields: it launches an AppAuth end-session (logout)
 * page, forwards Firebase Analytics events while waiting for an "_ae" callback, and runs HTTP
 * requests whose outcome becomes a NetworkClient tagged with a ResultCode. Each method casts
 * authService, context, redirectUri and session to the type it needs, so which methods can run
 * depends on what those fields hold. The constructor fills them for startEndSession, while
 * logEvent, execute and the notify methods read them as other types. execute returns a result, and
 * notifyComplete or notifySuccess post it to the request's listener on a Looper thread.
 */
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

import com.google.gson.Gson;
import com.garrelia.prm.patient.common.exception.AuthException;
import com.garrelia.prm.patient.common.exception.PrmException;
import com.garrelia.prm.patient.manager.asynchronousRequest.RequestException;
import com.garrelia.prm.patient.manager.network.model.GenericSimpleQuery;
import com.garrelia.prm.patient.manager.network.model.NetworkInputData;
import com.garrelia.prm.patient.manager.network.model.NetworkOutputData;

import analytics.Analytics;

import common.ImageUtils;
import common.RequestUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.TokenResponse;

/**
 * onEvent is the receiving side and logEvent the sending side; they work together through the
 * latch stored in session.
 */
public final class AuthManager implements AnalyticsEventReceiver, AnalyticsEventLogger {
    /**
     * getInstance creates this from the first context it is given; contexts passed on later calls
     * are ignored.
     */
    public static AuthManager instance;
    /**
     * Only requireInstance reads this; getInstance fills instance, not this field.
     */
    public static AuthManager initializedInstance;

    /**
     * Used as an AuthorizationService, as the AnalyticsEventLogger delegate, or as the Looper for
     * posting callbacks, depending on the method.
     */
    public Object authService;
    /**
     * Used as a Context in startEndSession, as a NetworkClient in execute and the base-URL
     * methods, and as a TimeUnit in logEvent.
     */
    public Object context;
    /**
     * startEndSession sets this to the post-logout redirect string, and logEvent locks on it.
     */
    public Object redirectUri;
    /**
     * Holds a ServiceLocator for startEndSession, a CountDownLatch while logEvent waits, and a
     * Gson for execute.
     */
    public Object session;

    /**
     * Any Throwable from creating the service or the locator goes through sneakyThrow, so it is
     * rethrown unchanged whether or not it is checked.
     */
    public AuthManager(Context context) {
        try {
            authService = new AuthorizationService(context);
            session = ServiceLocator.getInstance(context);
            this.context = context;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AuthManager() {}

    /**
     * While instance is null a new manager is built; otherwise the context argument is not used.
     */
    public static AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    /**
     * Throws NullPointerException while initializedInstance is null rather than creating one.
     */
    public static AuthManager requireInstance() {
        if (initializedInstance != null) {
            return initializedInstance;
        }
        throw new NullPointerException(
                AuthManager.class.getName() + " must be initialized with the appropriate method");
    }

    /**
     * The RequestException carries CANCELLED in status, and execute's catch copies that status
     * into the NetworkClient it returns.
     */
    public static void throwIfCancelled(NetworkRequest request) {
        if (request.isCancelled) {
            RequestException exception = new RequestException(ResultCode.CANCELLED.toString());
            exception.status = ResultCode.CANCELLED;
            throw sneakyThrow(exception);
        }
    }

    /**
     * Returns null when there is no file provider or the provider resolves no file; otherwise it
     * wraps the file and sets request.cancelled.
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
     * An exception from the listener is reported to Analytics together with the request and is not
     * rethrown.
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
     * finishes. It completes exceptionally when the configuration, its end-session endpoint, or the
     * token response is missing, or when the context is not an Activity.
     */
    public CompletableFuture<Void> startEndSession() {
        CompletableFuture<Void> result = new CompletableFuture<>();

        Context contextWrapper = (Context) context;
        String packageName = contextWrapper.getPackageName();
        List scopes = AuthConfig.scopes;

        // The string is kept in redirectUri, which logEvent later locks on.
        redirectUri = packageName + ":/auth.example";

        // Both the configuration and its end-session endpoint must be present; if either is null
        // the future fails and nothing is launched.
        AuthorizationServiceConfiguration authConfiguration = (AuthorizationServiceConfiguration) ((ServiceLocator) session).platform;

        if (authConfiguration == null || authConfiguration.endSessionEndpoint == null) {
            result.completeExceptionally(new AuthException("End session endpoint not available."));
            return result;
        }

        TokenResponse tokenResponse = (TokenResponse) ((ServiceLocator) session).jailbroken;
        if (tokenResponse == null) {
            result.completeExceptionally(new AuthException("No valid token response available."));
            return result;
        }

        String idTokenHint = tokenResponse.idToken;

        Uri postLogoutRedirectUri = Uri.parse((String) redirectUri);

        HashMap<String, String> requiredExtras = new HashMap<>();
        // The client id comes from the locator's version field and is sent as an extra end-session
        // parameter.
        requiredExtras.put("client_id", (String) ((ServiceLocator) session).version);

        // The builder draws a random state and rejects an empty id token hint; a null hint is
        // accepted. The extras are copied, so later changes to requiredExtras do not reach the
        // request.
        EndSessionRequest endSessionRequest = new EndSessionRequest.Builder(authConfiguration)
                .setIdTokenHint(idTokenHint)
                .setPostLogoutRedirectUri(postLogoutRedirectUri)
                .setAdditionalParameters(requiredExtras)
                .build();

        // No URIs are passed to the Custom Tabs builder, so no page is offered for prefetch.
        Uri[] emptyUris = {};

        AuthorizationService authorizationService = (AuthorizationService) authService;

        // The intent starts AuthorizationManagementActivity, which opens the end-session page.
        Intent managementIntent = authorizationService.getEndSessionRequestIntent(endSessionRequest, authorizationService.createCustomTabsIntentBuilder(emptyUris).build());

        // startActivityForResult needs an Activity; the outcome comes back to that activity under
        // request code 1001.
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
     * Counts down only for the "_ae" event and only while logEvent is waiting; outside that wait,
     * session holds no latch.
     */
    @Override
    public void onEvent(String origin, Bundle event) {
        CountDownLatch countDownLatch = (CountDownLatch) session;
        // The null check covers calls that arrive outside logEvent, after session has been reset
        // to null.
        if (countDownLatch != null && "_ae".equals(origin)) {
            countDownLatch.countDown();
        }
    }

    /**
     * Waits for onEvent to report the "_ae" event, for at most 500 units of the TimeUnit held in
     * context. A timeout is only logged. Either way session is reset to null, so late callbacks do
     * nothing.
     */
    @Override
    public void logEvent(String name, Bundle params) {
        // redirectUri must be non-null here, because synchronizing on null throws
        // NullPointerException; in this class only startEndSession sets it. The lock stops
        // concurrent calls from replacing each other's latch.
        synchronized (redirectUri) {
            Logger logger = Logger.getLogger();
            logger.v("Logging event " + name + " to Firebase Analytics with params " + params);
            // The latch is created before the event is forwarded, so an "_ae" callback that fires
            // during the forwarding call is still counted rather than missed.
            session = new CountDownLatch(1);
            ((AnalyticsEventLogger) authService).logEvent(name, params);
            logger.v("Awaiting app exception callback from Analytics...");

            try {
                // await returns true once countDown has run and false on timeout.
                boolean awaitSuccess = ((CountDownLatch) session).await(500, (TimeUnit) context);
                if (awaitSuccess) {
                    logger.v("App exception callback received from Analytics listener.");
                } else {
                    logger.w("Timeout exceeded while awaiting app exception callback from Analytics listener.");
                }
            } catch (InterruptedException e) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", e);
                // Restores the interrupt flag that the caught exception cleared, so callers
                // further up can still see it.
                Thread.currentThread().interrupt();
            }

            session = null;
        }
    }

    /**
     * Builds the body from request.tag, sends it and reads the response. Every network failure or
     * cancellation becomes a NetworkClient with a ResultCode, so the result is never null on
     * return. Failures while preparing the body happen before the inner try, and the outer catch
     * rethrows them.
     */
    public NetworkClient execute(final NetworkRequest request) {
        try {
            NetworkInputData requestData = null;
            HttpURLConnection urlConnection = null;
            NetworkClient result = null;
            InputStream openedStream = null;
            // Stays -1 when no response code was read; -1 / 100 is 0, so the fallback switch then
            // picks the generic error.
            int statusCode = -1;
            ResultCode unknownErrorCode = ResultCode.ERROR_UNKNOWN;
            ResultCode serverErrorCode = ResultCode.ERROR_SERVER;
            ResultCode notfound405ErrorCode = ResultCode.ERROR_NOT_FOUND_405;
            ResultCode notFoundErrorCode = ResultCode.ERROR_NOT_FOUND;
            ResultCode genericErrorCode = ResultCode.ERROR_GENERIC_NETWORK;
            // Collects diagnostics for describe: the URL goes in fileName, request headers in
            // fileExtension, the status in sizeBytes and response headers in localPath, next to
            // contentType.
            final FileInfo fileInfo = new FileInfo();

            // Build the request body according to the type of the tag
            if (request.tag != null) {
                if (request.tag instanceof File) {
                    File file = (File) request.tag;
                    // Streams opened here are kept in openedStream so that the finally block
                    // closes them.
                    openedStream = new FileInputStream(file);
                    requestData = new NetworkInputData(file.getName(),
                            MimeType.fromFileName(file.getName()), openedStream);
                } else if (request.tag instanceof Uri) {
                    ReportManager fileManager = ReportManager.getInstance();
                    FileMetadata metadata = fileManager.getFileInfo((Uri) request.tag);
                    // The name and MIME type come from ReportManager's metadata, and the bytes
                    // come from the ContentResolver it holds.
                    openedStream = ((ContentResolver) fileManager.quinary).openInputStream((Uri) request.tag);
                    requestData = new NetworkInputData(metadata.name, metadata.mimeType, openedStream);

                } else if (request.tag instanceof InputStream) {
                    // A stream the caller supplies is not put in openedStream, so execute does not
                    // close it.
                    requestData = new NetworkInputData(null, MimeType.APP_FILE_UNKNOWN, (InputStream) request.tag);
                } else {
                    String jsonToString = null;
                    MimeType format = MimeType.APP_JSON;
                    Gson gson = (Gson) session;
                    // String and Boolean are matched by exact class and any Number by instanceof.
                    // For example, a tag of 42 is put into a GenericSimpleQuery and serialized as
                    // that object, not as a bare 42.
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
                // An image body is replaced by a compressed stream with the same name and type.
                // openedStream still points at the original stream, which is closed later.
                if (requestData != null
                        && requestData.getMimeType() != null
                        && requestData.getMimeType().isImage()) {
                    requestData = new NetworkInputData(requestData.getFilename(), requestData.getMimeType(), ImageUtils.compress(requestData.getInputStream()));
                }
            }
            NetworkOutputData responseData = null;

            // With a cache file, readResponse gets an output stream on that file to write the
            // response into.
            if (request.cacheFile != null) {
                responseData = new NetworkOutputData(request.cacheFile.getName(), MimeType.fromFileName(request.cacheFile.getName()), new FileOutputStream(request.cacheFile));
                responseData.setFile(request.cacheFile);
            }

            NetworkClient client = (NetworkClient) context;
            try {
                // Cancellation is checked before connecting, after the body is copied and after
                // the status is read, so a cancelled request stops at the next of these checks.
                if (request.isCancelled) {
                    throw new RequestException();
                }

                // Without a network, no connection is attempted and the error is not reported to
                // Analytics.
                if (client.isNetworkAvailable()) {
                    URL url = request.buildUrl();
                    fileInfo.fileName = url.toExternalForm();
                    fileInfo.contentType = RequestUtils.contentTypeOf(request.requestMode);
                    urlConnection = client.openConnection(url, fileInfo.contentType, requestData, request);

                    fileInfo.fileExtension = String.valueOf(urlConnection.getRequestProperties());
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
                    // The status is recorded for describe before the response is read.
                    fileInfo.sizeBytes = statusCode;
                    fileInfo.localPath = String.valueOf(urlConnection.getHeaderFields());
                    if (request.isCancelled) {
                        throw new RequestException();
                    }
                    result = client.readResponse(urlConnection, responseData, request);
                } else {
                    result = new NetworkClient(ResultCode.ERROR_AVAILABLE_NETWORK, "Aucun réseau disponible.", null, 9);
                }
            } catch (RequestException ex) {
                result = new NetworkClient(ex.status, null, null, 9);
                Analytics.reportError(ex, describe(fileInfo), request, result);
            } catch (UnknownHostException ex) {
                result = new NetworkClient(notFoundErrorCode, null, null, 9);
                Analytics.reportError(ex, describe(fileInfo), request, result);
            } catch (SocketTimeoutException ex) {
                result = new NetworkClient(ResultCode.ERROR_TIMEOUT, null, null, 9);
                Analytics.reportError(ex, describe(fileInfo), request, result);
            } catch (IOException ex) {
                result = new NetworkClient(unknownErrorCode, "Erreur de lecture du flux", null, 9);
                Analytics.reportError(ex, describe(fileInfo), request, result);
            } catch (Exception ex) {
                result = new NetworkClient(unknownErrorCode, null, null, 9);
                Analytics.reportError(ex, describe(fileInfo), request, result);
            } finally {
                // Runs on every path: it releases the connection and closes any opened upload
                // stream, ignoring a failure to close.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (openedStream != null) {
                    try {
                        openedStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // result is still null only when readResponse returned null or an Error is
                // propagating, so the code is chosen from the status. 405 gives
                // ERROR_NOT_FOUND_405, 404 gives ERROR_NOT_FOUND and 503 gives ERROR_SERVER, while
                // 200 or -1 fall to the generic error with an extra analytics event.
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
                            Analytics.instance.logEvent("error_unknown_generic", null);
                            result = new NetworkClient(genericErrorCode, null, null, 9);
                            break;
                    }
                    Analytics.reportError(new PrmException(), describe(fileInfo), request, result);
                }
            }
            // Applied after everything else, so a 401 always ends as ERROR_UNAUTHORIZED_401,
            // whether readResponse produced the result or the switch mapped it to ERROR_NOT_FOUND.
            if (statusCode == 401) {
                result = new NetworkClient(ResultCode.ERROR_UNAUTHORIZED_401, null, null, 9);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Marks the request as not running even when no callback follows, then posts the result
     * listener on the Looper held in authService. A cancelled request, or one without a listener,
     * gets no call.
     */
    public void notifyComplete(NetworkRequest request, NetworkClient response) {
        request.running = false;
        ((ResultCode) response.gson).toString();
        request.toString();
        ResultListener resultListener = request.resultListener;
        if (resultListener != null && !request.isCancelled) {
            // The Handler runs the listener on that Looper's thread, not on the caller's thread.
            Handler handler = new Handler((Looper) authService);
            handler.post(() -> resultListener.onResult(request, response));
        }
    }

    /**
     * Follows the same rule as notifyComplete, but for the success callback.
     */
    public void notifySuccess(NetworkRequest request, NetworkClient response) {
        request.running = false;
        request.toString();
        ResponseCallback callback = request.callback;
        if (callback != null && !request.isCancelled) {
            Handler handler = new Handler((Looper) authService);
            // The callback gets the parsed data held in the result's context, not the result.
            handler.post(() -> callback.onResponse(request, response.context));
        }
    }

    /**
     * getBaseUrlWithoutScheme reads the value stored here. It is also passed under the key
     * "BaseUrl" to Crashlytics.
     */
    public void setBaseUrl(String baseUrl) {
        ((NetworkClient) context).payload = baseUrl;

        FirebaseCrashlytics.getInstance().setCustomKey("BaseUrl", baseUrl);
    }

    /**
     * One log line for a failed call: method, URL, status, then request and response headers.
     */
    private static String describe(FileInfo info) {
        // Any null field prints as "null", because string concatenation accepts null.
        return info.contentType + " " + info.fileName + " -> " + info.sizeBytes
                + " request headers " + info.fileExtension + " response headers " + info.localPath;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the method is declared to return a RuntimeException, callers can write throw
        // sneakyThrow(x) and the compiler sees that the path ends. The cast is unchecked and
        // erased, so the original throwable leaves unchanged.
        throw (T) thrown;
    }
}
