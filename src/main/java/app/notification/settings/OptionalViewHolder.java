/*
 * Holds the group name label and the email and SMS boxes of one notification row, each found by id
 * once, when the row view is created, so binding can reuse them.
 */
package app.notification.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

public final class OptionalViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox emailBox;
    public final TextView groupName;
    public final CheckBox smsBox;

    public OptionalViewHolder(View itemView) {
        super(itemView);
        groupName = (TextView) itemView.findViewById(R.id.activitysettings_optional_groupname);
        emailBox = (CheckBox) itemView.findViewById(R.id.optional_email_checkbox);
        smsBox = (CheckBox) itemView.findViewById(R.id.optional_sms_checkbox);
    }
}
