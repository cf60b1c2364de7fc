/*
 * Robolectric tests that sign in, build TimelineActivity through its whole lifecycle and wait on
 * its background jobs before checking the adapter's rows and which of the list, loader and empty
 * views is visible. The first test reads the stub server's seeded timeline. The other two replace
 * the stub store's "timeline" data with an empty array before the screen is built, so the empty
 * state must show, and must still show after the activity is paused, stopped and resumed.
 */
package com.garrelia.prm.patient.screen.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.timeline2.TimelineEntry;
import app.util.DateUtils;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.StubServer;

/**
 * The timeline lists the current stay's events from the server, newest first, under a
 * header a day; cancelled items are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest extends JobTest {

    /**
     * The day header the adapter is expected to show for the date inDays from today. The date is
     * taken at noon in the system zone, so formatting it in that same zone gives that same day.
     */
    private static String day(int inDays) {
        Date date = Date.from(LocalDate.now().plusDays(inDays).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
        return DateUtils.format(date, (DateFormat) DateUtils.getInstance().dateFormat);
    }

    @Test
    public void listsTheStaysEventsGroupedUnderTheirDays() throws Exception {
        SignedInSession.signIn();
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        // Loading runs as a job, so rows read before the adapter has items would be an empty list.
        Jobs.waitFor(() -> activity.timelineAdapter.getItemCount() > 0);

        List<String> rows = new ArrayList<>();
        // Items mix String day headers with TimelineEntry rows. Headers get "# " so the expected
        // list shows where each day starts, e.g. "# " + day(-1) followed by that day's
        // consultation.
        for (Object row : activity.timelineAdapter.items) {
            rows.add(row instanceof String ? "# " + row : ((TimelineEntry) row).title);
        }
        // Seed (data-steps.json): the cancelled weight entry of two days ago is not listed; the
        // untitled message gets the placeholder.
        assertEquals(List.of("# " + day(-1), "Consultation de contrôle", "# " + day(-2), "Nouveau message",
                "# " + day(-5), "Questionnaire de douleur", "Entrée à la Clinique du Parc"), rows);
        // Index 1 is the first entry under yesterday's header.
        assertEquals(7, ((TimelineEntry) activity.timelineAdapter.items.get(1)).iconType);
        assertEquals(View.VISIBLE, activity.timelineList.getVisibility());
        assertEquals(View.GONE, activity.loaderView.getVisibility());
        // The last GetTimeline request the stub server recorded must have been answered 200.
        assertTrue(StubServer.start().last("/FollowUp/GetTimeline").status == 200);
    }

    @Test
    public void aStayWithNoEventShowsTheEmptyState() throws Exception {
        // The data is replaced before sign-in and build, so the screen's first load already finds
        // no event.
        StubServer.start().store().data().add("timeline", new JsonArray());
        SignedInSession.signIn();
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        Jobs.waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.timelineList.getVisibility());
        assertEquals(View.GONE, activity.loaderView.getVisibility());
    }

    @Test
    public void anEmptyTimelineShowsItsEmptyStateAgainOnReturn() throws Exception {
        StubServer.start().store().data().add("timeline", new JsonArray());
        SignedInSession.signIn();
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class).setup();
        Jobs.waitFor(() -> screen.get().emptyView.getVisibility() == View.VISIBLE);
        // A full return to the screen reloads or re-shows the timeline; the empty view must stay
        // visible and the loader hidden.
        screen.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, screen.get().emptyView.getVisibility());
        assertEquals(View.GONE, screen.get().loaderView.getVisibility());
    }
}
