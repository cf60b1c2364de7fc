/*
 * Gathers many small callbacks behind one class, with kind choosing how whichever interface method
 * is called behaves. As a ResponseParser it sorts arrays by date, decodes image files to bitmaps,
 * or copies downloaded files into user directory 7 and, for non-images when the request has a
 * callback, into a temporary file. As a FileResolver it returns an already stored file or sets
 * request.cacheFile so the request has somewhere to write. It also serves Firebase component
 * creation, curve interpolation, cleanup after errors and status logging. A kind only means
 * something for the interface it is used through, and a kind without a case takes that method's
 * default branch.
 */
package app.task;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.garrelia.prm.patient.manager.network.model.TasksResponse;
import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.model.TimelineItem;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import analytics.Analytics;
import common.ImageUtils;

import app.auth.ReportManager;
import app.auth.ResultCode;

import app.network.NetworkClient;

import app.network2.ErrorListener;
import app.network2.FileResolver;
import app.network2.NetworkRequest;
import app.network2.ResponseParser;
import app.network2.ResultListener;

import app.network3.MimeType;

import app.util.DateComparator;


public final class FileHelper implements ResponseParser, ErrorListener, FileResolver, ComponentRegistrarProcessor, Interpolator, ComponentFactory, Deferred.DeferredHandler, ResultListener {

    /**
     * Shared selector for parse, create, resolveFile and getInterpolation; the same number means
     * unrelated things in each.
     */
    public final int kind;

    public FileHelper(final int control) {
        super();
        this.kind = control;
    }

