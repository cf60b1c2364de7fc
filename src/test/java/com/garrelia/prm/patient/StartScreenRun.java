/*
 * Renders the launcher screen to a PNG rather than asserting anything. It looks up the activity
 * the manifest marks as launcher, then builds, starts and shows it while the stub server runs. The
 * main looper then runs for two seconds of virtual time so posted work can settle. Finally the
 * decor view is drawn into a bitmap and written to target/start-screen.png. NATIVE graphics mode
 * lets the drawing produce real pixels. The server is stopped in finally even when a step throws.
 */
package com.garrelia.prm.patient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Not a test: starts the app in Robolectric from its manifest's launcher, with the stub server,
 * and saves what the screen shows as target/start-screen.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenRun {

    @Test
    public void run() throws Exception {
        StubServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first match is taken. If the manifest has no launcher entry, get(0) throws.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().visible().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            View root = activity.getWindow().getDecorView();
            // The decor view has been laid out because visible() attached the window, and
            // createBitmap needs a width and height above zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory of the test run.
            File out = new File("target/start-screen.png");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }
}
