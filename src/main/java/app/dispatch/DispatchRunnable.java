/*
 * A Runnable that dispatches on the kind fixed at construction and casts target and argument to
 * what that kind needs, so a mismatched pair fails only when run executes. Its cases forward
 * values to callbacks, log a trace metric, launch authentication, finish a scheduled job, run a
 * network request to completion, scan text from an image, delete a form file, complete a Task from
 * a Callable and start short view animations. Kind 9 is the most involved: it records the running
 * thread on the request, checks for cancellation between stages and reports an outcome through the
 * manager's listeners from its finally block.
 */
package app.dispatch;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;

import app.util.ItemInflater;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.mlkit.vision.common.InputImage;
import com.garrelia.prm.patient.common.exception.PrmException;
import com.garrelia.prm.patient.manager.asynchronousRequest.RequestException;
import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

import app.base.AttachmentPresenter;
import app.base.BaseActivity;

import app.auth2.AuthenticationFlow;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import util.ImageLoader;
import app.request.RequestFactory2;

import analytics.Analytics;

import app.auth.AuthManager;
import app.auth.OcrResultHandler;
import app.auth.ResultCode;
import app.auth.TextScanner;

import app.network2.NetworkRequest;
import app.network2.ResponseParser;

import app.network.NetworkClient;

import app.form.FormController;
import app.form.UploadListener;

import app.network3.ApiEndpoint;

import checklist.anim.LayoutHeightListener;
import checklist.anim.ViewVisibilityAnimatorListener;

import app.checklist.item.ChecklistItemView;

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
        // Kinds not listed do nothing. The library's own runnables (transport, components, window,
        // lifecycle, browser, messaging) are not copied here: the served libraries run them.
        switch (this.kind) {
            case 0: {
                ((Consumer) this.target).accept((Location) this.argument);
                return;
            }
            case 1: {
                // The app start trace of target goes to the shared transport of Performance
                // Monitoring.
                TransportManager.getInstance().log(((TraceMetric.Builder) this.argument).build(), ApplicationProcessState.FOREGROUND_BACKGROUND);
                return;
            }
            case 3: {
                // The presenter's view must be a BaseActivity.
                BaseActivity activity = (BaseActivity) ((AttachmentPresenter) this.target).view;
                AuthenticationFlow.launchAuthenticate(activity, (UIAction) this.argument, Boolean.TRUE);
                return;
            }
            case 5: {
                ((DashboardActivity) this.target).headerLogo.setLayoutParams((ViewGroup.LayoutParams) this.argument);
                return;
            }
            case 6: {
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                return;
            }
            case 9: {
                AuthManager manager = (AuthManager) this.target;
                NetworkRequest request = (NetworkRequest) this.argument;
                // Marks the request interruptible and records this thread, so a cancel can
                // interrupt the work; both are undone only after the listeners have run.
                request.interruptOnCancel = true;
                request.thread = Thread.currentThread();
                request.toString();
                // Used whenever an exception is not a RequestException, and when no result was
                // built at all.
                ResultCode errorCode = ResultCode.ERROR_UNKNOWN;
                NetworkClient result = null;
                try {
                    // Cancellation is checked before and after each stage, so a cancelled request
                    // stops early and falls into the catch below.
                    AuthManager.throwIfCancelled(request);
                    // A cached result skips the network call entirely.
                    result = AuthManager.readCachedFile(request);
                    AuthManager.throwIfCancelled(request);
                    int requestType = request.requestType;
                    // With no cached result, type 1 runs the request through the manager; any type
                    // other than 1 or 2 throws IllegalArgumentException, which the catch turns
                    // into an ERROR_UNKNOWN result.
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
                    // The parser runs only on success and replaces the result's context with its
                    // parsed value.
                    if (result.isSuccess()) {
                        ResponseParser parser = request.parser;
                        if (parser != null) {
                            result.context = parser.parse(request, result.context);
                        }
                    }
                    AuthManager.throwIfCancelled(request);
                }
                catch (Exception exception) {
                    // A RequestException keeps its own status; any other exception maps to
                    // ERROR_UNKNOWN, and both are reported with the request and the result.
                    if (exception instanceof RequestException) {
                        result = new NetworkClient(((RequestException) exception).status, null, null, 9);
                    } else {
                        result = new NetworkClient(errorCode, null, null, 9);
                    }
                    Analytics.reportError(exception, null, request, result);
                }
                finally {
                    // The listeners are always notified, also when no result could be built.
                    if (result == null) {
                        // Result can be null here only when a Throwable that is not an Exception
                        // left the try before a result was set, since the catch always builds one;
                        // a new PrmException is reported in its place.
                        result = new NetworkClient(errorCode, null, null, 9);
                        Analytics.reportError(new PrmException(), null, request, result);
                    }
                    if (result.isSuccess()) {
                        manager.notifySuccess(request, result);
                    } else {
                        // On failure the request's listener is invoked before the manager's
                        // completion notice.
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
                    // The decoded bitmap is also kept on the scanner; rotation 0 hands the image
                    // to ML Kit as is.
                    InputImage image = InputImage.fromBitmap(textScanner.bitmap = ImageLoader.decodeBitmap(uri), 0);
                    Task task = textScanner.recognizer.process(image);
                    OcrResultHandler successHandler = new OcrResultHandler(textScanner);
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    // Both handlers run on the main thread; recognition failures reach the failure
                    // listener, while decode or setup failures land in the catch below.
                    task.addOnSuccessListener(executor, successHandler);
                    task.addOnFailureListener(executor, new OcrResultHandler(textScanner));
                }
                catch (Exception exception) {
                    Analytics.logException(exception);
                    textScanner.onScanFailed();
                }
                return;
            }
            case 16: {
                FormController controller = (FormController) this.target;
                FormItemOption option = (FormItemOption) this.argument;
                // An empty option value means nothing to delete, so uploadTask is cleared and no
                // request runs.
                if (!TextUtils.isEmpty(option.getOptionValue())) {
                    int formItemNo = option.getFormItemNo();
                    int optionNo = option.getOptionNo();
                    NetworkRequest request = RequestFactory2.create(ApiEndpoint.DELETE_PATIENT_FORM_FILE, null, null);
                    // The form item number is added before the option number; for item 4 and
                    // option 2 the URL properties are 4 then 2.
                    request.addUrlProperty(formItemNo);
                    request.addUrlProperty(optionNo);
                    controller.uploadTask = request;
                    request.callback = new UploadListener(controller, option, 1);
                } else {
                    controller.uploadTask = null;
                }
                NetworkRequest task = controller.uploadTask;
                if (task != null) {
                    task.execute();
                }
                return;
            }
            case 20: {
                TaskCompletionSource completer = (TaskCompletionSource) this.argument;
                Callable loader = (Callable) this.target;
                try {
                    // The callable runs on this thread, and its value or exception completes the
                    // Task.
                    completer.setResult(loader.call());
                }
                catch (Exception exception) {
                    completer.setException(exception);
                }
                return;
            }
            case 21: {
                ChecklistItemView itemView = (ChecklistItemView) this.argument;
                // Height is read before the animation starts, so the view must already be laid
                // out; a 120 px item grows from 0 to 120 over 250 ms.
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
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y",
                        new float[]{view.getHeight() - ((View) this.argument).getHeight(), 0.0F});
                animator.setDuration(250L);
                animator.start();
                return;
            }
            case 23: {
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            }
        }
    }
}
