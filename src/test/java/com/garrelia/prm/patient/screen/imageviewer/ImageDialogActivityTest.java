/*
 * One Robolectric test starts the image viewer three times, once for each action it handles, each
 * time with the extra that action reads, and checks the bitmap that ends up on screen. The shown
 * helper builds the intent and waits until the progress bar is GONE. It then requires the image
 * view to be VISIBLE before it returns the bitmap.
 */
package com.garrelia.prm.patient.screen.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.auth.ReportManager;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;

/**
 * The image viewer shows a message's image, a local image file and the stay's QR code, each
 * from the intent its caller builds (MessagingActivity, AttachmentPresenter.openFile,
 * CourseActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDialogActivityTest extends JobTest {

    /**
     * The cast to BitmapDrawable fails the test if the viewer shows anything other than a bitmap.
     */
    private static Bitmap shown(String action, String extra, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDialogActivity.class).setAction(action).putExtra(extra, value);
        ImageDialogActivity activity = Robolectric.buildActivity(ImageDialogActivity.class, intent).setup().get();
        Jobs.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
    }

    @Test
    public void showsAMessageImageALocalFileAndTheStayQrCode() throws Exception {
        SignedInSession.signIn();
        Bitmap message = shown("ACTION_MESSAGE_IMAGE", "EXTRA_MESSAGE_ID", "MSG-3");
        // A width of 8 matches the image the stub serves for MSG-3, which tells it apart from the
        // local file below.
        assertEquals(8, message.getWidth());
        // Kept under the name the answer's Content-Disposition gives (filename="exercices.png").
        assertTrue(new File(ReportManager.getInstance().getUserDir(7), "exercices.png").exists());

        // A 12 by 12 PNG is written into the cache dir, so its width of 12 proves the local file
        // and not an earlier image was shown.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(12, shown("ACTION_FILE_IMAGE", "EXTRA_FILE_PATH", local.getAbsolutePath()).getWidth());

        // The QR code is only checked for being square, and the request to the stay's QR endpoint
        // must have been answered 200.
        Bitmap code = shown("ACTION_QRCODE_IMAGE", "EXTRA_PATIENTSTAY_ID", "STAY-0001");
        assertEquals(code.getWidth(), code.getHeight());
        assertEquals(200, StubServer.start().last("/Account/PatientStayQRCode").status);
    }
}
