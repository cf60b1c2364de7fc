/*
 * Forwards a toggle's checked state to NotificationActivity.updateOptionalNotificationState for
 * the given activity. Kind 0 passes the state as is; any other kind passes its inverse.
 */
package app.notification.settings;

import android.widget.CompoundButton;

import com.garrelia.prm.patient.screen.setting.NotificationActivity;

public final class ActivityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationActivity activity;
    public final int kind;

    public ActivityToggleListener(NotificationActivity notificationActivity, int kind) {
        this.kind = kind;
        this.activity = notificationActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Example: with kind 1, ticking the box passes false.
        switch (this.kind) {
            case 0:
                NotificationActivity.updateOptionalNotificationState(this.activity, Boolean.valueOf(checked));
                return;
            default:
                NotificationActivity.updateOptionalNotificationState(this.activity, Boolean.valueOf(!checked));
                return;
        }
    }
}
