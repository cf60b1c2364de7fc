/*
 * Handles a change on one channel box of an optional notification row. It writes the new value
 * into the matching entry of the activity's settingsViewModel.optionalPreferences, sends the
 * settings, and re-ticks the box if both channels are now off. Kind 0 drives the SMS box, any
 * other kind the email box.
 */
package app.notification.settings;

import android.widget.CompoundButton;

import com.garrelia.prm.patient.screen.setting.NotificationActivity;

/** Stores one channel of an optional notification group and keeps at least one channel ticked. */
public final class OptionalPreferenceListener implements CompoundButton.OnCheckedChangeListener {
    public final OptionalNotificationAdapter adapter;
    public final OptionalViewHolder holder;
    public final int kind;
    public final int position;

    public OptionalPreferenceListener(OptionalNotificationAdapter optionalNotificationAdapter, int position, OptionalViewHolder optionalViewHolder, int kind) {
        this.kind = kind;
        this.adapter = optionalNotificationAdapter;
        this.position = position;
        this.holder = optionalViewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            case 0:
                OptionalNotificationAdapterCallbacks optionalNotificationAdapterCallbacks = this.adapter.callbacks;
                int i = this.position;
                // callbacks is cast to NotificationActivity, so any other implementation fails
                // here with ClassCastException.
                NotificationActivity notificationActivity = (NotificationActivity) optionalNotificationAdapterCallbacks;
                notificationActivity.settingsViewModel.optionalPreferences.get(i).setSms(checked);
                notificationActivity.sendSettings(notificationActivity.settingsViewModel);
                // Re-ticking fires this listener again with true. With email off, unticking SMS
                // stores false and sends; then the forced tick stores true and sends a second
                // time, so SMS ends up on.
                if (!checked) {
                    OptionalViewHolder optionalViewHolder = this.holder;
                    if (!optionalViewHolder.emailBox.isChecked()) {
                        optionalViewHolder.smsBox.setChecked(true);
                        return;
                    }
                    return;
                }
                return;
            default:
                OptionalNotificationAdapterCallbacks adapterCallbacks = this.adapter.callbacks;
                int index = this.position;
                NotificationActivity owner = (NotificationActivity) adapterCallbacks;
                owner.settingsViewModel.optionalPreferences.get(index).setMail(checked);
                owner.sendSettings(owner.settingsViewModel);
                if (!checked) {
                    OptionalViewHolder viewHolder = this.holder;
                    if (!viewHolder.smsBox.isChecked()) {
                        viewHolder.emailBox.setChecked(true);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
