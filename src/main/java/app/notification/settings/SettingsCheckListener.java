/*
 * Listener for a pair of channel boxes on NotificationActivity: after each change it may force
 * secondaryBox on, then stores secondaryBox's state in settingsViewModel and sends the settings.
 */
package app.notification.settings;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garrelia.prm.patient.screen.setting.NotificationActivity;

/** Keeps at least one of the two boxes ticked and stores the state of the second box. */
public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationActivity activity;
    public final int kind;
    public final CheckBox primaryBox;
    public final CheckBox secondaryBox;

    public SettingsCheckListener(NotificationActivity notificationActivity, CheckBox checkBox, CheckBox otherCheckBox, int kind) {
        this.kind = kind;
        this.activity = notificationActivity;
        this.primaryBox = checkBox;
        this.secondaryBox = otherCheckBox;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            // Kind 0 writes emailEnabled; every other kind writes smsEnabled, each from
            // secondaryBox.
            case 0:
                CheckBox checkBox = this.secondaryBox;
                // Example: the changed box goes off while primaryBox is also off, so secondaryBox
                // is ticked and the stored value is true. setChecked fires secondaryBox's own
                // listener, if one is attached, when its state changes.
                if (!checked && !this.primaryBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                NotificationActivity notificationActivity = this.activity;
                notificationActivity.settingsViewModel.emailEnabled = checkBox.isChecked();
                notificationActivity.sendSettings(notificationActivity.settingsViewModel);
                return;
            default:
                CheckBox otherBox = this.secondaryBox;
                if (!checked && !this.primaryBox.isChecked()) {
                    otherBox.setChecked(true);
                }
                NotificationActivity owner = this.activity;
                owner.settingsViewModel.smsEnabled = otherBox.isChecked();
                owner.sendSettings(owner.settingsViewModel);
                return;
        }
    }
}
