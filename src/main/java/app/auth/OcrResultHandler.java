/*
 * Receives the outcome of an ML Kit text recognition task and hands it to a TextScanner. Blocks
 * are checked in recognition order: a block with several lines has each line tested with
 * isValidNumber, while a block of one line or none is tested as a whole. The first accepted text
 * goes to showResult; when none is found, the scanner's mode becomes -1 and clearResources runs,
 * and a failed task calls onScanFailed.
 */
package app.auth;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class OcrResultHandler implements OnSuccessListener<Text>, OnFailureListener {
    public final TextScanner listener;

    public OcrResultHandler(TextScanner textScanner) {
        this.listener = textScanner;
    }

    // Passes the first recognized text that the scanner accepts; otherwise resets the scanner.
    @Override
    public void onSuccess(Text result) {
        TextScanner scanner = this.listener;
        // Throws NullPointerException here when the handler holds a null scanner.
        scanner.getClass();
        outer:
        for (Iterator outerIterator = Collections.unmodifiableList(result.getTextBlocks()).iterator(); outerIterator.hasNext(); ) {
            Text.TextBlock listRecord = (Text.TextBlock) outerIterator.next();
            List items = listRecord.getLines();
            if (items.size() > 1) {
                Iterator innerIterator = items.iterator();
                Text.Line base;
                String label;
                do {
                    if (!innerIterator.hasNext()) {
                        // The lines ran out without a match, so the search moves on to the next
                        // block.
                        continue outer;
                    }
                    base = (Text.Line) innerIterator.next();
                    label = base.getText();
                    Log.i("OCR Debug", label);
                } while (!scanner.isValidNumber(label));
                scanner.showResult(base.getText());
            } else {
                String label = listRecord.getText();
                Log.i("OCR Debug", label);
                if (!scanner.isValidNumber(label)) {
                    continue;
                }
                scanner.showResult(label);
            }
            return;
        }
        scanner.mode = -1;
        scanner.clearResources();
    }

    @Override
    public void onFailure(Exception e) {
        this.listener.onScanFailed();
    }
}
