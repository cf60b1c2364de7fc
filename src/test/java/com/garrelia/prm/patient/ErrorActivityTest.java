/*
 * Checks the app's crash path from end to end under Robolectric. An exception thrown on a plain
 * thread reaches the Application's uncaught-exception hook. That hook starts the crash screen in a
 * new, cleared task and kills the process. The crash screen then shows the unknown-error message,
 * and its button goes back to the start screen. The @After step waits for pending app calls and
 * clears the process-wide holders, because each test gets a new Application.
 */
package com.garrelia.prm.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.garrelia.prm.patient.screen.start.StartActivity;
import com.sainthilaire.prm.patient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The crash screen, started by the Application's uncaught-exception hook. */
@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    @After
    public void forgetSession() throws InterruptedException {
        Jobs.forgetSession();
    }

    @Test
    public void anUncaughtExceptionShowsTheCrashScreenWhoseButtonRestartsTheApp() throws InterruptedException {
        // The thread sets no handler of its own, so the exception goes to the default handler the
        // Application installed. Joining it means the hook has finished before anything is
        // checked.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
        // Each flag bit is tested on its own, so an intent carrying only one of the two fails.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // ShadowProcess records the kill instead of ending the test JVM, so the test can go on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The screen is built from the exact intent the hook started, so whatever the hook put in
        // it reaches the screen.
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.network_error_message_unknown),
                ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
        activity.findViewById(R.id.reboot).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
