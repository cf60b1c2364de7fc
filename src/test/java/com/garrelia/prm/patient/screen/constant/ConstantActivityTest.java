/*
 * Opens the temperature constant task and checks how the seek bar and the text field stay in step,
 * what saving sends, and how a value out of bounds is refused. open signs in, starts
 * ConstantActivity for TSK-CONSTANT and waits until the constant has loaded, since the bounds,
 * unit and default all come from it. The seek bar maps steps of 0.01 from the minimum, so a
 * progress p stands for 35.0 + p × 0.01. Each test saves through the menu item, and the result is
 * then checked in the stub server's requests, its constantValues table and the task's status.
 */
package com.garrelia.prm.patient.screen.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/** A medical-constant task, as the dashboard opens it (TaskItemViewHolder, CONSTANT_INPUT). */
@RunWith(RobolectricTestRunner.class)
public class ConstantActivityTest extends JobTest {

    /** Opens the temperature task TSK-CONSTANT once its constant is shown. */
    private static ConstantActivity open() throws Exception {
        SignedInSession.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstantActivity.class);
        intent.putExtra("EXTRA_CONTROLLER_TASK_ID", "TSK-CONSTANT");
        ConstantActivity activity = Robolectric.buildActivity(ConstantActivity.class, intent).setup().get();
        // Fields and the seek bar are only set up once the constant arrives from the server.
        Jobs.waitFor(() -> activity.medicalConstant != null);
        return activity;
    }

    private static JsonObject task(String id) {
        return StubServer.start().store().find("tasks", "id", id);
    }

    @Test
    public void theValueSetWithTheSeekBarOrTypedIsSentAndEndsTheTask() throws Exception {
        ConstantActivity activity = open();
        assertEquals("Prenez votre température", activity.orderText.getText().toString());
        assertEquals("°C", ((TextView) activity.findViewById(R.id.textview_constant_unit)).getText().toString());
        assertEquals("35.0", ((TextView) activity.findViewById(R.id.textview_constant_min_value)).getText().toString());
        assertEquals("42.0", ((TextView) activity.findViewById(R.id.textview_constant_max_value)).getText().toString());
        assertEquals("37.0", activity.valueEditText.getText().toString());
        // 35.0 to 42.0 by 0.01: 700 steps, the default 37.0 at step 200 (the maximum is set first).
        assertEquals(700, activity.valueSeekBar.getMax());
        // The default 37.0 sits at (37.0 − 35.0) / 0.01 = 200 steps.
        assertEquals(200, activity.valueSeekBar.getProgress());

        // The listener is called directly with fromUser true, as a drag would call it: 250 steps
        // give 35.0 + 2.50 = 37.5.
        shadowOf(activity.valueSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.valueSeekBar, 250, true);
        assertEquals("37.5", activity.valueEditText.getText().toString());
        activity.valueEditText.setText("38.2");
        // Typing moves the bar the other way: (38.2 − 35.0) / 0.01 = 320.
        assertEquals(320, activity.valueSeekBar.getProgress());

        shadowOf(activity).clickMenuItem(R.id.constant_menu_save);
        // A successful save finishes the screen.
        Jobs.waitFor(activity::isFinishing);
        // The typed value is sent as text with the task id, stored once, and the task moves to
        // status 3.
        assertEquals("{\"inputValue\":\"38.2\",\"taskId\":\"TSK-CONSTANT\"}", StubServer.start().last("/FollowUp/SetConstantInputValue").body);
        JsonElement saved = StubServer.start().store().table("constantValues").get(0);
        assertEquals("38.2", saved.getAsJsonObject().get("value").getAsString());
        assertEquals(3, task("TSK-CONSTANT").get("taskStatus").getAsInt());
    }

    @Test
    public void theSeekBarStaysOnTheStepItIsDraggedTo() throws Exception {
        ConstantActivity activity = open();
        // Setting the progress before calling the listener mirrors a real drag, where the bar
        // already holds the new step.
        activity.valueSeekBar.setProgress(230);
        shadowOf(activity.valueSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.valueSeekBar, 230, true);
        // 230 steps give 35.0 + 2.30 = 37.3, and writing that back into the field must map to 230
        // again rather than moving the bar by a step.
        assertEquals("37.3", activity.valueEditText.getText().toString());
        // The value written back in the field points at the same step.
        assertEquals(230, activity.valueSeekBar.getProgress());
    }

    @Test
    public void aValueOutOfTheConstantsBoundsIsRefusedAndTheTaskStays() throws Exception {
        ConstantActivity activity = open();
        // 43.5 is above the 42.0 maximum.
        activity.valueEditText.setText("43.5");
        // The seek bar stops at its end; the typed value is kept as it is.
        assertEquals(700, activity.valueSeekBar.getProgress());
        shadowOf(activity).clickMenuItem(R.id.constant_menu_save);
        // The wait ends once the request has been made and an alert other than the save dialog is
        // showing, which is the refusal.
        Jobs.waitFor(() -> StubServer.start().last("/FollowUp/SetConstantInputValue") != null
                && ShadowAlertDialog.getLatestAlertDialog() != activity.saveDialog
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The screen stays open, nothing is stored, and the task keeps status 2.
        assertFalse(activity.isFinishing());
        assertFalse(activity.saveDialog.isShowing());
        assertEquals("43.5 is out of bounds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(StubServer.start().store().table("constantValues").isEmpty());
        assertEquals(2, task("TSK-CONSTANT").get("taskStatus").getAsInt());
    }
}
