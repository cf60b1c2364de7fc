/*
 * Holds an ML Kit text recognizer and the state of one scan: a weakly referenced result view, the
 * captured bitmap and a mode that picks the number format isValidNumber accepts. showResult and
 * clearResources both end a scan by recycling the bitmap and dropping the view reference.
 * onScanFailed also sets mode to -1, after which every number is rejected.
 */
package app.auth;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.form3.ScanResultView;
import app.util.InputValidators;

import com.google.mlkit.vision.text.TextRecognizer;

import java.lang.ref.WeakReference;

public final class TextScanner {
    public TextRecognizer recognizer;
    /**
     * Weak, so the scanner does not keep the result view alive; each use checks get() for null.
     */
    public WeakReference<ScanResultView> viewRef;
    public Bitmap bitmap;
    /** Neither set nor read by the app; the class it held is not in the sources. */
    public Object listener;
    /**
     * Values 1 and 2 select the accepted number format; any other value makes isValidNumber return
     * false.
     */
    public int mode;

    /**
     * Clears the shown result, then frees the bitmap and the view reference; System.gc only
     * requests a collection.
     */
    public final void clearResources() {
        if (viewRef != null && viewRef.get() != null) {
            ScanResultView scanResultView = viewRef.get();
            scanResultView.clearResult();
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        System.gc();
    }

    public final void onScanFailed() {
        clearResources();
        mode = -1;
    }

    public final void showResult(String result) {
        if (viewRef != null && viewRef.get() != null) {
            ScanResultView scanResultView = viewRef.get();
            // Text is set only on a shown view, but the progress and result visibility switch
            // either way, so the view never stays in its loading state.
            if(scanResultView.isShown()){
                scanResultView.resultText.setText(result);
            }
            scanResultView.progressView.setVisibility(View.GONE);
            scanResultView.resultContainer.setVisibility(View.VISIBLE);
        }
        // Releases the scan's bitmap and view as clearResources does, but keeps the result just
        // shown.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        System.gc();
    }

    public final boolean isValidNumber(String number) {
        boolean numberValid;
        // A null number throws NullPointerException here.
        number = number.trim();
        if (mode == 1) {
            if (number.length() != 21) {
                numberValid = false;
            } else {
                numberValid = !TextUtils.isEmpty(number)
                        && number.matches("^([0-9]{1}) ([0-9]{2}) ([0-9]{2}) (2[AB]|[0-9]{2}) ([0-9]{3}) ([0-9]{3}) ([0-9]{2})$")
                        && InputValidators.isValidNumberCheck(number);
            }
        } else if (mode == 2) {
            if (number.length() != 16) {
                numberValid = false;
            } else {
                numberValid = !TextUtils.isEmpty(number)
                        && number.matches("^([0-9]{3})\\.([0-9]{4})\\.([0-9]{4})\\.([0-9]{2})$")
                        && InputValidators.isValidCheckDigit(number);
            }
        } else {
            numberValid = false;
        }
        return numberValid;
    }
}
