package app.dispatch;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.DispatchQueue;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import inflate.ItemInflater;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.garrelia.prm.patient.common.exception.PrmException;
import com.garrelia.prm.patient.manager.asynchronousRequest.RequestException;
import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

import runtime.CallbackExecutor;
import runtime.DefaultTransport;
import runtime.DeliveryContext;
import runtime.DeliveryRuntime;

import priority.DeliveryPriority;

import sender.ForcedSendTask;

import app.base.AttachmentPresenter;
import base.BaseActivity;

import app.auth2.AuthenticationFlow;

import session.SessionSubmitter;
import session.SubmissionEntry;

import perftime.PerfTimer;

import perfmodel.SessionPerfEventBuilder;
import perfmodel.SessionSource;

import layout.LogoLayoutParams;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import util.Analytics;
import util.ImageLoader;
import util.LogTags;
import util.RequestFactory2;

import app.auth.AuthManager;
import app.auth.OcrResultHandler;
import app.auth.ResultCode;
import app.auth.TextScanner;

import app.network2.NetworkRequest;
import app.network2.ResponseParser;

import app.network.NetworkClient;

import scan.ScanImage;

import app.form.FormController;
import form.FormOptionCallback;

import analytics.IntentHandler;

import messaging.ValueLoader;

import provider.AnalyticsProvider;
import provider.ProviderHandler;

import tasks.MainExecutors;
import tasks.PendingTask;
import tasks.TaskCompleter;

import app.network3.ApiEndpoint;

import holder.FormPresenter;

import checklist.anim.LayoutHeightListener;
import checklist.anim.ViewVisibilityAnimatorListener;

import checklistview.ChecklistItemView;

import components.DeferredProvider;
import components.ProviderSet;

import executor.PriorityThreadConfig;
import executor.ResultFuture;

import perfconfig.PerfPreferences;

