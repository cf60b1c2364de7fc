/*
 * After each edit, onTextSettled is called with the text last seen by onTextChanged. The other
 * callbacks are final, so subclasses only implement onTextSettled.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextChangeWatcher implements TextWatcher {
    public CharSequence lastText;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        onTextSettled(lastText);
    }

    public abstract void onTextSettled(CharSequence text);
}
