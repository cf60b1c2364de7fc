/*
 * Builds the dashboard's two lists, today's items and tomorrow's items, from the appointment and
 * task arrays held in this presenter's fields, and passes them to the activity's adapter. It also
 * starts, stores and cancels the network requests behind the screen, and is the result listener
 * for them, with TaskCallback objects that carry an action code. The request fields keep their
 * handles so detach can cancel them before the view reference is dropped. populateDashboard reads
 * appointments, nextTasks and todaysTasks, so the two task arrays must be filled before it runs.
 * Every view access in populateDashboard, openDocument and refreshDashboard first checks
 * isAttached.
 */
package app.dashboard;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientFileMobile;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.model.TaskStatus;
import com.garrelia.prm.patient.model.TaskType;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.ReportManager;
import app.base.BaseActivity;
import app.base.BasePresenter;
import app.model.NamedValue;
import app.model.PeriodicAppointmentData;
import app.model.TaskDetail;
import app.model.TaskLink;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.task.FileHelper;
import common.DocumentRequestFactory;
import app.patient.PatientStayUtils;
import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Methods cast the attached view to BaseActivity and DashboardActivity, so the host attached here
 * must be a DashboardActivity or the casts throw ClassCastException.
 */
public final class DashboardPresenter extends BasePresenter<DashboardHost> {
    /**
     * Static, so a single close request is shared by every presenter. PartnerWebViewClickListener
     * assigns and executes it; this class never does.
     */
    public static NetworkRequest closePartnerTaskRequest;
    public NetworkRequest appointmentsRequest;
    public NetworkRequest dashboardRequest;
    public NetworkRequest partnerTaskRequest;
    public NetworkRequest documentRequest;
    public NetworkRequest documentsRequest;
    public String selectedTaskId;
    public NetworkRequest tasksRefreshRequest;
    public NetworkRequest tasksRequest;
    /**
     * detach calls cancel on this without a null check, so it must be assigned before detach runs.
     */
    public TaskRequestPair taskLoader;
    public PeriodicAppointment[] appointments;
    /**
     * populateDashboard loops over both arrays without a null check, so both must be set first.
     * appointments, by contrast, may stay null.
     */
    public Task[] todaysTasks, nextTasks;

    @Override
    public final void detach() {
        NetworkRequest tasksRequest = this.tasksRequest;
        if (tasksRequest != null) {
            tasksRequest.cancel();
        }
        NetworkRequest dashboardRequest = this.dashboardRequest;
        if (dashboardRequest != null) {
            dashboardRequest.cancel();
        }
        NetworkRequest documentRequest = this.documentRequest;
        if (documentRequest != null) {
            documentRequest.cancel();
        }
        NetworkRequest documentsRequest = this.documentsRequest;
        if (documentsRequest != null) {
            documentsRequest.cancel();
        }
        this.taskLoader.cancel();
        this.view = null;
    }

