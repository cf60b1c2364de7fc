/*
 * Holds one multipurpose class whose four untyped fields (context, gson, payload) get their
 * meaning from the constructor that ran, with variant recording which one. With an Android Context
 * and Gson, it opens instrumented HTTP connections (openConnection), streams request bodies
 * (copyBody) and turns responses into variant-9 results holding a ResultCode, message and data
 * (readResponse). The same class also collects protobuf encoders and encodes with them, performs
 * HTTPS GETs built from a query map, looks up and invokes methods reflectively, and serves as a
 * callback for survey responses, task completion and Crashlytics settings. Methods cast the fields
 * blindly, so each one may only be called on an instance built by the matching constructor.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.settings.Settings;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;
import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.garrelia.prm.patient.manager.network.model.GenericNetworkResponse;
import com.garrelia.prm.patient.manager.network.model.NetworkInputData;
import com.garrelia.prm.patient.manager.network.model.NetworkOutputData;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.model.SurveyItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import analytics.Analytics;

import common.StringUtils;

import http.HttpConnectionHolder;

import net.openid.appauth.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.ReportManager;
import app.auth.ResultCode;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import app.network3.MimeType;

/**
 * Each interface is served by a different constructor's layout: EncoderConfig by the encoder-map
 * variants, ResponseCallback by variant 10, SuccessContinuation needs no fields, and
 * OnCompleteListener reads a futures map, key and ScheduledFuture.
 */