    @Override
    public void onError(final NetworkRequest request) {
        // The extra holds the target's base name in user directory 1; any file found there is
        // deleted, so the failed request leaves no file under that name.
        final String task3 = request.getExtras().getString("REQUEST_FILE_TARGET");
        final File control2 = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(1), task3);
        if (control2 != null && control2.exists()) {
            control2.delete();
        }
    }

    @Override
    public List processRegistrar(final ComponentRegistrar control) {
        // Returns the registrar's components as they are, with no filtering.
        return control.getComponents();
    }

    @Override
    public Object parse(final NetworkRequest task, final Object control) {
        switch (this.kind) {
            case 0: {
                final File task2 = (File) control;
                try {
                    // Images are returned in place; other files come back only when the request
                    // has a callback, and then as a temporary copy; otherwise the result is null.
                    final MimeType control2 = MimeType.fromFileName(task2.getName());
                    if (control2.isImage()) {
                        return task2;
                    }
                    if (task.callback != null) {
                        final File task3 = ReportManager.getInstance().createTemporaryFile(task2.getName(), null);
                        ReportManager.copyFile(task2, task3);
                        return task3;
                    }
                } catch (IOException ex) {
                    // An IOException from the type lookup or the copy is logged, ReportManager's
                    // clearReports is called, and the branch returns null.
                    Analytics.logException(ex);
                    ReportManager.getInstance().clearReports();
                }
                return null;
            }

            case 3: {
                File task4 = (File) control;
                File control3 = null;
                try {
                    final String control4 = task.getExtras().getString("REQUEST_FILE_UID");
                    // A null file skips every step and returns null.
                    if (task4 != null) {
                        // For a request that was not cancelled, the file is first copied into user
                        // directory 7, named with the REQUEST_FILE_UID extra, a dot and the
                        // extension MimeType gives for the original name, and later steps use that
                        // copy.
                        if (!task.cancelled) {
                            final String task7 = control4 + "." + MimeType.fromFileName(task4.getName()).extension;
                            final File task6 = new File(ReportManager.getInstance().getUserDir(7), task7);
                            ReportManager.copyFile(task4, task6);
                            task4 = task6;
                        }
                        final MimeType task8 = MimeType.fromFileName(task4.getName());
                        if (task8.isImage()) {
                            control3 = task4;
                        } else if (task.callback != null) {
                            final File task9 = ReportManager.getInstance().createTemporaryFile(task4.getName(), null);
                            ReportManager.copyFile(task4, task9);
                            control3 = task9;
                        }
                    }
                } catch (IOException ex) {
                    Analytics.logException(ex);
                    ReportManager.getInstance().clearReports();
                }
                return control3;
            }

            case 5: {
                final File task10 = (File) control;
                // A null or nonexistent file gives null without a decode attempt; RGB_565 decoding
                // stores no alpha.
                if ((task10 == null) || !task10.exists()) {
                    return null;
                }
                final String task11 = task10.getAbsolutePath();
                final Bitmap control11 = ImageUtils.decodeFile(task11, Bitmap.Config.RGB_565);
                return control11;
            }

            case 7: {
                File task13 = (File) control;
                File control15 = null;
                if (task13 != null) {
                    try {
                        // Same flow as kind 3, except that the copy in user directory 7 keeps the
                        // original file name.
                        if (!task.cancelled) {
                            MimeType.fromFileName(task13.getName());
                            final String task17 = task13.getName();
                            final File task18 = new File(ReportManager.getInstance().getUserDir(7), task17);
                            ReportManager.copyFile(task13, task18);
                            task13 = task18;
                        }
                        final MimeType task8 = MimeType.fromFileName(task13.getName());
                        if (task8.isImage()) {
                            control15 = task13;
                        } else if (task.callback != null) {
                            final File task51 = ReportManager.getInstance().createTemporaryFile(task13.getName(), null);
                            ReportManager.copyFile(task13, task51);
                            control15 = task51;
                        }
                    } catch (IOException ex12) {
                        Analytics.logException(ex12);
                        ReportManager.getInstance().clearReports();
                    }
                }
                return control15;
            }

            case 9:
                // instanceof also rules out null, so a null or non-File result returns null.
                if (control instanceof File) {
                    final String task19 = ((File) control).getAbsolutePath();
                    final Bitmap control20 = ImageUtils.decodeFile(task19, Bitmap.Config.ARGB_8888);
                    return control20;
                }
                return null;

            case 10: {
                final Message[] task21 = (Message[]) control;
                // Null or empty input skips sorting; the same array is returned, sorted in place.
                if ((task21 != null) && (task21.length > 0)) {
                    Arrays.sort(task21, new DateComparator());
                }
                return task21;
            }

            case 12: {
                final File task25 = (File) control;
                return task25 != null ? ImageUtils.decodeFile(task25.getPath(), Bitmap.Config.ARGB_8888) : null;
            }

            case 13: {
                final TasksResponse task27 = (TasksResponse) control;
                final DateComparator task28 = new DateComparator();
                // Both task arrays are sorted in place with one comparator; a null array would
                // throw NullPointerException here.
                Arrays.sort(task27.todaysTasks, task28);
                Arrays.sort(task27.nextTasks, task28);
                return task27;
            }

            case 14: {
                final PeriodicAppointment[] task31 = (PeriodicAppointment[]) control;
                Arrays.sort(task31, new DateComparator());
                return task31;
            }

            default: {
                final TimelineItem[] task33 = (TimelineItem[]) control;
                final DateComparator control42 = new DateComparator(0);
                // Timeline items are sorted in place with a comparator built from 0 and with its
                // ascending flag turned off.
                control42.ascending = false;
                Arrays.sort(task33, control42);
                return task33;
            }
        }
    }

    @Override
    public void handle(final Provider control) {
    }

    @Override
    public Object create(final ComponentContainer control) {
        // Kind 16 gives the container's FirebaseInstallationsApi; the other kinds return one of the
        // executors ExecutorsRegistrar registers (background, blocking, lightweight).
        switch (this.kind) {
            case 16:
                return control.get(FirebaseInstallationsApi.class);

            case 27:
                return control.get(Qualified.qualified(Background.class, ScheduledExecutorService.class));

            case 28:
                return control.get(Qualified.qualified(Blocking.class, ScheduledExecutorService.class));

            default:
                return control.get(Qualified.qualified(Lightweight.class, ScheduledExecutorService.class));
        }
    }

    @Override
    public File resolveFile(final NetworkRequest task) {
        switch (this.kind) {

            case 2: {
                // Looks the file up by REQUEST_FILE_UID in user directory 7 and returns null when
                // it is absent, without setting cacheFile.
                final String task2Name = task.getExtras().getString("REQUEST_FILE_UID");
                final File control2 = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(7), task2Name);
                return control2;
            }

            case 4: {
                final String task12Name = task.getExtras().getString("REQUEST_FILE_UID");
                final File control13 = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(8), task12Name);
                // When nothing is found, cacheFile is pointed at the uid inside directory 8 so the
                // download has a target; a found file is returned with cacheFile left alone.
                if (control13 == null) {
                    task.cacheFile = new File(ReportManager.getInstance().getUserDir(8), task12Name);
                }
                return control13;
            }


            case 6: {
                final String task25 = (String) task.tag;
                File control = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(7), task25);
                // A failed lookup and a found entry that no longer exists both set cacheFile to
                // the lookup result and return null.
                if ((control == null) || !control.exists()) {
                    // File is not on the device
                    task.cacheFile = control;
                    control = null;
                }
                return control;
            }

            case 8: {
                final String task26 = (String) task.tag;
                // Uses directory 8 with the tag as the exact file name rather than a base-name
                // search as in kind 6.
                File control = new File(ReportManager.getInstance().getUserDir(8), String.valueOf(task26));
                if (!control.exists()) {
                    // File is not on the device
                    task.cacheFile = control;
                    control = null;
                }
                return control;
            }

            default: {
                final String control3 = task.getExtras().getString("PATIENT_STAY_ID");
                final ReportManager task4 = ReportManager.getInstance();
                // The default branch builds tertiary/PATIENT_STAY_ID/common/ from ReportManager's
                // tertiary path; mkdirs does nothing when the directory is already there.
                final String control4 = (String) task4.tertiary;
                final StringBuilder builder = new StringBuilder();
                builder.append(control4);
                builder.append("/");
                builder.append(control3);
                builder.append("/common/");
                final File control5 = new File(builder.toString());
                // create the directory if not exist
                control5.mkdirs();

                // get the file path of QRCode
                File control = new File(control5, "qrcode.png");
                builder.setLength(0);

                // return null if file does not exist
                // return null if file does exist but empty
                // return null if file does exist but too old and need to download
                final long task6 = System.currentTimeMillis();
                // 604800000 ms is seven days. A non-empty file modified one day ago is returned as
                // is. One modified eight days ago (691,200,000 ms) fails the age test, so null is
                // returned with cacheFile set for a fresh download.
                if (!control.exists() || ((control.length() <= 0L) || (task6 - control.lastModified() >= 604800000L))) {
                    task.cacheFile = control;
                    control = null;
                }
                return control;
            }
        }
    }

    @Override
    public float getInterpolation(final float task) {
        // Kinds 17 to 22 and the default each pick a different Transition curve: types 0 to 5
        // (standard, accelerate, decelerate, linear, bounce, overshoot) and 6 (anticipate).
        switch (this.kind) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                // For example, kind 20 gives curve type 3 once 17 is subtracted.
                return Transition.getInterpolator(this.kind - 17, null).getInterpolation(task);
            default:
                return Transition.getInterpolator(6, null).getInterpolation(task);
        }
    }

    @Override
    public void onResult(final NetworkRequest request, final NetworkClient task) {
        // task.gson must hold a ResultCode; its text is logged at error level and nothing else
        // happens.
        final ResultCode control2 = (ResultCode) task.gson;
        Log.e("error", "Status: " + control2.toString());
    }
}
