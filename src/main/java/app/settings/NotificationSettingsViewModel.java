/*
 * Holds the signed-in user's notification choices, read from a UserProfile, and carries them
 * between screens as a Parcelable. The profile constructor fills the four public fields.
 * writeToParcel writes them as three flag bytes followed by a typed list, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrelia.prm.patient.model.NotificationPreferences;
import com.garrelia.prm.patient.model.OptionalNotificationPreferences;
import com.garrelia.prm.patient.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification choices of the signed-in user, handed from the settings screen to the
 * notification screen: the mandatory e-mail and SMS channels, the optional notifications switch
 * and the channels chosen for each optional group.
 */
public final class NotificationSettingsViewModel implements Parcelable {

    public boolean emailEnabled;
    public boolean smsEnabled;
    public boolean optionalEnabled;
    public List<OptionalNotificationPreferences> optionalPreferences;

    /** Reads the choices stored on the user's profile. */
    public NotificationSettingsViewModel(UserProfile profile) {
        this.emailEnabled = profile.getUseEmailNotification();
        this.smsEnabled = profile.getUseCellPhoneNotification();
        NotificationPreferences preferences = profile.getNotificationPreferences();
        // A profile without notification preferences counts as not subscribed to optional
        // notifications.
        this.optionalEnabled = preferences != null && preferences.getSubscribeToOptionalNotificationPreferences();
        List stored = preferences == null ? null : preferences.getOptionalNotificationPreferences();
        // The stored list is copied into a new ArrayList, so adding or removing entries here
        // leaves the profile's list unchanged. A missing list becomes an empty one, so this
        // constructor never leaves the field null.
        this.optionalPreferences = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
    }

    public NotificationSettingsViewModel(Parcel in) {
        // Reads must follow the exact order of writeToParcel (email, SMS and optional flags, then
        // the list), or every later field is read from the wrong bytes. Any byte other than 0
        // counts as true.
        this.emailEnabled = in.readByte() != 0;
        this.smsEnabled = in.readByte() != 0;
        this.optionalEnabled = in.readByte() != 0;
        this.optionalPreferences = in.createTypedArrayList(OptionalNotificationPreferences.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (emailEnabled ? 1 : 0));
        dest.writeByte((byte) (smsEnabled ? 1 : 0));
        dest.writeByte((byte) (optionalEnabled ? 1 : 0));
        dest.writeTypedList(optionalPreferences);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationSettingsViewModel> CREATOR = new Creator<NotificationSettingsViewModel>() {
        @Override
        public NotificationSettingsViewModel createFromParcel(Parcel in) {
            return new NotificationSettingsViewModel(in);
        }

        @Override
        public NotificationSettingsViewModel[] newArray(int size) {
            return new NotificationSettingsViewModel[size];
        }
    };
}
