/*
 * Reformats editable text after each change by stripping its separators and inserting them again
 * at fixed places. The symbol value picks the pattern: 0 groups with dots, and any other value
 * groups with spaces. The update flag stops the rewrite from reacting to its own replace call.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

public class GroupingTextWatcher implements TextWatcher {
    /**
     * True only while this watcher is writing the text back.
     */
    public boolean update;
    public final int symbol;
    public StringBuilder stringBuilder = new StringBuilder();

    public GroupingTextWatcher(int symbol) {
        this.update = false;
        this.symbol = symbol;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace fires afterTextChanged again, and returning here stops that from recursing
        // endlessly.
        if (update) {
            return;
        }

        String str;

        switch(symbol) {
            // Formats the text as XXX.XXXX.XXXX.XX
            case 0:
                // Only dots are stripped, so other characters stay, and text past the last group
                // is kept unbroken.
                str = s.toString().replace(".", "");
                final int newCount = str.length();


                // stringBuilder is reused for every edit, so it is cleared first; it is
                // created once with the field.
                stringBuilder.setLength(0);
                stringBuilder.append(str);

                if (newCount > 3) {
                    // Insert points count the dots already added: 3, then 7+1, then 11+2. Example:
                    // 123456789012 becomes 123.4567.8901.2.
                    stringBuilder.insert(3, ".");
                }
                if (newCount > 7) {
                    stringBuilder.insert(8, ".");
                }
                if (newCount > 11) {
                    stringBuilder.insert(13, ".");
                }

                update = true;
                s.replace(0, s.length(), stringBuilder.toString());
                update = false;
                break;
            // Formats the text as X XX XX XX XXX XXX XX
            default:
                str = s.toString().replace(" ", "");
                final int lenght = str.length();


                stringBuilder.setLength(0);
                stringBuilder.append(str);

                if (lenght > 1) {
                    // Each offset grows by one for every space already inserted, giving groups of
                    // 1, 2, 2, 2, 3, 3 and the rest. Example: 123456789012345 becomes 1 23 45 67
                    // 890 123 45.
                    stringBuilder.insert(1, " ");
                }
                if (lenght > 3) {
                    stringBuilder.insert(4, " ");
                }
                if (lenght > 5) {
                    stringBuilder.insert(7, " ");
                }
                if (lenght > 7) {
                    stringBuilder.insert(10, " ");
                }
                if (lenght > 10) {
                    stringBuilder.insert(14, " ");
                }
                if (lenght > 13) {
                    stringBuilder.insert(18, " ");
                }

                update = true;
                s.replace(0, s.length(), stringBuilder.toString());
                update = false;
        }
    }
}
