/*
 * Opens the dashboard as the login does and checks the task list against the tasks held in the
 * stub store. The helper openDashboard signs in and waits for the first rows. The helpers shown
 * and row read text and rows off the RecyclerView's laid-out children, and task finds a stored
 * task by id. Several tests edit the store's task objects before opening the dashboard, so the
 * screen loads the changed data. The screen is configured tall, and shown lays the list out at
 * 8000 pixels high, so the rows being checked are laid out at once.
 */
package com.garrelia.prm.patient.screen.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/** After login the dashboard lists today's and tomorrow's tasks and appointments; a task is cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class DashboardTest extends JobTest {

    /** Signs in and opens the dashboard as the login does, once its tasks have answered. */
    public static DashboardActivity openDashboard() throws Exception {
        // The intent comes from SignedInSession.dashboardIntent, as the login would build it.
        SignedInSession.signIn();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, SignedInSession.dashboardIntent()).setup().get();
        // Today's items are set before rows appear, so both conditions together mean the first
        // answer has been drawn.
        Jobs.waitFor(() -> activity.tasksAdapter.todayItems != null && activity.taskRecyclerView.getChildCount() > 0);
        return activity;
    }

    /** The text of the given view in each row the list shows (rows without it are skipped). */
    static List<String> shown(DashboardActivity activity, int textId) {
        RecyclerView list = activity.taskRecyclerView;
        // An exact 1080 by 8000 measure and layout makes the list lay out every row that fits.
        // Rows off screen would otherwise be missing from getChildCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        // Rows without the view, such as headers or appointments when task titles are asked for,
        // add nothing. The list can therefore be empty.
        return texts;
    }

    /** The row whose title is given. */
    public static View row(DashboardActivity activity, String title) {
        RecyclerView list = activity.taskRecyclerView;
        // Only the children laid out right now are searched. The first title that matches wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_task_item_title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test at once, instead of returning null to the caller.
        throw new AssertionError("no row " + title);
    }

    /**
     * getAsJsonObject returns the stored element itself. Properties added to the result therefore
     * change the store's own task entry.
     */
    static JsonObject task(String id) {
        for (JsonElement task : StubServer.start().store().table("tasks")) {
            if (task.getAsJsonObject().get("id").getAsString().equals(id)) {
                return task.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTodaysAndTomorrowsTasksAndCancelsOne() throws Exception {
        DashboardActivity activity = openDashboard();
        assertNotNull(StubServer.start().last("/Task/GetTasks"));
        // The message names why this request is expected at all.
        assertNotNull("the stay's process has appointments", StubServer.start().last("/Task/GetAppointmentsToCome"));
        // The tasks are headed by the stay's phase: pre-op in progress, in appointment mode (data-login.json).
        assertTrue(shown(activity, R.id.text_dashboard_category_title).contains(activity.getString(R.string.activitycourse_step_value_appointment_preop)));

        // Today: the appointment of today, then every kind of task still to do, each with its type's icon
        // (not the done, cancelled or expired ones, a form already started, a checklist call).
        assertEquals(List.of("Consultation anesthésie"), shown(activity, R.id.text_appointment_item_title));
        assertEquals(List.of("Questionnaire de douleur", "Consignes de sortie", "Carte de mutuelle", "Température",
                "Formulaire d'admission", "Préparation à l'opération", "Compte rendu partagé",
                "Pièce d'identité à mettre à jour", "Programme d'exercices"), shown(activity, R.id.text_task_item_title));
        // The icon is checked by the drawable resource it was created from, not by its pixels.
        assertEquals(R.drawable.all_task_type_survey, shadowOf(((android.widget.ImageView) row(activity, "Questionnaire de douleur")
                .findViewById(R.id.image_task_item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.all_task_type_checklist, shadowOf(((android.widget.ImageView) row(activity, "Préparation à l'opération")
                .findViewById(R.id.image_task_item_icon)).getDrawable()).getCreatedFromResId());

        // Cancel the survey: a long press slides out its cancel button, which asks first.
        View survey = row(activity, "Questionnaire de douleur");
        // The cancel button is only reached after the long press has shown it.
        survey.performLongClick();
        survey.findViewById(R.id.layout_task_item_cancel_button).performClick();
        AlertDialog confirm = activity.cancelDialog;
        assertTrue(confirm.isShowing());
        // Confirming sends the cancel. Dismissing the dialog would not.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the recorded request and the row's removal are awaited, because the list refreshes
        // after the request answers.
        Jobs.waitFor(() -> StubServer.start().last("/Task/CancelTask") != null
                && !shown(activity, R.id.text_task_item_title).contains("Questionnaire de douleur"));
        assertEquals("taskId=TSK-SURVEY", StubServer.start().last("/Task/CancelTask").query);
        // The stub stores the cancelled task with status 5.
        assertEquals(5, task("TSK-SURVEY").get("taskStatus").getAsInt());
        // Nine tasks were shown before; one was cancelled, leaving 8.
        assertEquals(8, shown(activity, R.id.text_task_item_title).size());

        // Tomorrow: tomorrow's appointment and tasks.
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // showToday turns false once the adapter has switched to tomorrow's items.
        Jobs.waitFor(() -> !activity.tasksAdapter.showToday && activity.taskRecyclerView.getChildCount() > 0);
        assertEquals(List.of("Kinésithérapie"), shown(activity, R.id.text_appointment_item_title));
        assertEquals(List.of("Questionnaire du lendemain"), shown(activity, R.id.text_task_item_title));
        TextView day = row(activity, "Questionnaire du lendemain").findViewById(R.id.text_task_tomorrow_item_time_indicator_day);
        // The date fits on one line (measured with real fonts).
        assertEquals(1, day.getLineCount());
        // Besides the line count, the text's measured width must fit within the view's width.
        assertTrue(day.getPaint().measureText(day.getText().toString()) <= day.getWidth());
    }

    @Test
    public void mandatoryTasksAndIncomingDocumentsCannotBeCancelled() throws Exception {
        DashboardActivity activity = openDashboard();
        // The cancel indicator shows on the survey only. The admission form and the discharge
        // instructions have none.
        assertEquals(View.VISIBLE, row(activity, "Questionnaire de douleur").findViewById(R.id.view_task_item_cancel_indicator).getVisibility());
        assertEquals(View.GONE, row(activity, "Formulaire d'admission").findViewById(R.id.view_task_item_cancel_indicator).getVisibility());
        assertEquals(View.GONE, row(activity, "Consignes de sortie").findViewById(R.id.view_task_item_cancel_indicator).getVisibility());
    }

    @Test
    public void timedTasksComeInStartOrderAndOpenOnlyWithinTheirWindow() throws Exception {
        // The survey now expires today at 23:59, so it has an end date.
        JsonObject expiring = task("TSK-SURVEY");
        expiring.addProperty("expiresInDays", 0);
        expiring.addProperty("expiresTime", "23:59:00");
        // This task now starts at 23:59 today.
        task("TSK-CONSTANT").addProperty("startTime", "23:59:00");
        // The form started yesterday and expired today at 00:01.
        JsonObject expired = task("TSK-FORM");
        expired.addProperty("startsInDays", -1);
        expired.addProperty("expiresInDays", 0);
        expired.addProperty("expiresTime", "00:01:00");
        DashboardActivity activity = openDashboard();

        // The expired form comes first in start order, since it started a day before the others.
        assertEquals("Formulaire d'admission", shown(activity, R.id.text_task_item_title).get(0));
        assertEquals(activity.getString(R.string.task_time_expired),
                ((TextView) row(activity, "Formulaire d'admission").findViewById(R.id.text_task_item_time_indicator_tomorrow)).getText().toString());
        // An expired task gets no click listener, and neither does the task that has not started.
        assertFalse(row(activity, "Formulaire d'admission").hasOnClickListeners());
        assertFalse("not started yet", row(activity, "Température").hasOnClickListeners());

        // A task with an end date says until when, and can't be cancelled; it opens its screen.
        View survey = row(activity, "Questionnaire de douleur");
        // The expected text is built with today's date at 23:59, formatted as dd-MM-yyyy 'at'
        // HH:mm in English, the same expiry set above.
        String until = new SimpleDateFormat("dd-MM-yyyy 'at' HH:mm", Locale.ENGLISH)
                .format(Timestamp.valueOf(LocalDate.now().atTime(23, 59)));
        assertEquals(activity.getString(R.string.task_time_before_date, until),
                ((TextView) survey.findViewById(R.id.text_task_item_time_indicator_tomorrow)).getText().toString());
        assertEquals(View.GONE, survey.findViewById(R.id.view_task_item_cancel_indicator).getVisibility());
        survey.performClick();
        // Clicking the survey starts SurveyActivity with the task id as an extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TSK-SURVEY", opened.getStringExtra("EXTRA_CONTROLLER_TASK_ID"));
    }

    @Test
    public void withNoTaskTodayTheEmptyStateNamesTheNextDay() throws Exception {
        for (JsonElement task : StubServer.start().store().table("tasks")) {
            // Every task starting today or earlier gets status 3. Only tasks from tomorrow on keep
            // their status.
            if (task.getAsJsonObject().get("startsInDays").getAsInt() < 1) {
                task.getAsJsonObject().addProperty("taskStatus", 3);
            }
        }
        DashboardActivity activity = openDashboard();
        // No task row shows today. The empty-state text takes their place.
        assertEquals(List.of(), shown(activity, R.id.text_task_item_title));
        assertEquals(List.of(activity.getString(R.string.fragmentdashboard_empty_tasks_list_text_today)),
                shown(activity, R.id.textview_empty_task));
        // The detail line is only checked to be non-empty, since it names the next day with tasks.
        assertFalse(shown(activity, R.id.textview_empty_task_detail).get(0).isEmpty());
    }
}
