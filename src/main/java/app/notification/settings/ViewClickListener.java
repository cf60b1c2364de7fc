/*
 * Click handler for NotificationActivity. Kind 0 shows or hides acceptDeclineContainer; any other
 * kind sends the current settings, hides that container, and shows the optional notification list
 * only while optionalEnabled is true.
 */
package app.notification.settings;

import android.view.View;

import com.garrelia.prm.patient.screen.setting.NotificationActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final NotificationActivity activity;
    public final int kind;

    public ViewClickListener(NotificationActivity notificationActivity, int kind) {
        this.kind = kind;
        this.activity = notificationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                View container = this.activity.acceptDeclineContainer;
                // Switches between VISIBLE and GONE; any other state, such as INVISIBLE,
                // becomes VISIBLE.
                container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            default:
                NotificationActivity notificationActivity = this.activity;
                // the current value is stored again unchanged before sending
                boolean optionalEnabled = notificationActivity.settingsViewModel.optionalEnabled;
                notificationActivity.settingsViewModel.optionalEnabled = optionalEnabled;
                // Sending comes before the views change, and the list's visibility follows the
                // stored flag, not the button pressed.
                notificationActivity.sendSettings(notificationActivity.settingsViewModel);
                notificationActivity.acceptDeclineContainer.setVisibility(View.GONE);
                notificationActivity.optionalNotificationRecyclerView.setVisibility(notificationActivity.settingsViewModel.optionalEnabled ? View.VISIBLE : View.GONE);
                return;
        }
    }
}
