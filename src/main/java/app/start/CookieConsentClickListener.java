/*
 * A dialog button listener that records cookie consent as true under cookie_cnil and then passes
 * its position to StartActivity.handleViewClick. It ignores which button was pressed, so any
 * button it is set on records consent.
 */
package app.start;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.auth.AppPreferences;

import com.garrelia.prm.patient.screen.start.StartActivity;

public final class CookieConsentClickListener implements DialogInterface.OnClickListener {

    public final StartActivity activity;
    public final int position;

    public CookieConsentClickListener(StartActivity activity, int position){this.activity = activity; this.position = position;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = ((SharedPreferences) AppPreferences.getInstance().preferences).edit();
        editor.putBoolean("cookie_cnil", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the flag is already readable when handleViewClick runs.
        editor.apply();
        activity.handleViewClick(position);
    }

}
