/*
 * Application entry point that builds the dependency injector lazily and, in onCreate, sets up
 * process-wide singletons before any activity runs. onCreate fills the static instance fields of
 * NotificationState, StatsCounters, AuthManager, ReportManager and AppPreferences in that order,
 * and AppPreferences takes its Gson from AuthManager, so AuthManager must be published first. It
 * then compares the version, flavor and build type stored in shared preferences with this build's
 * values, deletes stale files or data on a mismatch, and writes the current values back.
 * onTrimMemory logs two memory-pressure levels to analytics.
 */
package com.garrelia.prm.patient;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.auth.AppPreferences;
import app.auth.AuthManager;
import app.auth.NotificationState;
import app.auth.ReportManager;
import app.auth.StatsCounters;
import app.injection.AppComponent;
import app.network.NetworkClient;
import app.network3.MimeType;

import analytics.noop.NoOpPerfHooks;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrelia.prm.patient.manager.EnumTypeAdapter;
import com.garrelia.prm.patient.manager.GsonUTCDateAdapter;

import java.io.File;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;

import app.inject.ActivityInjector;
import app.inject.HasActivityInjector;

public class PrmPatientApplication extends Application implements HasActivityInjector {

    public volatile ActivityInjector injector;

    @Override
    public final ActivityInjector getInjector() {
        injectIfNeeded();
        return this.injector;
    }

    /**
     * Double-checked locking on the volatile field: the unsynchronized check skips the lock once
     * injection is done, and the second check inside the lock keeps two threads from both running
     * the component. Injection must assign injector; if it is still null afterwards an
     * IllegalStateException is thrown.
     */
    public final void injectIfNeeded() {
        if (this.injector == null) {
            synchronized (this) {
                if (this.injector == null) {
                    new AppComponent(new NoOpPerfHooks()).injectMembers(this);
                    if (this.injector == null) {
                        throw new IllegalStateException("The AndroidInjector returned from applicationInjector() did not inject the DaggerApplication");
                    }
                }
            }
        }
    }

    /**
     * The platform onCreate is invoked here, so onCreate reaches it only through this method, and
     * injection is always done before the rest of startup.
     */
    public final void initialize() {
        super.onCreate();
        injectIfNeeded();
    }