/**
 * One Runnable serves many call sites. kind picks the branch, and target and argument are cast to
 * the types that branch expects. Pairing a kind with the wrong objects fails with
 * ClassCastException only when run.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any kind not listed, including negatives and values above 23, falls to the default
        // branch, which treats target as PerfPreferences.
        switch (this.kind) {
            case 0: {
                LocationManagerCompat.a((Consumer) this.target, (Location) this.argument);
                return;
            }
            case 1: {
                PerfTimer timer = AppStartTrace.J;
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                appStartTrace.o.c(((SessionPerfEventBuilder) this.argument).build(), SessionSource.FOREGROUND_BACKGROUND);
                return;
            }
            case 2: {
                // The latch in argument is counted down after the send attempt whether it
                // succeeded or threw SQLException, so a waiting thread is released. Any other
                // exception skips the countdown.
                ForcedSendTask task = (ForcedSendTask) this.target;
                try {
                    DefaultTransport transport = task.transport;
                    DeliveryPriority priority = DeliveryPriority.HIGHEST;
                    if (transport instanceof DefaultTransport) {
                        // The upload runs at HIGHEST priority whatever priority the transport's
                        // context carried.
                        DeliveryContext context = transport.context.withPriority(priority);
                        DeliveryRuntime.getInstance().uploader.upload(context, 1);
                    } else {
                        String tag = LogTags.tagFor("ForcedSender");
                        // 5 is Log.WARN, so the message is built only when that level is enabled
                        // for the tag.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, "Expected instance of `TransportImpl`, got `" + transport + "`.");
                        }
                    }
                }
                catch (SQLException sQLException) {
                    // A failed send is ignored; the latch is released either way.
                }
                ((CountDownLatch) this.argument).countDown();
                return;
            }
            case 3: {
                BaseActivity activity = (BaseActivity) ((AttachmentPresenter) this.target).view;
                AuthenticationFlow.launchAuthenticate(activity, (UIAction) this.argument, Boolean.TRUE);
                return;
            }
            case 4: {
                SessionSubmitter submitter = (SessionSubmitter) this.target;
                SubmissionEntry entry = (SubmissionEntry) this.argument;
                submitter.submit(entry.first, entry.second);
                return;
            }
            case 5: {
                ((DashboardActivity) this.target).headerLogo.setLayoutParams((LogoLayoutParams) this.argument);
                return;
            }
            case 6: {
                int staticValue = JobInfoSchedulerService.n;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                return;
            }
            case 7: {
                DispatchQueue.a((DispatchQueue) this.target, (Runnable) this.argument);
                return;
            }
            case 8: {
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) this.target,
                        (Uri) this.argument);
                return;
            }
            case 9: {
                AuthManager manager = (AuthManager) this.target;
                NetworkRequest request = (NetworkRequest) this.argument;
                // The request is marked interruptible and records the running thread, so a cancel
                // during this branch can interrupt it. The flag is cleared once the listeners have
                // run.
                request.interruptOnCancel = true;
                request.thread = Thread.currentThread();
                request.toString();
                ResultCode errorCode = ResultCode.ERROR_UNKNOWN;
                NetworkClient result = null;
                try {
                    // Cancellation is checked between every step, so a cancelled request stops
                    // before the next read, execute or parse.
                    AuthManager.throwIfCancelled(request);
                    result = AuthManager.readCachedFile(request);
                    AuthManager.throwIfCancelled(request);
                    int requestType = request.requestType;
                    // A cached result skips execution. Without one, only type 1 runs through
                    // manager.execute, type 2 is handed to handleJobRequest, and any other type
                    // throws, which the catch blocks turn into an error result.
                    if (result == null) {
                        if (requestType != 1) {
                            if (requestType != 2) {
                                throw new IllegalArgumentException("The type of Request "
                                        + (requestType != 1 ? requestType != 2 ? "null" : "JOB" : "NETWORK")
                                        + " is not implemented");
                            }
                            ItemInflater.handleJobRequest(request);
                            throw null;
                        }
                        result = manager.execute(request);
                    }
                    AuthManager.throwIfCancelled(request);
                    // The parser runs only on a successful result, and its return value replaces
                    // result.context.
                    if (result.isSuccess()) {
                        ResponseParser parser = request.parser;
                        if (parser != null) {
                            result.context = parser.parse(request, result.context);
                        }
                    }
                    AuthManager.throwIfCancelled(request);
                }
                catch (RequestException requestException) {
                    // RequestException keeps its own status; every other exception maps to
                    // ERROR_UNKNOWN.
                    result = new NetworkClient(requestException.status, null, null, 9);
                    Analytics.reportFailure(requestException, null, request, result);
                }
                catch (Exception exception) {
                    result = new NetworkClient(errorCode, null, null, 9);
                    Analytics.reportFailure(exception, null, request, result);
                }
                finally {
                    // The listeners are always notified, also when no result could be built.
                    if (result == null) {
                        result = new NetworkClient(errorCode, null, null, 9);
                        Analytics.reportFailure(new PrmException(), null, request, result);
                    }
                    // Success goes to notifySuccess alone. A failure first invokes the request's
                    // listener, then notifyComplete.
                    if (result.isSuccess()) {
                        manager.notifySuccess(request, result);
                    } else {
                        AuthManager.invokeListener(request);
                        manager.notifyComplete(request, result);
                    }
                }
                request.interruptOnCancel = false;
                return;
            }
            case 10: {
                Uri uri = (Uri) this.argument;
                TextScanner textScanner = (TextScanner) this.target;
                try {
                    // The decoded bitmap is kept on the scanner before recognition starts.
                    ScanImage image = ScanImage.fromBitmap(textScanner.bitmap = ImageLoader.decodeBitmap(uri));
                    PendingTask task = textScanner.recognizer.process(image);
                    OcrResultHandler successHandler = new OcrResultHandler(textScanner);
                    CallbackExecutor executor = MainExecutors.main;
                    // Both outcomes are delivered on the main executor. A failure while decoding
                    // or submitting is reported through onScanFailed instead.
                    task.addSuccessListener(executor, successHandler);
                    task.addFailureListener(executor, new OcrResultHandler(textScanner));
                }
                catch (Exception exception) {
                    Analytics.recordException(exception);
                    textScanner.onScanFailed();
                }
                return;
            }
            case 11: {
                DeferredProvider deferred = (DeferredProvider) this.target;
                AnalyticsProvider provider = (AnalyticsProvider) this.argument;
                // The delegate can be set only once. A second call throws before the handler is
                // touched.
                if (deferred.delegate != DeferredProvider.NOT_PROVIDED) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler handler;
                // The handler is swapped out under the lock but called outside it, so onProvided
                // never runs while the monitor is held.
                synchronized (deferred) {
                    handler = deferred.handler;
                    deferred.handler = null;
                    deferred.delegate = provider;
                }
                handler.onProvided(provider);
                return;
            }
            case 12: {
                ProviderSet set = (ProviderSet) this.target;
                AnalyticsProvider provider = (AnalyticsProvider) this.argument;
                synchronized (set) {
                    // Until values exists, providers wait unresolved in pending. After that, each
                    // one is resolved at once with get() and only its value is stored.
                    if (set.values == null) {
                        set.pending.add(provider);
                    } else {
                        set.values.add(provider.get());
                    }
                }
                return;
            }
            case 13: {
                PriorityThreadConfig config = (PriorityThreadConfig) this.target;
                // Priority and StrictMode policy are applied to the current thread before the
                // wrapped runnable, so it runs under them. A null policy leaves the thread's
                // existing one in place.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy policy = config.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                ((Runnable) this.argument).run();
                return;
            }
            case 14: {
                Callable callable = (Callable) this.target;
                FormPresenter presenter = (FormPresenter) this.argument;
                // Any exception from the callable completes the future exceptionally instead of
                // escaping to the executor.
                try {
                    Object value = callable.call();
                    ((ResultFuture) presenter.future).set(value);
                }
                catch (Exception exception) {
                    ((ResultFuture) presenter.future).setException(exception);
                }
                return;
            }
            case 15: {
                ViewTransition.a((ViewTransition) this.target, (View[]) this.argument);
                return;
            }
            case 16: {
                FormController controller = (FormController) this.target;
                FormItemOption option = (FormItemOption) this.argument;
                // A non-empty option value means a stored file exists, so a delete request is
                // built for it. A null or empty value clears uploadTask, and nothing is sent.
                if (!TextUtils.isEmpty(option.getOptionValue())) {
                    int formItemNo = option.getFormItemNo();
                    int optionNo = option.getOptionNo();
                    NetworkRequest request = RequestFactory2.create(ApiEndpoint.DELETE_PATIENT_FORM_FILE, null, null);
                    // URL parts are appended in order: form item number first, then option number.
                    request.addUrlProperty(formItemNo);
                    request.addUrlProperty(optionNo);
                    controller.uploadTask = request;
                    request.callback = new FormOptionCallback(controller, option, 1);
                } else {
                    controller.uploadTask = null;
                }
                NetworkRequest task = controller.uploadTask;
                if (task != null) {
                    task.execute2();
                }
                return;
            }
            case 17: {
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.target,
                        (List) this.argument);
                return;
            }
            case 18: {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.target,
                        (WindowLayoutInfo) this.argument);
                return;
            }
            case 19: {
                IntentHandler.handleIntent((Intent) this.argument);
                return;
            }
            case 20: {
                TaskCompleter completer = (TaskCompleter) this.argument;
                ValueLoader loader = (ValueLoader) this.target;
                try {
                    // The loader's value or its exception completes the completer; nothing
                    // propagates to the caller.
                    completer.setResult(loader.load());
                }
                catch (Exception exception) {
                    completer.setException(exception);
                }
                return;
            }
            case 21: {
                ChecklistItemView itemView = (ChecklistItemView) this.argument;
                // Height animates from 0 to the view's current height over 250 ms, e.g. 0 to 120
                // px. A view not yet laid out has height 0 and does not grow.
                int[] values = new int[]{0, itemView.getHeight()};
                ValueAnimator animator = ValueAnimator.ofInt(values);
                animator.setDuration(250L);
                animator.addUpdateListener(new LayoutHeightListener(itemView, 1));
                animator.addListener(new ViewVisibilityAnimatorListener(itemView, 0));
                animator.start();
                return;
            }
            case 22: {
                View view = (View) this.target;
                // The view slides from y = its height minus the argument's height up to 0. For
                // example, 800 − 200 starts it at 600.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y",
                        new float[]{view.getHeight() - ((View) this.argument).getHeight(), 0.0F});
                animator.setDuration(250L);
                animator.start();
                return;
            }
            case 23: {
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.target, (Typeface) this.argument);
                return;
            }
            default: {
                PerfPreferences prefs = (PerfPreferences) this.target;
                Context context = (Context) this.argument;
                // Preferences are opened at most once, and only when a context is supplied. Mode 0
                // is Context.MODE_PRIVATE.
                if (prefs.preferences == null && context != null) {
                    prefs.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }
                return;
            }
        }
    }
}
