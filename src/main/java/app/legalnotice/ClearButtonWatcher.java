/*
 * Shows or hides one of three password clear buttons as its text field gains or loses text; mode
 * picks which button the watcher drives.
 */
package app.legalnotice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sainthilaire.prm.patient.R;

public final class ClearButtonWatcher implements TextWatcher {
    /**
     * view is searched for the chosen clear button on every change, so it must contain that
     * button's id.
     */
    public final View view;
    public final int mode;

    public ClearButtonWatcher(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int visibility;

        // Mode 0 drives the new-password button, 1 the confirm-password button, and any other
        // value the old-password button. A button is VISIBLE while there is at least one character
        // and GONE when the text is empty, so deleting the last character hides it.
        switch (mode) {
            case 0:
                visibility = (s.length() > 0) ? View.VISIBLE : View.GONE;
                view.findViewById(R.id.button_fragmentchangepwd_clear_newpassword).setVisibility(visibility);
                break;
            case 1:
                visibility = (s.length() > 0) ? View.VISIBLE : View.GONE;
                view.findViewById(R.id.button_fragmentchangepwd_clear_confirmpassword).setVisibility(visibility);
                break;
            default:
                visibility = (s.length() > 0) ? View.VISIBLE : View.GONE;
                view.findViewById(R.id.button_fragmentchangepwd_clear_oldpassword).setVisibility(visibility);
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
