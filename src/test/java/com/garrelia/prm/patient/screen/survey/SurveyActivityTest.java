/*
 * Drives survey tasks page by page against the stub server. open builds SurveyActivity from an
 * intent and waits until the pager has the expected page count and the first page is built. page
 * finds a built page by matching its question text instead of by child index. next taps a page's
 * next button and waits until the pager shows the following page. One test answers the dashboard's
 * pain survey end to end: it checks refused answers, the bodies sent, the closing analysis and the
 * read-only reopening from the follow-up list. The other checks that a medical instruction dialog
 * holds the pager until confirmed.
 */
package com.garrelia.prm.patient.screen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.InputValidators;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.model.SurveyOption;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardTest;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/** A survey task, opened from its row on the dashboard (TaskItemViewHolder, FILL_SURVEY). */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest extends JobTest {

    /** Opens a survey task, with the intent the dashboard builds for it, once its pages are built. */
    static SurveyActivity open(String taskId, int pages) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class);
        // Only the task id extra is set, so the survey is loaded by that id alone.
        intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
        return open(intent, pages);
    }

    /** Opens the survey with the given intent, once its pages are built. */
    static SurveyActivity open(Intent intent, int pages) throws Exception {
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // The count alone does not mean views exist, so the first page must also be found built.
        Jobs.waitFor(() -> activity.pagerAdapter.getCount() == pages && page(activity, 0) != null);
        return activity;
    }

    /** The built page whose question reads as the pager's item at this position. */
    static View page(SurveyActivity activity, int position) {
        // Idling lets pending layout add the page views. The question is passed through
        // InputValidators.toHtml before being compared with the shown text. Null is returned while
        // the page is not built, which the callers' waits rely on.
        shadowOf(Looper.getMainLooper()).idle();
        String question = InputValidators.toHtml(((SurveyItem) activity.pagerAdapter.items.get(position)).getQuestionText()).toString();
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.textview_survey_question)).getText().toString().equals(question)) {
                return child;
            }
        }
        return null;
    }

    /** Taps next on the current page and waits for the pager to show the next one. */
    static void next(SurveyActivity activity, int position) throws InterruptedException {
        page(activity, position).findViewById(R.id.button_survey_next).performClick();
        // Waits on both the current item and the built next page, since the pager can move before
        // that page's views exist.
        Jobs.waitFor(() -> activity.viewPager.getCurrentItem() == position + 1 && page(activity, position + 1) != null);
    }

    private static CompoundButton option(View page, String text) {
        // Options sit in the first child of the content layout. A label that matches none throws
        // an AssertionError naming the missing text.
        ViewGroup content = page.findViewById(R.id.layout_survey_content);
        ViewGroup group = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((CompoundButton) group.getChildAt(i)).getText().toString().equals(text)) {
                return (CompoundButton) group.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    private static EditText field(View page) {
        View field = page.findViewById(R.id.edittext_constant_value);
        // Constant pages have a dedicated value field. Other text pages hold their EditText as the
        // content layout's first child.
        return field != null ? (EditText) field : (EditText) ((ViewGroup) page.findViewById(R.id.layout_survey_content)).getChildAt(0);
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp") // the dashboard's screen, tall enough to lay out the survey's row
    public void eachAnswerIsSentAndClosingShowsTheAnalysisOfThoseAnswers() throws Exception {
        // Tapping the survey's row on the dashboard starts the survey.
        DashboardActivity dashboard = DashboardTest.openDashboard();
        DashboardTest.row(dashboard, "Questionnaire de douleur").performClick();
        // The pain survey has eight pages, and page 0 needs no answer.
        SurveyActivity activity = open(shadowOf(dashboard).getNextStartedActivity(), 8);
        assertEquals("Questionnaire de douleur", activity.getSupportActionBar().getTitle().toString());
        next(activity, 0);

        // A mandatory choice left empty is refused: the page stays and nothing is sent.
        page(activity, 1).findViewById(R.id.button_survey_next).performClick();
        assertTrue(activity.errorDialog2.isShowing());
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Still null here, so leaving page 0 sent no answer either.
        assertNull(StubServer.start().last("/Survey/SetSurveyAnswer"));
        activity.errorDialog2.dismiss();
        option(page(activity, 1), "Un peu").setChecked(true);
        next(activity, 1);
        // The sent body lists only the checked option, with its text, value, item and option
        // numbers.
        assertEquals("{\"surveyResultId\":\"SRES-1\",\"surveyItemNo\":1,\"selectedOptions\":[{\"optionText\":\"Un peu\",\"optionValue\":\"1\","
                + "\"itemNo\":1,\"optionNo\":2,\"isSelected\":true}]}", StubServer.start().last("/Survey/SetSurveyAnswer").body);

        option(page(activity, 2), "Hanche").setChecked(true);
        option(page(activity, 2), "Dos").setChecked(true);
        next(activity, 2);
        // The intensity question shows its illustration, fetched by its file code.
        Jobs.waitFor(() -> page(activity, 3).findViewById(R.id.visual_file_code).getVisibility() == View.VISIBLE);
        // The illustration is fetched with the question's file code as the query.
        assertEquals("code=ECHELLE-DOULEUR", StubServer.start().last("/File/GetClinicDocumentByCode").query);
        field(page(activity, 3)).setText("6");
        next(activity, 3);

        // The temperature page shows its constant's bounds; a value beyond them is refused.
        View temperature = page(activity, 4);
        // The temperature page shows the constant's upper bound and starts prefilled at 37.0. 45
        // lies beyond 42.0 and is refused, while 38.5 passes.
        assertEquals("42.0", ((TextView) temperature.findViewById(R.id.textview_constant_max_value)).getText().toString());
        assertEquals("37.0", field(temperature).getText().toString());
        field(temperature).setText("45");
        temperature.findViewById(R.id.button_survey_next).performClick();
        assertTrue(activity.errorDialog2.isShowing());
        activity.errorDialog2.dismiss();
        field(temperature).setText("38.5");
        next(activity, 4);

        // Page 6 is left without input, and the stored answers below have no entry under "6".
        field(page(activity, 5)).setText("2");
        next(activity, 5);
        next(activity, 6);
        field(page(activity, 7)).setText("Merci");
        page(activity, 7).findViewById(R.id.button_survey_next).performClick();
        // endShown is set once the last page's answer closes the survey.
        Jobs.waitFor(() -> activity.endShown);

        // 2 (Un peu) + 1 + 1 (Hanche, Dos) + 6 (intensity): 10, the analysis row from 8 on.
        assertEquals("Score de douleur : 10. Appelez le service si la douleur persiste.",
                ((TextView) activity.findViewById(R.id.textview_survey_end_message_important)).getText().toString());
        assertEquals("Un soignant vous recontactera.",
                ((TextView) activity.findViewById(R.id.textview_survey_end_message_information)).getText().toString());
        // The end screen replaces the pager.
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        JsonObject result = StubServer.start().store().find("surveyResults", "taskId", "TSK-SURVEY");
        // Answers are stored under the page number as a string. Page 4 holds the temperature typed
        // last, 38.5, not the refused 45.
        assertEquals("38.5", result.getAsJsonObject("answers").getAsJsonArray("4").get(0).getAsJsonObject().get("optionValue").getAsString());
        assertFalse(result.getAsJsonObject("answers").has("6"));
        // Closing the survey sets the stub task's status to 3.
        assertEquals(3, StubServer.start().store().find("tasks", "id", "TSK-SURVEY").get("taskStatus").getAsInt());

        // Closed, it is listed with the follow-up's archived surveys; its row opens it read-only with its answers.
        FollowUpListActivity followUp = Robolectric.buildActivity(FollowUpListActivity.class).setup().get();
        // Switches to the second tab without animation, then waits for its adapter's data and
        // view.
        followUp.pager.setCurrentItem(1, false);
        Jobs.waitFor(() -> followUp.surveyAdapter.surveys != null && followUp.surveyAdapter.getView() != null);
        RecyclerView archived = followUp.surveyAdapter.getView().findViewById(R.id.followup_chart_value_list_recycler);
        // The archived list holds three rows, and the third, index 2, is this survey.
        Jobs.waitFor(() -> archived.getChildCount() == 3);
        archived.getChildAt(2).performClick();
        SurveyActivity read = Robolectric.buildActivity(SurveyActivity.class, shadowOf(followUp).getNextStartedActivity()).setup().get();
        Jobs.waitFor(() -> read.pagerAdapter.getCount() == 8);
        // The read-only survey loads its results by task id.
        assertNotNull(StubServer.start().last("/Survey/SurveyResults/TSK-SURVEY"));
        assertTrue(read.pagerAdapter.readOnly);
        // Page 1 is read back with the option chosen earlier.
        assertEquals("Un peu", ((SurveyOption) ((SurveyItem) read.pagerAdapter.items.get(1)).getSelectedOptions().get(0)).getOptionText());
    }

    @Test
    public void anAnswerWithAMedicalInstructionShowsItBeforeTheNextPage() throws Exception {
        SignedInSession.signIn();
        SurveyActivity activity = open("TSK-SURVEY", 8);
        next(activity, 0);
        option(page(activity, 1), "Beaucoup").setChecked(true);
        page(activity, 1).findViewById(R.id.button_survey_next).performClick();
        // The instruction dialog appears after the answer's server call, so it is awaited.
        Jobs.waitFor(() -> activity.confirmDialog2 != null && activity.confirmDialog2.isShowing());
        assertEquals("Prenez le traitement antalgique prescrit.",
                ((TextView) activity.confirmDialog2.findViewById(R.id.text_dialog_medical_instructions)).getText().toString());
        // The pager stays on page 1 until the dialog is confirmed.
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.confirmDialog2.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.waitFor(() -> activity.viewPager.getCurrentItem() == 2);
    }
}
