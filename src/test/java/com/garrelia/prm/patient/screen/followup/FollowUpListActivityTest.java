/*
 * Checks the follow-up screen against the stub server. After sign-in the activity loads surveys,
 * past appointments and constants in the background, and the tests poll until the adapters and the
 * chart presenter hold them. openChart clicks the first constant row and waits for a ChartFragment
 * tagged with its class name. The chart then requests that constant's values and loads a bundled
 * HTML page, and once the page's client reports it finished, the values are passed in by evaluated
 * JavaScript. Other tests recreate the screen with a chart open, or add a year-old value to the
 * stub store before loading.
 */
package com.garrelia.prm.patient.screen.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chart.ChartFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.ConstantJSValue;
import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.model.PeriodicAppointmentStatuses;
import com.garrelia.prm.patient.model.Task;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * The follow-up screen lists the archived surveys, the appointment history and the stay's
 * medical constants; a constant opens as a chart whose page gets the server's values.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpListActivityTest extends JobTest {

    @Test
    public void listsSurveysAndHistoryAndChartsAConstantsValues() throws Exception {
        SignedInSession.signIn();
        FollowUpListActivity activity = Robolectric.buildActivity(FollowUpListActivity.class).setup().get();
        // Three separate loads fill these fields, so all three must be non-null before any is
        // read.
        Jobs.waitFor(() -> activity.surveyAdapter.surveys != null && activity.chartPresenter.appointments != null
                && activity.followUpAdapter.constants != null);

        List<String> surveys = new ArrayList<>();
        for (Task survey : activity.surveyAdapter.surveys) {
            surveys.add(survey.getTitle());
        }
        // List equality compares positions, so the survey order is checked too.
        assertEquals(List.of("Questionnaire préopératoire", "Questionnaire de douleur J+2"), surveys);
        // The history holds the stay's past steps: the cancelled physiotherapy, then the closed consultation.
        List<PeriodicAppointment> history = activity.chartPresenter.appointments;
        assertEquals(2, history.size());
        assertEquals("Séance de kinésithérapie", history.get(0).getAppointmentTypeName());
        assertEquals(PeriodicAppointmentStatuses.CANCELLED, history.get(0).getAppointmentStatus());
        assertEquals(PeriodicAppointmentStatuses.CLOSED, history.get(1).getAppointmentStatus());
        // Constant 0 is the weight that openChart picks, and its value reads as the string 71.
        assertEquals("71", activity.followUpAdapter.constants.get(0).getValue());

        // The constants tab is the first page: picking the weight opens its chart.
        ChartFragment chart = openChart(activity);
        assertTrue(activity.chartShown);
        // allValues holds the four weight readings in the stub: 74, 73, 72 and 71, as the script
        // checks below confirm.
        assertEquals(4, chart.allValues.size());
        // The chart's own values request answers and the page is loaded again with them.
        Jobs.waitFor(() -> StubServer.start().requests().stream().filter(r -> r.path.endsWith("/Charts/GetConstantValues")).count() == 2
                && StubServer.start().last("/Charts/GetConstantValues").status == 200);
        WebView page = chart.webView;
        // The chart page is a bundled asset, not something fetched from the server.
        assertEquals("file:///android_asset/charts/chartsJS.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric has no browser: the test tells the page's client it has loaded, as the WebView would.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The script the client ran after onPageFinished; its JSON argument is checked by
        // substrings rather than parsed.
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("d3JsRooter.drawChart(JSON.stringify({"));
        assertTrue(script, script.contains("\"title\":\"Poids\""));
        // The first reading is dated 40 days before today at 08:00, computed from LocalDate.now()
        // so the check holds on any day the test runs.
        assertTrue(script, script.contains("\"values\":[{\"date\":\"" + LocalDate.now().minusDays(40) + " 08:00:00\",\"value\":74},"));
        for (int value : new int[] {73, 72, 71}) {
            assertTrue(script, script.contains("\"value\":" + value + "}"));
        }
        // The values request names the stay and the constant by id in its query.
        assertTrue(StubServer.start().last("/Charts/GetConstantValues").query.equals("patientStayUId=STAY-0001&constantId=7"));

        // Each value row shows its day and time (today's weight, 71 at 00:05 in data-steps.json).
        Jobs.waitFor(() -> valueRow(chart.getView(), "71") != null);
        View row = valueRow(chart.getView(), "71");
        // The day is formatted dd/MM/yyyy and the time as hours, "h", then minutes, so 00:05 reads
        // 00h05.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), ((TextView) row.findViewById(R.id.chart_value_day)).getText().toString());
        assertEquals("00h05", ((TextView) row.findViewById(R.id.chart_value_time)).getText().toString());
    }

    @Test
    public void aChartOpenWhenTheScreenIsRecreatedGivesWayToTheLists() throws Exception {
        SignedInSession.signIn();
        ActivityController<FollowUpListActivity> screen = Robolectric.buildActivity(FollowUpListActivity.class).setup();
        openChart(screen.get());
        // recreate destroys and rebuilds the activity, restoring its fragments from the saved
        // state.
        screen.recreate();
        // The restored chart has lost its values, so the lists show instead and back leaves.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(ChartFragment.class.getName()));
        // The pager holding the lists is visible again once the chart is gone.
        assertEquals(View.VISIBLE, screen.get().pagerLayout.getVisibility());
    }

    @Test
    public void theMonthsListLeavesOutTheSameMonthOfAnEarlierYear() throws Exception {
        JsonObject lastYear = new JsonObject();
        lastYear.addProperty("stayId", "STAY-0001");
        lastYear.addProperty("constantId", 7);
        // The day count from a year ago to today: 365, or 366 when a leap day falls in between.
        lastYear.addProperty("daysAgo", ChronoUnit.DAYS.between(LocalDate.now().minusYears(1), LocalDate.now()));
        lastYear.addProperty("time", "08:00:00");
        lastYear.addProperty("value", "80");
        // Appended to chartValues before sign-in, so the chart loads it with the other readings.
        StubServer.start().store().data().getAsJsonArray("chartValues").add(lastYear);
        SignedInSession.signIn();
        ChartFragment chart = openChart(Robolectric.buildActivity(FollowUpListActivity.class).setup().get());
        // Five values: the four seeded readings plus the one added above.
        assertEquals(5, chart.allValues.size());
        // None of the chart's weekValues may be the 80 added a year back, even though its day and
        // month match today's.
        for (Object value : chart.weekValues) {
            assertNotEquals(80, ((ConstantJSValue) value).getValue());
        }
    }

    /** Opens the chart of the first constant (the weight) and returns it. */
    private static ChartFragment openChart(FollowUpListActivity activity) throws Exception {
        // Waits for the constants first, since the list binds rows only after the adapter has
        // them.
        Jobs.waitFor(() -> activity.followUpAdapter.constants != null);
        RecyclerView constants = activity.followUpAdapter.getView().findViewById(R.id.followup_chart_value_list_recycler);
        // findViewHolderForAdapterPosition gives null until position 0 is laid out, hence the
        // poll.
        Jobs.waitFor(() -> constants.findViewHolderForAdapterPosition(0) != null);
        constants.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The fragment is looked up with its class name as tag, the same tag the recreate test
        // checks.
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ChartFragment.class.getName()) != null);
        return (ChartFragment) activity.getSupportFragmentManager().findFragmentByTag(ChartFragment.class.getName());
    }

    /** The chart value row under view whose value reads value, or null. */
    private static View valueRow(View view, String value) {
        // Matches a chart_value view by exact text and returns its parent as the row; the cast
        // expects any view with that id to be a TextView.
        if (view.getId() == R.id.chart_value && ((TextView) view).getText().toString().equals(value)) {
            return (View) view.getParent();
        }
        // The loop checks ViewGroup on every turn, so leaf views skip it. The search is
        // depth-first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = valueRow(((ViewGroup) view).getChildAt(i), value);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