    @Override
    public final void onCreate() {
        initialize();
        // An uncaught exception shows the crash screen in a new task and ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            throwable.printStackTrace();
            startActivity(new Intent(this, ErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        int systemService;
        // Analytics.instance must be set here, because onTrimMemory calls logEvent on it without a
        // null check.
        Analytics.instance = FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(this);
        NotificationState notificationState = new NotificationState();
        notificationState.notificationId = -1;
        notificationState.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationState.instance = notificationState;
        // Screen metrics: primaryCount ends as the status bar height in pixels, or 0 when that
        // system dimension is not found, while the other two start at -1 and are replaced by the
        // display width and height.
        StatsCounters statsCounters = new StatsCounters(0);
        statsCounters.primaryCount = 0;
        statsCounters.secondaryCount = -1;
        statsCounters.tertiaryCount = -1;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics2);
        statsCounters.secondaryCount = displayMetrics2.widthPixels;
        statsCounters.tertiaryCount = displayMetrics2.heightPixels;
        // getIdentifier returns 0 when the resource does not exist, hence the > 0 test before
        // reading the dimension.
        systemService = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (systemService > 0) {
            statsCounters.primaryCount = getResources().getDimensionPixelSize(systemService);
        }
        getResources();
        StatsCounters.instance = statsCounters;
        Context applicationContext = getApplicationContext();
        AuthManager authManager = new AuthManager();
        authManager.authService = applicationContext.getMainLooper();
        // One Gson with UTC date handling and the enum adapter factory is shared: the network
        // client receives it here and AppPreferences takes the same instance below.
        authManager.session = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY)
                .create();
        authManager.context = new NetworkClient(applicationContext, (Gson) authManager.session);
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Threads grow up to all processors, with a 10 second keep-alive after which idle
        // threads, core ones included, end. Example: 8 processors give up to 8.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(availableProcessors, availableProcessors, 10, timeUnit, linkedBlockingQueue);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        authManager.redirectUri = threadPoolExecutor;
        AuthManager.initializedInstance = authManager;
        Context applicationContext2 = getApplicationContext();
        ReportManager reportManager = new ReportManager();
        reportManager.primary = new MimeType[]{MimeType.IMAGE, MimeType.APP_PDF, MimeType.APP_WORD, MimeType.APP_WORD_EXTENDED};
        reportManager.tertiary = applicationContext2.getCacheDir().getAbsolutePath();
        reportManager.quaternary = applicationContext2.getApplicationInfo().packageName;
        reportManager.quinary = applicationContext2.getContentResolver();
        reportManager.secondary = new StringBuilder();
        // The two directories returned for argument 4 are deleted on every start, before the
        // instance is published.
        ReportManager.deleteRecursively(reportManager.getAndroidDir(4));
        ReportManager.deleteRecursively(reportManager.getUserDir(4));
        ReportManager.instance = reportManager;
        // The preferences file is opened in private mode (0); str2, str4 and str5 are the keys for
        // the stored version, build type and flavor.
        int i2 = 0;
        String str = "com.garrelia.prm";
        String str2 = "version";
        String str3 = "SampleFlavor";
        String str4 = "buildtype";
        String str5 = "flavor";
        Context applicationContext3 = getApplicationContext();
        // requireInstance can succeed here only because AuthManager.initializedInstance was
        // assigned above.
        Gson gson = (Gson) AuthManager.requireInstance().session;
        AppPreferences appPreferences = new AppPreferences(0, false);
        appPreferences.preferences = applicationContext3.getSharedPreferences(str, i2);
        appPreferences.gson = gson;
        AppPreferences.instance = appPreferences;
        // When never written, as on a first install, the stored version defaults to -1 and flavor
        // and build type to empty strings.
        int intHint = ((SharedPreferences) AppPreferences.getInstance().preferences).getInt(str2, -1);
        String string;
        SharedPreferences.Editor edit;
        String string2 = ((SharedPreferences) AppPreferences.getInstance().preferences).getString(str5, "");
        String string3 = ((SharedPreferences) AppPreferences.getInstance().preferences).getString(str4, "");
        // Runs only for stored versions at or below 38, including -1 on a fresh install: a stored
        // 30 deletes the files-dir Android/data/<package> folder if it exists, while a stored 395
        // or 100 skips it.
        if (395 != intHint && intHint <= 38) {
            ReportManager instance = ReportManager.getInstance();
            Context applicationContext4 = getApplicationContext();
            instance.getClass();
            string = applicationContext4.getFilesDir().getAbsolutePath();
            StringBuilder sb = (StringBuilder) instance.secondary;
            sb.append(string).append("/Android/data/").append((String) instance.quaternary);
            File file = new File(sb.toString());
            if (file.exists()) {
                ReportManager.deleteRecursively(file);
            }
        }
        // A stored flavor or build type that is non-empty and differs from this build's values
        // resets the preferences and deletes reports, both report directories and the cache; empty
        // values, as on a first run, never trigger the wipe. Example: a stored build type of debug
        // under this production build wipes everything.
        if ((!TextUtils.isEmpty(string2) && !string2.equals(str3)) || (!TextUtils.isEmpty(string3) && !string3.equals("production"))) {
            AppPreferences.getInstance().reset();
            ReportManager instance2 = ReportManager.getInstance();
            instance2.clearReports();
            ReportManager.deleteRecursively(instance2.getAndroidDir(4));
            ReportManager.deleteRecursively(instance2.getUserDir(4));
            ReportManager.deleteRecursively(new File((String) instance2.tertiary));
        }
        // Records this build's flavor, build type and version so the next start compares against
        // them; each write uses its own editor and applies asynchronously.
        edit = ((SharedPreferences) AppPreferences.getInstance().preferences).edit();
        edit.putString(str5, str3);
        edit.apply();
        edit = ((SharedPreferences) AppPreferences.getInstance().preferences).edit();
        edit.putString(str4, "production");
        edit.apply();
        edit = ((SharedPreferences) AppPreferences.getInstance().preferences).edit();
        edit.putInt(str2, 395);
        edit.apply();
        // Reports are cleared on every start, whatever the checks above decided.
        ReportManager.getInstance().clearReports();
    }

    @Override
    public final void onTrimMemory(int i) {
        // 15 and 80 are the platform trim levels for running critical and complete, matching the
        // logged event names; any other level only reaches super.
        if (i == 15) {
            Analytics.instance.logEvent("trim_memory_running_critical", null);
        } else if (i == 80) {
            Analytics.instance.logEvent("trim_memory_complete", null);
        }
        super.onTrimMemory(i);
    }
}
