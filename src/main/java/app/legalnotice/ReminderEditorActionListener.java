/*
 * Sends the keyboard's Done action on the reminder field to
 * ActivationReminderFragment.submitReminder and consumes the event; any other action returns false
 * so default handling continues.
 */
package app.legalnotice;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class ReminderEditorActionListener implements TextView.OnEditorActionListener {
    public final ActivationReminderFragment fragment;

    public ReminderEditorActionListener(ActivationReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submitReminder();
            return true;
        }
        return false;
    }
}
