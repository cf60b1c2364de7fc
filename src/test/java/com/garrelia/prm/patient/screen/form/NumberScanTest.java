package com.garrelia.prm.patient.screen.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.auth.TextScanner;
import app.form3.EditTextFormItem;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.TextRecognitionShadow;

/**
 * The social-security number item of the admission form is filled from a photo of the card:
 * the camera's picture goes to ML Kit's recognizer (its stand-in here hands back the card's text)
 * and the app reads the number out of the recognized lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class NumberScanTest extends JobTest {

    @After
    public void forgetPictures() {
        TextRecognitionShadow.reset();
    }

    /** The camera writes a picture where the app asked, with the card's text for the recognizer. */
    private static void shoot(FormActivity activity, String... text) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TextRecognitionShadow.nextPicture(text);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The social-security number item of the identity category (item 13). */
    private static EditTextFormItem numberItem(FormActivity activity) throws Exception {
        FormActivityTest.categories(activity);
        FormActivityTest.openCategory(activity, 0, 10);
        return FormActivityTest.item(activity, 13);
    }

    @Test
    public void theNumberReadOnTheCardFillsTheItemAndIsSaved() throws Exception {
        FormActivity activity = FormActivityTest.open();
        EditTextFormItem number = numberItem(activity);
        // A child item of the page shows its scan button under its field, with a width to tap.
        int[] field = new int[2], button = new int[2];
        number.editText.getLocationInWindow(field);
        number.scanButton.getLocationInWindow(button);
        assertTrue(number.scanButton.isShown() && number.scanButton.getWidth() > 0);
        assertTrue(button[1] >= field[1] + number.editText.getHeight());
        number.scanButton.performClick();
        shoot(activity, "CARTE VITALE", "MARIE DURAND\n2 78 04 44 109 124 96\nDate de début 01/2020");
        Jobs.waitFor(() -> number.editText.length() > 0);
        assertEquals("2 78 04 44 109 124 96", number.editText.getText().toString());
        assertEquals(View.VISIBLE, number.scanButton.getVisibility());

        ((EditTextFormItem) FormActivityTest.item(activity, 11)).editText.setText("Leroy");
        ((app.form3.DateItemView) FormActivityTest.item(activity, 12)).onDateSet(null, 1978, 3, 12);
        activity.goToNextButton.performClick();
        FormActivityTest.waitForSave(activity, 1);
        assertEquals("2 78 04 44 109 124 96", FormActivityTest.storedValue(13));
    }

    @Test
    public void aPictureWithNoValidNumberEmptiesTheItemAndOffersToScanAgain() throws Exception {
        FormActivity activity = FormActivityTest.open();
        EditTextFormItem number = numberItem(activity);
        number.editText.setText("2 78 04");
        number.scanButton.performClick();
        // A number with a wrong key reads as no number.
        shoot(activity, "CARTE VITALE\n2 78 04 44 109 124 95");
        Jobs.waitFor(() -> number.scanAgainButton.getVisibility() == View.VISIBLE);
        assertEquals("", number.editText.getText().toString());
        assertEquals(View.GONE, number.scanButton.getVisibility());
        assertEquals(-1, ((app.form.FormController) activity.presenter).textScanner.mode);

        // Scanning again opens the camera again.
        number.scanAgainButton.performClick();
        assertEquals(View.VISIBLE, number.scanButton.getVisibility());
        shoot(activity, "2 78 04 44 109 124 96");
        Jobs.waitFor(() -> number.editText.length() > 0);
        assertEquals("2 78 04 44 109 124 96", number.editText.getText().toString());
    }

    @Test
    public void aSwissNumberIsCheckedByItsEan13Key() throws Exception {
        // The identity's number item asks a Swiss AVS number.
        FormActivityTest.stored(13).addProperty("answerDisplayType", 22);
        FormActivity activity = FormActivityTest.open();
        EditTextFormItem number = numberItem(activity);
        number.scanButton.performClick();
        shoot(activity, "AHV-Nr. / No AVS", "756.3482.0147.58");
        Jobs.waitFor(() -> number.editText.length() > 0);
        assertEquals("756.3482.0147.58", number.editText.getText().toString());
        assertTrue(number.isValid());
        // Typed with a wrong key, it is refused.
        number.editText.setText("756.3482.0147.52");
        assertFalse(number.isValid());
        assertEquals(View.VISIBLE, number.errorTextView.getVisibility());
    }

    @Test
    public void theScannerAcceptsOnlyANumberOfItsModeWithTheRightKey() {
        TextScanner scanner = new TextScanner();
        scanner.mode = 1;
        assertTrue(scanner.isValidNumber(" 2 78 04 44 109 124 96 "));
        assertFalse(scanner.isValidNumber("2 78 04 44 109 124 95"));
        assertFalse(scanner.isValidNumber("2780444109124 96"));
        // Born in Corsica: "2A" counts as 0 less 1000000.
        assertTrue(scanner.isValidNumber("1 85 05 2A 004 012 70"));
        assertFalse(scanner.isValidNumber("756.1234.5678.97"));
        scanner.mode = 2;
        assertTrue(scanner.isValidNumber("756.1234.5678.97"));
        assertFalse(scanner.isValidNumber("756.1234.5678.93"));
        assertFalse(scanner.isValidNumber("2 78 04 44 109 124 96"));
        scanner.mode = -1;
        assertFalse(scanner.isValidNumber("756.1234.5678.97"));
    }
}