public final class NetworkClient
        implements EncoderConfig<NetworkClient>, ResponseCallback, SuccessContinuation<Settings, Void>, OnCompleteListener {
    /** Fallback for a class with no registered encoder. */
    private static final ObjectEncoder<Object> MISSING_ENCODER = (obj, context) -> {
        // Registered as the fallback in encodeTo, so encoding any class found in neither map fails
        // here at encode time rather than at registration.
        throw new EncodingException("No encoder for " + obj.getClass().getCanonicalName());
    };
    /** The token response's own fields, which never count as additional parameters. */
    private static final Set<String> TOKEN_RESPONSE_KEYS = new HashSet<>(Arrays.asList(
            "token_type", "access_token", "expires_in", "refresh_token", "id_token", "scope"));

    /**
     * Set by every constructor. Only the int constructor and the ValueEncoder registerEncoder
     * switch on it, and both of their branches do the same thing.
     */
    public int variant;
    /**
     * Holds the Android Context (variant 11), the ValueEncoder map, the GET header map, the
     * parameter-type array for findMethod, the completion Runnable (variant 10), the
     * ScheduledFuture (onComplete), or the result data (variant 9).
     */
    public Object context;
    /**
     * Holds the Gson instance (variant 11), the fallback encoder, the GET parameter map, the
     * required return type for findMethod, the shared counter array (variant 10), the futures map
     * (onComplete), or the ResultCode (variant 9).
     */
    public Object gson;
    /**
     * Holds the base URL, the ObjectEncoder map, the method name for findMethod, the SurveyItem
     * (variant 10), the map key (onComplete), or the message (variant 9). parseTokenResponse
     * overwrites it with the access token.
     */
    public Object payload;

    /**
     * Every variant starts with empty maps (context value encoders, payload object encoders), which
     * registerEncoder fills and encodeTo reads; gson is the fallback for unregistered classes.
     */
    public NetworkClient(int variant) {
        this.variant = variant;
        switch (variant) {
            case 7:
                // A class lives in at most one of these two maps, because each registerEncoder
                // overload removes it from the other map.
                this.context = new HashMap();
                this.payload = new HashMap();
                this.gson = MISSING_ENCODER;
                return;
            default:
                this.context = new HashMap();
                this.payload = new HashMap();
                this.gson = MISSING_ENCODER;
                return;
        }
    }

    public NetworkClient(Context context, Gson gson) {
        // Variant 11 is the layout that isNetworkAvailable, openConnection and readResponse cast
        // their fields for.
        this.variant = 11;
        this.context = context;
        // CookieHandler.setDefault is process-wide, so every construction of this variant replaces
        // the cookie store used by all HttpURLConnections in the process.
        CookieHandler.setDefault(new CookieManager());
        this.gson = gson;
        this.payload = "https://www.portal.example";
    }

    public NetworkClient(SurveyItem surveyItem, int[] completionCounters, Runnable onCompleteRunnable) {
        // onResponse decrements gson[0] on each response and runs the Runnable in context once the
        // count reaches zero.
        this.variant = 10;
        this.payload = surveyItem;
        this.gson = completionCounters;
        this.context = onCompleteRunnable;
    }

    /**
     * Builds key=value pairs with values URL-encoded as UTF-8, joins them with &, and attaches
     * them to baseUrl after ? or &, keeping the map's iteration order.
     */
    public static String buildQueryString(String baseUrl, Map<String, String> params) throws UnsupportedEncodingException {
        String encodedValue;
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // params must hold at least one entry, since next() runs before any hasNext() check and an
        // empty map throws NoSuchElementException.
        Map.Entry<String, String> entry = iterator.next();
        builder.append(entry.getKey()).append("=");
        if (entry.getValue() != null) {
            // A null value still emits its key with an empty value, for example {a=null} gives
            // "a=".
            encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");
        } else {
            encodedValue = "";
        }
        builder.append(encodedValue);
        while (iterator.hasNext()) {
            Map.Entry<String, String> nextEntry = iterator.next();
            builder.append("&").append(nextEntry.getKey()).append("=");
            builder.append(nextEntry.getValue() != null ? URLEncoder.encode(nextEntry.getValue(), "UTF-8") : "");
        }
        String queryString = builder.toString();
        if (queryString.isEmpty()) {
            return baseUrl;
        }
        // A URL that already has a query gets & before the new pairs unless it already ends with
        // &, for example "u?x=1" plus "a=b" gives "u?x=1&a=b".
        if (baseUrl.contains("?")) {
            if (!baseUrl.endsWith("&")) {
                queryString = "&".concat(queryString);
            }
            return StringUtils.concat(baseUrl, queryString);
        }
        // Without an existing ?, "u" plus "a=b" gives "u?a=b".
        return StringUtils.concatWithSeparator(baseUrl, "?", queryString);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased, so the checked throwable propagates unchanged while callers only see
        // a RuntimeException return type to throw.
        throw (T) throwable;
    }

    public static void attachConnection(NetworkRequest request, HttpURLConnection connection) {
        // Wraps the connection in a holder stored on the request.
        request.connection = new HttpConnectionHolder(connection);
    }

    public static void copyBody(HttpURLConnection connection, InputStream inputStream, NetworkRequest request) throws IOException {
        // A null stream, or one whose available() reports nothing, sends no body and never opens
        // the connection's output stream. available() is only an estimate, so the caller must
        // supply a stream that reports its bytes.
        if (inputStream == null || inputStream.available() <= 0) {
            return;
        }
        OutputStream outputStream = connection.getOutputStream();
        byte[] buffer = new byte[2048];
        while (true) {
            // Cancellation is checked before each 2048-byte chunk, so a cancelled request still
            // flushes and closes whatever was already written.
            if (request.isCancelled) {
                break;
            }
            int bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            outputStream.write(buffer, 0, bytesRead);
        }
        // Closing the output stream completes the request body. The input stream is left for the
        // caller to close.
        outputStream.flush();
        outputStream.close();
    }

    public void encodeTo(Object obj, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        // The library's public builder is filled from both maps and writes with the fallback.
        ProtobufEncoder.Builder builder = ProtobufEncoder.builder()
                .registerFallbackEncoder((ObjectEncoder<Object>) this.gson);
        // Value encoders go in first, then object encoders, and since registerEncoder keeps the
        // two maps disjoint, the order cannot let one replace the other.
        for (Map.Entry<Class, ValueEncoder> entry : ((Map<Class, ValueEncoder>) this.context).entrySet()) {
            builder.registerEncoder(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Class, ObjectEncoder> entry : ((Map<Class, ObjectEncoder>) this.payload).entrySet()) {
            builder.registerEncoder(entry.getKey(), entry.getValue());
        }
        // The builder is rebuilt on every call, so registrations made after a previous encodeTo
        // take effect on the next one.
        builder.build().encode(obj, byteArrayOutputStream);
    }

    /**
     * Looks up a public method named by payload with the parameter types in context, and accepts
     * it only when its return type is assignable to the class in gson. It returns null when the
     * name is null, no such method exists, or the return type does not fit.
     */
    public Method findMethod(Class<?> type) {
        Method method = null;
        String name = (String) this.payload;
        if (name == null) {
            return null;
        }
        try {
            // getMethod also finds inherited public methods, and a null parameter array means no
            // parameters.
            Method candidate = type.getMethod(name, (Class[]) this.context);
            // Bit 1 is Modifier.PUBLIC, and a non-public match is treated as absent.
            if ((candidate.getModifiers() & 1) == 0) {
                candidate = null;
            }
            method = candidate;
        } catch (NoSuchMethodException e) {
            // Treated as not found.
        }
        if (method == null) {
            return null;
        }
        Class<?> returnType = (Class) this.gson;
        // A null required type accepts any return type, including void.
        if (returnType == null || returnType.isAssignableFrom(method.getReturnType())) {
            return method;
        }
        return null;
    }

    public boolean isNetworkAvailable() {
        // context must be an Android Context here. "connectivity" is the ConnectivityManager
        // service, and no active network counts as unavailable.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) this.context).getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Uses the variant-0 layout from the String and HashMap constructor: payload is the base URL,
     * gson the query parameters, and context the header map. It returns the status code and body.
     */
    public PackedStringReader performGet() throws IOException {
        String body = null;
        InputStream inputStream = null;
        HttpsURLConnection httpsURLConnection = null;
        int responseCode;
        try {
            // The parameter map must be non-empty, because buildQueryString reads its first entry
            // unconditionally.
            String url = buildQueryString((String) this.payload, (Map) this.gson);
            String message = "GET Request URL: " + url;
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null);
            }
            httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
            // Both timeouts are ten seconds, so a stalled connect or read ends in an IOException
            // caught below.
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry<String, String> entry : ((Map<String, String>) this.context).entrySet()) {
                httpsURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            httpsURLConnection.connect();
            responseCode = httpsURLConnection.getResponseCode();
            // For error statuses HttpURLConnection throws here, so the catch closes and
            // disconnects and the IOException reaches the caller instead of an error body.
            inputStream = httpsURLConnection.getInputStream();
            if (inputStream != null) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                char[] chars = new char[8192];
                StringBuilder sb = new StringBuilder();
                while (true) {
                    int read = reader.read(chars);
                    if (read == -1) {
                        break;
                    }
                    sb.append(chars, 0, read);
                }
                body = sb.toString();
            }
        } catch (Throwable th) {
            // Cleans up before rethrowing. The precise rethrow keeps the declared exceptions to
            // IOException and unchecked ones.
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        // The connection is always non-null on this path because the try block completed.
        httpsURLConnection.disconnect();
        return new PackedStringReader(responseCode, body);
    }

    /**
     * Parses an OAuth token response, leaving the access token in payload, the refresh token in
     * context and the ID token in gson. token_type is required: getString throws JSONException
     * when it is absent.
     */
    public void parseTokenResponse(JSONObject json) throws JSONException {
        // checkNullOrNotEmpty rejects an empty string with an exception carrying the given
        // message, while optional fields pass when absent.
        Preconditions.checkNullOrNotEmpty(json.getString("token_type"), "token type must not be empty if defined");
        String accessToken = json.optString("access_token", null);
        if (accessToken != null) {
            Preconditions.checkNullOrNotEmpty(accessToken, "access token cannot be empty if specified");
        }
        // Written before the refresh and ID tokens are checked, so a later failure leaves this
        // instance partly updated.
        this.payload = accessToken;
        json.optLong("expires_at");
        if (json.has("expires_in")) {
            long expiresIn = json.getLong("expires_in");
            System.currentTimeMillis();
            TimeUnit.SECONDS.toMillis(expiresIn);
        }
        String refreshToken = json.optString("refresh_token", null);
        if (refreshToken != null) {
            Preconditions.checkNullOrNotEmpty(refreshToken, "refresh token must not be empty if defined");
        }
        this.context = refreshToken;
        String idToken = json.optString("id_token", null);
        if (idToken != null) {
            Preconditions.checkNullOrNotEmpty(idToken, "id token must not be empty if defined");
        }
        this.gson = idToken;
        String scope = json.optString("scope", null);
        if (!TextUtils.isEmpty(scope)) {
            TextUtils.join(" ", Arrays.asList(scope.split(" +")));
        }
        Set<String> reservedKeys = TOKEN_RESPONSE_KEYS;
        Map<String, String> additionalParams = new LinkedHashMap<>();
        // Keys outside the reserved set, expires_at among them, are copied in JSON iteration order
        // with values stringified.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!reservedKeys.contains(key)) {
                additionalParams.put(key, json.get(key).toString());
            }
        }
        Preconditions.checkArgument(Collections.disjoint(additionalParams.keySet(), reservedKeys),
                "additional parameters must not repeat token fields");
    }

    /**
     * Returns an unconnected connection with the body headers, the version header, an optional
     * bearer token and the request's own headers set. The body itself is written afterwards by
     * copyBody.
     */
    public HttpURLConnection openConnection(URL url, String method, NetworkInputData networkInputData, NetworkRequest networkRequest) throws IOException {
        String disposition;
        String contentType;
        MimeType mimeType;
        HashMap<String, String> headers = networkRequest.headers;
        // Firebase Performance wraps the connection to record its timing. Only the connect timeout
        // is set here, so reads use the platform default.
        HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        httpURLConnection.setConnectTimeout(7000);
        httpURLConnection.setRequestMethod(method);
        if (networkInputData != null) {
            mimeType = networkInputData.getMimeType();
        } else {
            mimeType = null;
        }
        // A null input or MIME type means no body, so doOutput stays false and no body headers are
        // set.
        if (mimeType != null) {
            httpURLConnection.setDoOutput(true);
            // JSON types get Content-Type with a UTF-8 charset and no disposition. Types with a
            // file extension get an attachment disposition, for example "attachment;
            // filename=a.pdf". Any other type sets neither header but still enables output.
            if (mimeType != MimeType.APP_FILE_JSON && mimeType != MimeType.APP_JSON) {
                if (mimeType.extension != null) {
                    String filename = networkInputData.getFilename();
                    if (!TextUtils.isEmpty(filename)) {
                        disposition = "attachment; filename=" + filename;
                    } else {
                        disposition = "attachment";
                    }
                    contentType = mimeType.fullMimeType();
                } else {
                    disposition = null;
                    contentType = null;
                }
            } else {
                contentType = mimeType.fullMimeType() + "; charset=UTF-8";
                disposition = null;
            }
            if (!TextUtils.isEmpty(contentType)) {
                httpURLConnection.setRequestProperty("Content-Type", contentType);
            }
            if (!TextUtils.isEmpty(disposition)) {
                httpURLConnection.setRequestProperty("Content-Disposition", disposition);
            }
        }
        // Sent on every request, whatever the request's own headers say, unless they set the same
        // name.
        httpURLConnection.setRequestProperty("mobileVersion", "3.23.1");
        // The token comes from the private "shared_pref" file under key_token_response and is sent
        // as "bearer <token>". An absent or empty value sends no Authorization header.
        if (networkRequest.shouldCache) {
            String token = ((Context) this.context).getSharedPreferences("shared_pref", Context.MODE_PRIVATE).getString("key_token_response", null);
            if (token != null && !token.isEmpty()) {
                httpURLConnection.setRequestProperty("Authorization", "bearer " + token);
            }
        }
        // Applied last, and setRequestProperty replaces any earlier value, so a request header
        // overrides Content-Type or Authorization set above.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return httpURLConnection;
    }

    /**
     * Calls the method findMethod selects on target's runtime class and returns its result. No
     * matching method is reported as an AssertionError that names the method name from payload.
     */
    public Object invokeMethod(Object[] args, Object target) {
        Method method = findMethod(target.getClass());
        if (method != null) {
            try {
                return method.invoke(target, args);
            } catch (IllegalAccessException e) {
                AssertionError error = new AssertionError("Unexpectedly could not call: " + String.valueOf(method));
                error.initCause(e);
                throw error;
            } catch (InvocationTargetException e) {
                // The InvocationTargetException itself, not its cause, is rethrown unchecked.
                throw sneakyThrow(e);
            }
        }
        throw new AssertionError("Method " + ((String) this.payload) + " not supported for object " + String.valueOf(target));
    }

    /**
     * Like invokeMethod, but a missing method or an inaccessible one does nothing and the result
     * is discarded.
     */
    public void invokeQuietly(Object[] args, Object target) {
        Method method = findMethod(target.getClass());
        if (method != null) {
            try {
                method.invoke(target, args);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                // Runtime exceptions from the invoked method pass through as they are, while
                // checked ones are wrapped in an AssertionError with the original as cause.
                Throwable targetException = e.getTargetException();
                if (targetException instanceof RuntimeException) {
                    throw ((RuntimeException) targetException);
                }
                throw new AssertionError("Unexpected exception", targetException);
            }
        }
    }

    /**
     * Registering an object encoder drops any value encoder for the same class, so the last
     * registration for a class wins.
     */
    @Override
    public <U> NetworkClient registerEncoder(Class<U> cls, ObjectEncoder<? super U> objectEncoder) {
        ((HashMap) this.payload).put(cls, objectEncoder);
        ((HashMap) this.context).remove(cls);
        return this;
    }

    @Override
    public <U> NetworkClient registerEncoder(Class<U> cls, ValueEncoder<? super U> valueEncoder) {
        // Mirror of the object-encoder overload, and returns this so that calls can be chained.
        switch (this.variant) {
            case 5:
                ((HashMap) this.context).put(cls, valueEncoder);
                ((HashMap) this.payload).remove(cls);
                return this;
            default:
                ((HashMap) this.context).put(cls, valueEncoder);
                ((HashMap) this.payload).remove(cls);
                return this;
        }
    }

    /**
     * Variant 10 callback: stores the received MedicalConstant on the SurveyItem and counts down
     * the shared counter.
     */
    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        MedicalConstant medicalConstant = (MedicalConstant) obj;
        SurveyItem surveyItem = (SurveyItem) this.payload;
        surveyItem.setMedicalConstant(medicalConstant);
        int[] counters = (int[]) this.gson;
        // Several clients share one counter array. For example, with {3} the third response brings
        // it to 0 and runs the Runnable once. The decrement is not synchronized.
        int remaining = counters[0] - 1;
        counters[0] = remaining;
        if (remaining == 0) {
            Runnable onComplete = (Runnable) this.context;
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // gson maps keys to pending futures, payload is this entry's key, and context is the
        // scheduled future tied to the completed task.
        Map futures = (Map) this.gson;
        String key = (String) this.payload;
        Future future = (ScheduledFuture) this.context;
        // The removal locks the shared map because other code may modify it concurrently.
        synchronized (futures) {
            futures.remove(key);
        }
        // false lets a running scheduled action finish, so this only stops one that has not
        // started.
        future.cancel(false);
    }

    /**
     * Sends the stored crash reports through Crashlytics' public API once settings are known.
     */
    @Override
    public Task<Void> then(Settings appSettings) {
        // Null settings only log a warning, so no reports are sent.
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
        } else {
            FirebaseCrashlytics.getInstance().sendUnsentReports();
        }
        // Returns an already-completed task in both cases, so a chained continuation runs either
        // way.
        return Tasks.forResult(null);
    }

    /**
     * Leaves context, gson and payload null, so the delegating constructor below must fill them.
     */
    public NetworkClient(int mode, boolean value) {
        this.variant = mode;
    }

    public NetworkClient(Object obj) {
        // Builds a variant-9 success result with no message and obj as its data.
        this(ResultCode.SUCCESS, null, obj, 9);
    }

    public boolean isSuccess() {
        // Only meaningful for variant 9, where gson holds the ResultCode.
        return ((ResultCode) this.gson) == ResultCode.SUCCESS;
    }

    /**
     * JSON responses produce a variant-9 result that is also stored on the request. Responses of
     * types with a file extension are saved to a file. Any other type, or a JSON error without a
     * body, returns null.
     */
    public NetworkClient readResponse(HttpURLConnection httpURLConnection, NetworkOutputData networkOutputData, NetworkRequest networkRequest) throws IOException {
        // The JSON check compares the parsed Content-Type against APP_JSON.
        String contentType = httpURLConnection.getContentType();
        MimeType mimeType = MimeType.APP_JSON;
        MimeType contentMimeType = MimeType.fromMimeString(contentType);
        if (contentMimeType == mimeType) {
            Integer.toHexString(httpURLConnection.hashCode());
            String operation = networkRequest.operation;
            // The body of an error response (400 and up) is read from the error stream.
            InputStream inputStream = httpURLConnection.getResponseCode() < 400 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            // An error without a body has no stream; the caller then answers by its status code.
            if (inputStream == null) {
                return null;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Object data = null;
            byte[] buffer = new byte[512];
            // A cancelled read stops early and the partial body is still parsed below.
            while (!networkRequest.isCancelled) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            // Decoded with the platform default charset, which on Android is UTF-8.
            String body = new String(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            inputStream.close();
            // When external is false the body is parsed as a GenericNetworkResponse envelope; when
            // it is true the body is the bare payload.
            boolean retryable = networkRequest.external;
            ResultCode successCode = ResultCode.SUCCESS;
            ResultCode unknownCode = ResultCode.ERROR_UNKNOWN;
            Type type = networkRequest.responseType;
            Gson gson = (Gson) this.gson;
            if (!retryable) {
                GenericNetworkResponse genericNetworkResponse = gson.fromJson(body, GenericNetworkResponse.class);
                JsonElement jsonElement = genericNetworkResponse.data;
                // The envelope's data is converted to the request's responseType only when data is
                // present and a type is given; otherwise data stays null.
                if (jsonElement != null && !"null".equals(jsonElement) && type != null) {
                    data = gson.fromJson(genericNetworkResponse.data, type);
                }
                int statusCode = genericNetworkResponse.prmStatusCode;
                ResultCode[] values = ResultCode.values();
                int length = values.length;
                int index = 0;
                ResultCode resultCode;
                // Linear search for the ResultCode whose code equals prmStatusCode. With no match,
                // ERROR_UNKNOWN is chosen and its code field is set to the received status, for
                // example 1234.
                while (true) {
                    if (index >= length) {
                        unknownCode.code = statusCode;
                        resultCode = unknownCode;
                        break;
                    }
                    resultCode = values[index];
                    Integer code = resultCode.code;
                    if (code != null && code.intValue() == statusCode) {
                        break;
                    }
                    index++;
                }
                // An unmatched status is also reported as an analytics event carrying the code.
                if (resultCode == unknownCode) {
                    int unknownStatusCode = genericNetworkResponse.prmStatusCode;
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", unknownStatusCode);
                    Analytics.instance.logEvent("error_unknown_code", bundle);
                }
                // The envelope's success flag takes precedence over the status code, so success
                // always yields SUCCESS with the message and data.
                if (genericNetworkResponse.success) {
                    NetworkClient networkClient = new NetworkClient(successCode, genericNetworkResponse.message, data, 9);
                    networkRequest.response = networkClient;
                    return networkClient;
                }
                NetworkClient networkClient2 = new NetworkClient(resultCode, genericNetworkResponse.message, data, 9);
                networkRequest.response = networkClient2;
                return networkClient2;
            }
            // External responses count as success only with HTTP 200 and a response type. The
            // whole body is then converted to that type.
            if (httpURLConnection.getResponseCode() == 200 && type != null) {
                Object fromJson = gson.fromJson(body, type);
                NetworkClient networkClient3 = new NetworkClient(successCode, (String) null, fromJson, 9);
                networkRequest.response = networkClient3;
                return networkClient3;
            }
            // Any other external response becomes ERROR_UNKNOWN, with the raw body as its message.
            NetworkClient networkClient4 = new NetworkClient(unknownCode, body, (Object) null, 9);
            networkRequest.response = networkClient4;
            return networkClient4;
        } else if (contentMimeType.extension != null) {
            Integer.toHexString(httpURLConnection.hashCode());
            httpURLConnection.getURL().toExternalForm();
            httpURLConnection.getContentLength();
            File file;
            OutputStream fileOutputStream;
            // Without output data the file is named from the Content-Disposition filename and
            // created by ReportManager with the type's extension. Without a usable header the name
            // stays empty.
            if (networkOutputData == null) {
                String headerField = httpURLConnection.getHeaderField("Content-Disposition");
                String filename = "";
                if (headerField != null && !headerField.isEmpty()) {
                    // Takes the text after the first = following "filename" up to the next ; or
                    // the end, then strips quotes and any path. For example, attachment;
                    // filename="a/b.pdf"; x=1 gives b.pdf.
                    int indexOf = headerField.indexOf("filename");
                    if (indexOf > -1) {
                        int valueStart = headerField.indexOf("=", indexOf) + 1;
                        int valueEnd = headerField.indexOf(";", valueStart);
                        filename = baseName(headerField.substring(valueStart, valueEnd == -1 ? headerField.length() : valueEnd).replace("\"", ""));
                    }
                }
                file = ReportManager.getInstance().createNamedFile(filename, contentMimeType.extension);
                fileOutputStream = new FileOutputStream(file);
            } else {
                // Caller-supplied output data supplies both the stream and the file reported back.
                fileOutputStream = networkOutputData.getOutputStream();
                file = networkOutputData.getFile();
            }
            InputStream inputStream2 = httpURLConnection.getInputStream();
            byte[] fileBuffer = new byte[4096];
            // The body is copied in 4096-byte chunks, and a cancelled request stops between
            // chunks, leaving a partial file.
            while (!networkRequest.isCancelled) {
                int read = inputStream2.read(fileBuffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(fileBuffer, 0, read);
            }
            fileOutputStream.flush();
            inputStream2.close();
            // The result is a variant-9 success whose data is the File.
            return new NetworkClient(file);
        } else {
            // Reached for any content type that is neither JSON nor has a file extension, and the
            // caller gets null.
            Log.e("b5.a", "ERROR : no network response !!!");
            return null;
        }
    }

    private static String baseName(String name) {
        // Keeps only the part after the last / or \, for example "x\\..\\y.txt" gives "y.txt". The
        // bare names "." and ".." become empty.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    /**
     * General layout: gson takes the first argument, payload the Serializable and context the
     * third. Variant 9 results use it as ResultCode, message and data.
     */
    public NetworkClient(Object obj, Serializable serializable, Object obj2, int variant) {
        this.variant = variant;
        this.gson = obj;
        this.payload = serializable;
        this.context = obj2;
    }

    /**
     * Variant 2 stores a URL, a batched log request and a string.
     */
    public NetworkClient(URL url, BatchedLogRequest requestConfig, String str) {
        this.variant = 2;
        this.gson = url;
        this.context = requestConfig;
        this.payload = str;
    }

    /**
     * Variant 14 stores a host object in context, an Executor in gson and a string in payload.
     */
    public NetworkClient(Object checklistDetailHost, Executor executor, String str) {
        this.variant = 14;
        this.context = checklistDetailHost;
        this.gson = executor;
        this.payload = str;
    }

    public NetworkClient(String str, HashMap hashMap) {
        // Produces the variant-0 GET layout: base URL in payload, query parameters in gson, and an
        // empty header map in context that callers fill before performGet.
        this(0, false);
        this.payload = str;
        this.gson = hashMap;
        this.context = new HashMap();
    }
}
