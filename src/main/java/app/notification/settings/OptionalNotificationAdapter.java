/*
 * Shows one row per optional notification group, with a name plus email and SMS boxes whose states
 * come from preferences; a change to a box runs an OptionalPreferenceListener for that row.
 * preferences must be set before the list is shown, and callbacks must be a NotificationActivity,
 * as the listener casts it.
 */
package app.notification.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.OptionalNotificationPreferences;
import com.sainthilaire.prm.patient.R;

import java.util.List;

public final class OptionalNotificationAdapter extends RecyclerView.Adapter {
    public OptionalNotificationAdapterCallbacks callbacks;
    public List<OptionalNotificationPreferences> preferences;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.preferences.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OptionalViewHolder optionalViewHolder = (OptionalViewHolder) viewHolder;
        OptionalNotificationPreferences optionalNotificationPreferences = this.preferences.get(position);
        optionalViewHolder.groupName.setText(optionalNotificationPreferences.getNotificationGroupName());
        // Old listeners are removed before setChecked, which would otherwise fire the listener
        // left by an earlier binding of this recycled holder and store that state for the wrong
        // row.
        optionalViewHolder.smsBox.setOnCheckedChangeListener(null);
        optionalViewHolder.emailBox.setOnCheckedChangeListener(null);
        optionalViewHolder.emailBox.setChecked(optionalNotificationPreferences.getMail());
        optionalViewHolder.smsBox.setChecked(optionalNotificationPreferences.getSms());
        // Kind 0 handles the SMS box and kind 1 the email box; each listener keeps the position it
        // was bound with.
        optionalViewHolder.smsBox.setOnCheckedChangeListener(new OptionalPreferenceListener(this, position, optionalViewHolder, 0));
        optionalViewHolder.emailBox.setOnCheckedChangeListener(new OptionalPreferenceListener(this, position, optionalViewHolder, 1));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = ItemInflater.inflate(viewGroup, R.layout.item_notification, viewGroup, false);
        return new OptionalViewHolder(inflate);
    }
}
