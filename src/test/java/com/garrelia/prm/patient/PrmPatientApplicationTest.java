/*
 * Checks the wipe in PrmPatientApplication.onCreate. The preferences record the flavor, build type
 * and version. When a recorded value differs from the running build, the preferences and the cache
 * directory are cleared and the running build is recorded. restartWith plants a marker preference,
 * a changed record and a cache file, then calls onCreate again on the same Application to act as a
 * new start.
 */
package com.garrelia.prm.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.auth.AppPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up rule that wipes stored data left by another flavor or build type. */
@RunWith(RobolectricTestRunner.class)
public class PrmPatientApplicationTest {

    private static SharedPreferences preferences() {
        return (SharedPreferences) AppPreferences.getInstance().preferences;
    }

    private static void restartWith(String key, String recorded) throws Exception {
        PrmPatientApplication application = (PrmPatientApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so these values are in place before onCreate reads them.
        preferences().edit().putBoolean("cookie_cnil", true).putString(key, recorded).commit();
        // createNewFile returns false if the file already exists, which is harmless because only
        // its presence is checked.
        new File(application.getCacheDir(), "report.pdf").createNewFile();
        application.onCreate();
    }

    @Test
    public void anotherFlavorOrBuildTypeWipesPreferencesAndCache() throws Exception {
        restartWith("flavor", "OtherFlavor");
        assertFalse(preferences().contains("cookie_cnil"));
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf").exists());
        // This build is recorded for the next start.
        assertEquals("SampleFlavor", preferences().getString("flavor", null));
        assertEquals("production", preferences().getString("buildtype", null));
        assertEquals(395, preferences().getInt("version", -1));

        // The first restart recorded the right flavor, so here only the build type differs, and
        // that alone must still trigger the wipe.
        restartWith("buildtype", "debug");
        assertFalse(preferences().contains("cookie_cnil"));
    }

    @Test
    public void theSameBuildKeepsItsData() throws Exception {
        // Robolectric's own start of the Application has already recorded this build, so writing
        // the same flavor leaves nothing different.
        restartWith("flavor", "SampleFlavor");
        assertTrue(preferences().getBoolean("cookie_cnil", false));
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf").exists());
    }
}
