/*
 * Caches one appointment row's four text views; they stay null until FollowupAdapter.createRow
 * assigns them.
 */
package app.followup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppointmentViewHolder extends RecyclerView.ViewHolder {
	public TextView titleText;
	public TextView dateText;
	public TextView cancelledText;
	public TextView doneText;

	public AppointmentViewHolder(View itemView) {
		super(itemView);
	}
}
