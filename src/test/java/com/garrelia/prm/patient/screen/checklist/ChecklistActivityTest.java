/*
 * Opens a checklist task and answers its groups through the real views, checking each request the
 * stub server receives and what the screens show. open starts ChecklistActivity for a task id,
 * waits until the expected number of group cards is laid out, and closes the introduction dialog.
 * openGroup taps a card and waits for the sheet's items, and choose checks a radio button by its
 * text. The group list and the sheet are found in the framework fragment manager, while the
 * feedback dialog is in the support one. The first test covers answering, feedback, edit mode and
 * reopening. The second covers the validate button and the end of the task.
 */
package com.garrelia.prm.patient.screen.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.checklist.item.ChecklistItemQuestionView;
import app.checklist.item.ChecklistItemReadOnlyView;
import app.checklist.item.ChecklistItemValidatingView;
import app.checklist.item.ChecklistItemWarningView;
import checklist.anim.ChecklistGroupDetailFragment;
import checklist.anim.ChecklistListFragment;
import checklist.anim.FeedbackDialogFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** A checklist task, as the dashboard opens it (TaskItemViewHolder, FILL_CHECKLIST). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ChecklistActivityTest extends JobTest {

    private static ChecklistActivity open(String taskId, int groups) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChecklistActivity.class);
        // The task id is passed under the same extra key the dashboard uses to open a task.
        intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
        ChecklistActivity activity = Robolectric.buildActivity(ChecklistActivity.class, intent).setup().get();
        // The check on the child count makes sure every group card is laid out before a test reads
        // titles or taps a card.
        Jobs.waitFor(() -> list(activity) != null && list(activity).groupList.getChildCount() == groups);
        // The introduction dialog is closed before returning, so each test starts on the bare
        // group list.
        activity.introductionDialog.dismiss();
        return activity;
    }

    private static ChecklistListFragment list(ChecklistActivity activity) {
        // The list and the sheet are framework fragments, so getFragmentManager is used here
        // rather than the support manager.
        return (ChecklistListFragment) activity.getFragmentManager().findFragmentByTag(ChecklistActivity.checklistDialogFragmentTag);
    }

    private static ChecklistGroupDetailFragment sheet(ChecklistActivity activity) {
        return (ChecklistGroupDetailFragment) activity.getFragmentManager().findFragmentByTag(ChecklistActivity.checklistSheetFragmentTag);
    }

    private static String groupTitle(ChecklistActivity activity, int position) {
        return ((TextView) list(activity).groupList.getChildAt(position).findViewById(R.id.text_checklist_group_item_title)).getText().toString();
    }

    /** Taps a group's card and waits for its sheet to show its items. */
    private static ChecklistGroupDetailFragment openGroup(ChecklistActivity activity, int position, int items) throws Exception {
        list(activity).groupList.getChildAt(position).findViewById(R.id.card_checklist_group_item).performClick();
        // The sheet's views are built after the tap, so the wait needs itemsLayout to exist and to
        // hold the expected number of items.
        Jobs.waitFor(() -> sheet(activity) != null && sheet(activity).itemsLayout != null && sheet(activity).itemsLayout.getChildCount() == items);
        return sheet(activity);
    }

    private static void choose(ChecklistGroupDetailFragment sheet, int item, String option) {
        ChecklistItemQuestionView view = (ChecklistItemQuestionView) sheet.itemsLayout.getChildAt(item);
        // Buttons are matched by their visible text, and setChecked fires the group's listener,
        // which saves the answer.
        for (int i = 0; i < view.radioGroup.getChildCount(); i++) {
            CompoundButton button = (CompoundButton) view.radioGroup.getChildAt(i);
            if (button.getText().toString().equals(option)) {
                button.setChecked(true);
                return;
            }
        }
        // If no button has that text, the test fails with the option as the message.
        throw new AssertionError(option);
    }

    private static JsonObject task(String id) {
        return StubServer.start().store().find("tasks", "id", id);
    }

    @Test
    public void answeringAGroupSavesItsAnswersChangesItsStateAndGivesItsFeedback() throws Exception {
        SignedInSession.signIn();
        ChecklistActivity activity = open("TSK-CHECKLIST", 2);
        assertEquals("Préparation à l'opération", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Douche préopératoire", groupTitle(activity, 0));
        assertEquals("Jeûne", groupTitle(activity, 1));
        // Validation stays disabled while any group is unanswered.
        assertFalse(list(activity).validButton.isEnabled());

        ChecklistGroupDetailFragment sheet = openGroup(activity, 0, 2);
        // "Non" is option 2 of item 11; the answer is saved and then a feedback dialog opens under
        // checklistFragmentTag.
        choose(sheet, 0, "Non");
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ChecklistActivity.checklistFragmentTag) != null);
        assertEquals("{\"itemNo\":11,\"optionNo\":2,\"optionValue\":\"non\"}", StubServer.start().last("/CheckList/SaveAnswer").body);
        FeedbackDialogFragment feedback = (FeedbackDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChecklistActivity.checklistFragmentTag);
        Jobs.waitFor(() -> feedback.messageView != null && feedback.messageView.getText().length() > 0);
        assertEquals("Prenez la douche au savon antiseptique avant de venir à la clinique.", feedback.messageView.getText().toString());
        // With one item still open, the group shows its incomplete text.
        assertEquals("Douche à compléter", sheet.titleView.getText().toString());
        feedback.dismiss();

        // The hour item is a validating view, so its text is only sent when the save button is
        // pressed.
        ChecklistItemValidatingView hour = (ChecklistItemValidatingView) sheet.itemsLayout.getChildAt(1);
        hour.editText.setText("20:30");
        hour.saveButton.performClick();
        // With both items answered, the title changes to the group's "not done" text, since the
        // first answer was "Non".
        Jobs.waitFor(() -> "Douche non faite".equals(sheet.titleView.getText().toString()));
        assertEquals("{\"itemNo\":12,\"optionNo\":1,\"optionValue\":\"20:30\"}", StubServer.start().last("/CheckList/SaveAnswer").body);
        // The edit button shows only once the group is complete.
        assertEquals(View.VISIBLE, sheet.editFab.getVisibility());

        // The completed group goes back into edit mode, its answer changes, and it leaves edit mode.
        sheet.editFab.performClick();
        // The first tap asks the server to put group 1 in edit mode (status=true), and the group's
        // status becomes 4.
        Jobs.waitFor(() -> sheet.group.status == 4);
        assertEquals("groupId=1&status=true", StubServer.start().last("/CheckList/EditGroupEdition").query);
        choose(sheet, 0, "Oui");
        Jobs.waitFor(() -> "{\"itemNo\":11,\"optionNo\":1,\"optionValue\":\"oui\"}".equals(StubServer.start().last("/CheckList/SaveAnswer").body));
        // The second tap leaves edit mode (status=false), and the title follows the new "Oui"
        // answer.
        sheet.editFab.performClick();
        Jobs.waitFor(() -> "Douche faite".equals(sheet.titleView.getText().toString()));
        assertEquals("groupId=1&status=false", StubServer.start().last("/CheckList/EditGroupEdition").query);

        // What was saved is what the checklist shows when opened again.
        ChecklistActivity again = open("TSK-CHECKLIST", 2);
        // A fresh screen reads back the saved answers, so the group is already shown as done.
        assertEquals("Douche faite", groupTitle(again, 0));
        // The task stays to do (on the dashboard) until the checklist is validated.
        assertEquals(1, task("TSK-CHECKLIST").get("taskStatus").getAsInt());
    }

    @Test
    public void validatingIsRefusedUntilEveryGroupIsAnsweredThenEndsTheTask() throws Exception {
        // luc.moreau's checklist has a single group of three items: a question, a drop-down and a
        // date.
        SignedInSession.signIn("luc.moreau", "Parc-2028!", 1);
        ChecklistActivity activity = open("TSK-LUC-CHECKLIST", 1);
        assertFalse(list(activity).validButton.isEnabled());
        ChecklistGroupDetailFragment sheet = openGroup(activity, 0, 3);
        choose(sheet, 0, "Oui");
        // The check on the enabled state waits until the save has happened and the sending dialog
        // has closed.
        Jobs.waitFor(() -> StubServer.start().last("/CheckList/SaveAnswer") != null && !activity.sendDialog.isShowing());
        assertFalse(list(activity).validButton.isEnabled());

        ((ChecklistItemWarningView) sheet.itemsLayout.getChildAt(1)).spinner.setSelection(2);
        // Drop-down position 2 maps to option 2, whose value is "taxi".
        Jobs.waitFor(() -> "{\"itemNo\":2,\"optionNo\":2,\"optionValue\":\"taxi\"}".equals(StubServer.start().last("/CheckList/SaveAnswer").body));
        // The date item asks the date, then the time, as the system's pickers would give them.
        ChecklistItemReadOnlyView date = (ChecklistItemReadOnlyView) sheet.itemsLayout.getChildAt(2);
        // The pick button opens a date picker; setting the date opens a time picker; the two are
        // then combined.
        date.pickButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // DatePicker months start at 0, so month 0 is January and the answer reads 20/01/2027
        // 09:30.
        date.onDateSet(null, 2027, 0, 20);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        date.onTimeSet(null, 9, 30);
        // The last answer enables validation.
        Jobs.waitFor(() -> list(activity).validButton.isEnabled());
        assertEquals("{\"itemNo\":3,\"optionNo\":1,\"optionValue\":\"20/01/2027 09:30\"}", StubServer.start().last("/CheckList/SaveAnswer").body);
        list(activity).validButton.performClick();
        // Validation shows the confirmation dialog once the request has been made, and the server
        // marks the task with status 3.
        Jobs.waitFor(() -> activity.validatedDialog.isShowing());
        assertTrue(StubServer.start().last("/CheckList/ValidateCheckList") != null);
        assertEquals(3, task("TSK-LUC-CHECKLIST").get("taskStatus").getAsInt());
        // The drop-down's answer went once, though the sheet showed it again after each save.
        assertEquals(1, StubServer.start().requests().stream()
                .filter(sent -> sent.path.endsWith("/CheckList/SaveAnswer") && sent.body.contains("\"itemNo\":2,")).count());
    }
}
