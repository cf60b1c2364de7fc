package com.garrelia.prm.patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.auth.ServiceLocator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the job tests share: waiting on the app's network calls, and a fresh session. */
public final class Jobs {

    private Jobs() {
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** True once the app's executor has run every call it was given (their answers are posted to the main looper). */
    public static boolean callsDone() {
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AuthManager.requireInstance().redirectUri;
        return calls.getActiveCount() == 0 && calls.getQueue().isEmpty();
    }

    /** Process-wide holders outlive the Application that each test builds anew. */
    public static void forgetSession() throws InterruptedException {
        // The app's calls still on their way answer within this test, not in the next test's looper.
        waitFor(Jobs::callsDone);
        shadowOf(Looper.getMainLooper()).idle();
        ReportManager.sharedInstance = null;
        ServiceLocator.instance = null;
        AuthManager.instance = null;
        // FileProvider keeps each authority's roots, made from the first test's data directory.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