    /**
     * Builds tomorrow's column first: future appointments, then nextTasks that start at or after
     * tomorrow's midnight. Today's column follows with today's appointments, then the actionable
     * todaysTasks, each wrapped in a TaskDetail carrying timing state. Headings are plain strings
     * added before their group, and an empty task group becomes a NamedValue placeholder. Does
     * nothing while detached.
     */
    public final void populateDashboard() {
        String detailText;
        if (isAttached()) {
            // Raw lists mixing Strings, PeriodicAppointmentData, TaskLink or TaskDetail and
            // NamedValue entries, so the adapter must handle each of these types.
            ArrayList todayItems = new ArrayList();
            ArrayList tomorrowItems = new ArrayList();
            BaseActivity view = (BaseActivity) this.view;
            Resources resources = view.getResources();
            Calendar now = Calendar.getInstance();
            // One Calendar is reused for all appointments, and setTime overwrites it on each pass.
            Calendar appointmentDay = Calendar.getInstance();
            ArrayList futureAppointments = new ArrayList();
            PeriodicAppointment[] appointmentsForFuture = this.appointments;
            if (appointmentsForFuture != null) {
                // Example: on 31 December, an appointment on 1 January passes through the year
                // test. One later that same day fails both tests and is picked up by the today
                // loop further down instead.
                for (PeriodicAppointment periodicAppointment : appointmentsForFuture) {
                    // Appointments are compared by calendar day, not by time.
                    appointmentDay.setTime(periodicAppointment.getAppointmentDate());
                    // A later calendar day, in this year or a later one
                    if (now.get(Calendar.YEAR) < appointmentDay.get(Calendar.YEAR) || (now.get(Calendar.YEAR) == appointmentDay.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) < appointmentDay.get(Calendar.DAY_OF_YEAR))) {
                        futureAppointments.add(periodicAppointment);
                    }
                }
            }
            // The heading string is added only when at least one future appointment exists.
            if (!futureAppointments.isEmpty()) {
                tomorrowItems.add(resources.getString(R.string.task_category_future_appointment));
                Iterator futureIterator = futureAppointments.iterator();
                while (futureIterator.hasNext()) {
                    tomorrowItems.add(new PeriodicAppointmentData((PeriodicAppointment) futureIterator.next()));
                }
            }
            // The stay held as secondary in the shared ReportManager instance is cast to
            // PatientStay. Its step picks the label used as the heading of both task groups.
            int step = PatientStayUtils.getStep((PatientStay) ReportManager.getOrCreateSharedInstance().secondary);
            BaseActivity stepView = (BaseActivity) this.view;
            String stepLabel = stepView.getStepLabel(step);
            ArrayList tomorrowTaskList = new ArrayList();
            Calendar tomorrowStart = Calendar.getInstance();
            // Midnight, with the day advanced by one, is the first instant of tomorrow, rolling over
            // month and year ends.
            tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
            tomorrowStart.set(Calendar.MINUTE, 0);
            tomorrowStart.set(Calendar.SECOND, 0);
            tomorrowStart.set(Calendar.MILLISECOND, 0);
            tomorrowStart.add(Calendar.DAY_OF_MONTH, 1);
            // Each task here must have a non-null start, because getStartsOn is dereferenced
            // directly. A start exactly at tomorrow's midnight counts through the equals test, and
            // incoming patient document tasks never enter this column.
            for (Task task : nextTasks) {
                boolean notIncomingPatientDocument;
                boolean startsTomorrowOrLater = task.getStartsOn().equals(tomorrowStart.getTime()) || task.getStartsOn().after(tomorrowStart.getTime());
                if (task.getTaskType().equals(TaskType.INCOMING_PATIENT_DOCUMENT)) {
                    notIncomingPatientDocument = false;
                } else {
                    notIncomingPatientDocument = true;
                }
                if (startsTomorrowOrLater && notIncomingPatientDocument) {
                    tomorrowTaskList.add(task);
                }
            }
            if (!tomorrowTaskList.isEmpty()) {
                // The step heading is skipped when its label is null or empty.
                if (!TextUtils.isEmpty(stepLabel)) {
                    tomorrowItems.add(stepLabel);
                }
                Iterator tomorrowIterator = tomorrowTaskList.iterator();
                while (tomorrowIterator.hasNext()) {
                    Task tomorrowTask = (Task) tomorrowIterator.next();
                    // url receives the start date and label the start time, both as text formatted
                    // with the shared DateUtils formats.
                    TaskLink taskLink = new TaskLink(tomorrowTask);
                    DateUtils dateUtils = DateUtils.getInstance();
                    Date startsOn = tomorrowTask.getStartsOn();
                    SimpleDateFormat dateFormat = dateUtils.dateFormat;
                    taskLink.url = DateUtils.format(startsOn, dateFormat);
                    DateUtils timeUtils = DateUtils.getInstance();
                    Date startsOnForTime = tomorrowTask.getStartsOn();
                    SimpleDateFormat timeFormat = timeUtils.timeFormat;
                    taskLink.label = DateUtils.format(startsOnForTime, timeFormat);
                    tomorrowItems.add(taskLink);
                }
            } else {
                // A NamedValue with a null detail stands for an empty tomorrow column.
                tomorrowItems.add(new NamedValue(resources.getString(R.string.fragmentdashboard_empty_tasks_list_text_tomorrow), null));
            }
            Calendar today = Calendar.getInstance();
            Calendar todayAppointmentDay = Calendar.getInstance();
            ArrayList todayAppointments = new ArrayList();
            PeriodicAppointment[] appointmentsForToday = this.appointments;
            if (appointmentsForToday != null) {
                for (PeriodicAppointment todayAppointment : appointmentsForToday) {
                    todayAppointmentDay.setTime(todayAppointment.getAppointmentDate());
                    // Same year and same day of year means the appointment falls today, whatever
                    // its time.
                    if (today.get(Calendar.YEAR) == todayAppointmentDay.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == todayAppointmentDay.get(Calendar.DAY_OF_YEAR)) {
                        todayAppointments.add(todayAppointment);
                    }
                }
            }
            if (!todayAppointments.isEmpty()) {
                todayItems.add(resources.getString(R.string.task_category_current_appointment));
                Iterator todayAppointmentIterator = todayAppointments.iterator();
                while (todayAppointmentIterator.hasNext()) {
                    todayItems.add(new PeriodicAppointmentData((PeriodicAppointment) todayAppointmentIterator.next()));
                }
            }
            ArrayList todayTaskList = new ArrayList();
            // Tasks must start before this late-evening bound to count for today, and a null start
            // also passes.
            Calendar endOfToday = Calendar.getInstance();
            endOfToday.set(Calendar.HOUR_OF_DAY, 23);
            endOfToday.set(Calendar.MINUTE, 59);
            endOfToday.set(Calendar.SECOND, 59);
            endOfToday.set(Calendar.MILLISECOND, 59);
            // Each entry's type and status are dereferenced, so both must be non-null.
            for (Task todayTask : todaysTasks) {
                if (todayTask.getTaskType().equals(TaskType.UPDATE_PATIENT_DOCUMENT)) {
                    Log.d("TASKS1", "getTasksToday: UPDATE DOC TRUE" + todayTask.getTitle());
                }
                boolean startsByToday = todayTask.getStartsOn() == null || todayTask.getStartsOn().before(endOfToday.getTime());
                boolean isSurveyOrInput = (todayTask.getTaskType().equals(TaskType.FILL_SURVEY) || todayTask.getTaskType().equals(TaskType.CONSTANT_INPUT)) && (todayTask.getTaskStatus().equals(TaskStatus.TODO) || todayTask.getTaskStatus().equals(TaskStatus.PENDING)) && startsByToday;
                boolean isIncomingDocument = (todayTask.getTaskType().equals(TaskType.INCOMING_DOCUMENT) || todayTask.getTaskType().equals(TaskType.INCOMING_PATIENT_DOCUMENT)) && todayTask.getTaskStatus().equals(TaskStatus.TODO) && startsByToday;
                boolean isChecklist = todayTask.getTaskType().equals(TaskType.FILL_CHECKLIST) && todayTask.getTaskStatus().equals(TaskStatus.TODO) && startsByToday;
                boolean isRequestedDocument = todayTask.getTaskType().equals(TaskType.REQUESTED_DOCUMENT) && todayTask.getTaskStatus().equals(TaskStatus.TODO) && startsByToday;
                boolean isForm = todayTask.getTaskType().equals(TaskType.FILL_FORM) && todayTask.getTaskStatus().equals(TaskStatus.TODO) && startsByToday;
                boolean isDocumentUpdate = todayTask.getTaskType().equals(TaskType.UPDATE_PATIENT_DOCUMENT) && todayTask.getTaskStatus().equals(TaskStatus.TODO) && startsByToday;
                boolean isPartnerTask = todayTask.getTaskType().equals(TaskType.PARTNER_TASK) && (todayTask.getTaskStatus().equals(TaskStatus.TODO) || todayTask.getTaskStatus().equals(TaskStatus.PENDING)) && startsByToday;
                if (isSurveyOrInput || isIncomingDocument || isChecklist || isRequestedDocument || isForm || isDocumentUpdate || isPartnerTask) {
                    todayTaskList.add(todayTask);
                }
            }
            if (!todayTaskList.isEmpty()) {
                if (!TextUtils.isEmpty(stepLabel)) {
                    todayItems.add(stepLabel);
                }
                Iterator todayIterator = todayTaskList.iterator();
                while (todayIterator.hasNext()) {
                    Task shownTask = (Task) todayIterator.next();
                    // Each kept task becomes a TaskDetail whose required, count, link and done
                    // fields are set below.
                    TaskDetail taskDetail = new TaskDetail(shownTask);
                    Calendar endOfDay = Calendar.getInstance();
                    endOfDay.setTimeInMillis(System.currentTimeMillis());
                    endOfDay.set(Calendar.SECOND, 59);
                    endOfDay.set(Calendar.MINUTE, 59);
                    endOfDay.set(Calendar.HOUR_OF_DAY, 23);
                    // Recomputes, on a fresh calendar, whether the task has started by the end of
                    // today.
                    boolean active = shownTask.getStartsOn() == null || shownTask.getStartsOn().before(endOfDay.getTime());
                    // required ends up true only when the task is active, not mandatory, has no
                    // expiry, and is not either incoming document type.
                    taskDetail.required = (!active || shownTask.isMandatory() || shownTask.getExpiresOn() != null || shownTask.getTaskType() == TaskType.INCOMING_DOCUMENT || shownTask.getTaskType() == TaskType.INCOMING_PATIENT_DOCUMENT) ? false : true;
                    // count stays 0 unless the timing branch below sets it to 1, 2 or 3.
                    taskDetail.count = 0;
                    if (active) {
                        long expiresOnLocal;
                        long expiresMinute;
                        Date startsOn = shownTask.getStartsOn();
                        Date expiresOn = shownTask.getExpiresOn();
                        // timeZoneOffset holds the start instant shifted into local wall-clock
                        // milliseconds (getTimezoneOffset in minutes, scaled to milliseconds), not
                        // an offset. A missing bound becomes 1, which is never a multiple of
                        // 86400000, so a task lacking a start or an expiry skips the whole-day
                        // branch. Example: a start at local midnight in UTC+2 is 22:00 UTC; offset
                        // -120 adds two hours, giving an exact day multiple.
                        long timeZoneOffset = startsOn == null ? 1 : startsOn.getTime() - ((long) (startsOn.getTimezoneOffset() * '\uea60'));
                        if (expiresOn == null) {
                            expiresOnLocal = 1;
                        } else {
                            expiresOnLocal = expiresOn.getTime() - ((long) (expiresOn.getTimezoneOffset() * '\uea60'));
                        }
                        // Both bounds at local midnight: the task spans whole days
                        if (timeZoneOffset % 86400000 == 0 && expiresOnLocal % 86400000 == 0) {
                            // Whole-day tasks are marked done, with count left at 0 and no link
                            // text.
                            taskDetail.done = true;
                        } else {
                            long startsMinute;
                            expiresOn = shownTask.getExpiresOn();
                            if (startsOn == null) {
                                startsMinute = 0;
                            } else {
                                // Bounds and the clock are compared in whole minutes, so seconds
                                // are dropped, and a missing bound becomes minute 0.
                                startsMinute = startsOn.getTime() / 60000;
                            }
                            if (expiresOn == null) {
                                expiresMinute = 0;
                            } else {
                                expiresMinute = expiresOn.getTime() / 60000;
                            }
                            // Despite its name, this holds the current minute, not milliseconds.
                            long currentTimeMillis = System.currentTimeMillis() / 60000;
                            // A non-empty scheduling message from the task replaces the computed
                            // expiry text and leaves count at 0.
                            if (shownTask.getSchedulingMessage() == null || shownTask.getSchedulingMessage().isEmpty()) {
                                SimpleDateFormat expiryFormat;
                                if (expiresOn != null) {
                                    Locale.getDefault().getLanguage();
                                    DateUtils.getInstance();
                                    String language = Locale.getDefault().getLanguage();
                                    // The expiry text pattern follows the device language: German
                                    // and French have their own patterns, and any other language
                                    // uses the English one.
                                    if (language.equals("de")) {
                                        expiryFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.GERMAN);
                                    } else if (language.equals("fr")) {
                                        expiryFormat = new SimpleDateFormat("dd/MM/yyyy '\u00e0' HH:mm", Locale.FRENCH);
                                    } else {
                                        expiryFormat = new SimpleDateFormat("dd-MM-yyyy 'at' HH:mm", Locale.ENGLISH);
                                    }
                                    taskDetail.link = expiryFormat.format(expiresOn);
                                }
                                // count is 2 while the start minute is still ahead, 1 from the
                                // start through the expiry minute inclusive, and 3 once expiry has
                                // passed. With no expiry and a past start it stays 0. Example:
                                // start 10:00 and expiry 12:00 give 1 at 12:00 and 3 at 12:01.
                                if (startsOn != null && currentTimeMillis < startsMinute) {
                                    taskDetail.count = 2;
                                } else if (expiresOn != null && currentTimeMillis <= expiresMinute) {
                                    taskDetail.count = 1;
                                } else if (expiresOn != null) {
                                    taskDetail.count = 3;
                                }
                            } else {
                                taskDetail.link = shownTask.getSchedulingMessage();
                            }
                            // done is true when the current minute lies from the start up to, but
                            // not including, the expiry minute. A missing start reads as minute 0,
                            // and a missing expiry leaves the range open-ended.
                            if (startsMinute <= currentTimeMillis && (expiresOn == null || currentTimeMillis < expiresMinute)) {
                                active = true;
                            } else {
                                active = false;
                            }
                            taskDetail.done = active;
                        }
                    } else {
                        // A task starting after the end-of-day bound is not done.
                        taskDetail.done = false;
                    }
                    todayItems.add(taskDetail);
                }
            } else {
                // With no tasks today, the empty-state detail names the date of the first tomorrow
                // task in list order. The date uses the locale's best pattern for weekday, day and
                // month, and with no tomorrow tasks the detail is null.
                if (!tomorrowTaskList.isEmpty()) {
                    Object[] formatArgs = new Object[1];
                    DateUtils dateUtils = DateUtils.getInstance();
                    Date firstTomorrowStart = ((Task) tomorrowTaskList.get(0)).getStartsOn();
                    String bestDateTimePattern = DateFormat.getBestDateTimePattern(dateUtils.locale, "EEEE dd MMM");
                    formatArgs[0] = DateUtils.format(firstTomorrowStart, new SimpleDateFormat(bestDateTimePattern, dateUtils.locale));
                    detailText = resources.getString(R.string.dashboard_empty_state_detail, formatArgs);
                } else {
                    detailText = null;
                }
                todayItems.add(new NamedValue(resources.getString(R.string.fragmentdashboard_empty_tasks_list_text_today), detailText));
            }
            // cancelingDialog is dismissed first. Both lists are then assigned directly to the
            // adapter fields before updateTaskListVisibility runs.
            DashboardActivity dashboardActivity = (DashboardActivity) this.view;
            dashboardActivity.cancelingDialog.dismiss();
            TaskListAdapter adapter = dashboardActivity.tasksAdapter;
            adapter.todayItems = todayItems;
            adapter.tomorrowItems = tomorrowItems;
            dashboardActivity.updateTaskListVisibility();
        }
    }

    /**
     * Cancels the dashboard request only when its interruptOnCancel flag is set, then dismisses
     * the moving dialog if a view is attached. No new request is started here.
     */
    public final void refreshDashboard() {
        NetworkRequest dashboardRequest = this.dashboardRequest;
        if (dashboardRequest != null && dashboardRequest.interruptOnCancel) {
            dashboardRequest.cancel();
            if (isAttached()) {
                ((DashboardActivity) this.view).dismissMovingDialog();
            }
        }
    }

    /**
     * Only the first file of the document is requested. The request is stored in documentRequest,
     * where detach can cancel it, and configured, but it is not executed in this method;
     * requestStoragePermission receives a DashboardTaskCallback with code 1. The moving dialog is
     * dismissed whenever the view is attached, even for a null document or an empty file list.
     */
    public final void openDocument(PatientDocumentMobile document) {
        if (isAttached()) {
            if (document != null) {
                List files = document.getPatientFiles();
                if (!files.isEmpty()) {
                    NetworkRequest fileRequest = DocumentRequestFactory.create(((PatientFileMobile) files.get(0)).getUid());
                    documentRequest = fileRequest;
                    fileRequest.resultListener = this;
                    fileRequest.callback = new TaskCallback(this, 2);
                    requestStoragePermission(new DashboardTaskCallback(this, 1));
                }
            }
            ((DashboardActivity) this.view).dismissMovingDialog();
        }
    }

    /**
     * The new request replaces tasksRequest before execute, so detach can cancel it.
     * FileHelper(13) serves as its parser, and results return to this presenter with TaskCallback
     * code 6.
     */
    public final void loadTasks() {
        NetworkRequest tasksRequest = this.tasksRequest;
        // Start a new request only when none is running
        if (tasksRequest == null || !tasksRequest.interruptOnCancel) {
            ApiEndpoint endpoint = ApiEndpoint.GET_TASKS;
            NetworkRequest request = new NetworkRequest(endpoint);
            request.parser = new FileHelper(13);
            this.tasksRequest = request;
            request.resultListener = this;
            request.callback = new TaskCallback(this, 6);
            request.execute();
        }
    }
}
