package analytics;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * App-wide reporting: the FirebaseAnalytics set by PrmPatientApplication.onCreate for events, and
 * Crashlytics for caught exceptions.
 */
public final class Analytics {
    public static FirebaseAnalytics instance;

    private Analytics() {
    }

    /**
     * Records a caught exception in Crashlytics; where Crashlytics is not set up it is only
     * written to the log.
     */
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics crashlytics = crashlytics();
        if (crashlytics != null) {
            crashlytics.recordException(throwable);
        } else {
            Log.e("Analytics", "Caught exception", throwable);
        }
    }

    /**
     * Same as logException, after a log line naming the request and the result it ended with
     * (either may be null).
     */
    public static void reportError(Throwable throwable, String message, Object request, Object result) {
        String line = (message != null ? message : "Request failed") + ": " + request + " -> " + result;
        FirebaseCrashlytics crashlytics = crashlytics();
        if (crashlytics != null) {
            crashlytics.log(line);
        } else {
            Log.e("Analytics", line);
        }
        logException(throwable);
    }

    /**
     * Null when no Firebase app is initialised (IllegalStateException) or its Crashlytics
     * component is not registered (NullPointerException from getInstance).
     */
    private static FirebaseCrashlytics crashlytics() {
        try {
            return FirebaseCrashlytics.getInstance();
        } catch (IllegalStateException | NullPointerException notAvailable) {
            return null;
        }
    }
}
