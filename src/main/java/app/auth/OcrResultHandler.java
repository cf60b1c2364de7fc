package app.auth;

import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class OcrResultHandler implements z2.e_2, z2.d_2 {
    public final TextScanner listener;

    public OcrResultHandler(TextScanner textScanner) {
        this.listener = textScanner;
    }

    // Passes the first recognized text that the scanner accepts; otherwise resets the scanner.
    @Override
    public void h(Object result) {
        TextScanner scanner = this.listener;
        a7.e_2 collector = (a7.e_2) result;
        scanner.getClass();
        outer:
        for (Iterator outerIterator = Collections.unmodifiableList(collector.a).iterator(); outerIterator.hasNext(); ) {
            a7.d_2 listRecord = (a7.d_2) outerIterator.next();
            List items;
            synchronized (listRecord) {
                items = listRecord.c;
            }
            if (items.size() > 1) {
                Iterator innerIterator = items.iterator();
                a7.c_2 base;
                String label;
                do {
                    if (!innerIterator.hasNext()) {
                        continue outer;
                    }
                    base = (a7.b_2) innerIterator.next();
                    label = base.b();
                    Log.i("OCR Debug", label);
                } while (!scanner.isValidNumber(label));
                scanner.showResult(base.b());
            } else {
                String label = listRecord.b();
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

    /**
     * A failed recognition resets the scanner just as when no valid text is found.
     */
    @Override
    public void l(Exception e) {
        TextScanner scanner = this.listener;
        scanner.clearResources();
        scanner.mode = -1;
    }
}
