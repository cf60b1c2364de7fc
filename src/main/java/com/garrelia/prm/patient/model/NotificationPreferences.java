/*
 * User notification settings: global mail and sms switches, a profile UId, a list of per-group
 * optional preferences and a flag for subscribing to them. Without @SerializedName, Gson uses the
 * field names as JSON keys.
 */
package com.garrelia.prm.patient.model;

import java.io.Serializable;
import java.util.List;

public class NotificationPreferences implements Serializable {

    private boolean mail;
    private boolean sms;
    private String userProfileUId;

    public final List getOptionalNotificationPreferences() {
        return optionalNotificationPreferences;
    }

    public final void setOptionalNotificationPreferences(List value) {
        optionalNotificationPreferences = value;
    }

    /**
     * Java serialization of this object writes this list too, so the list and its elements must be
     * Serializable.
     */
    private List<OptionalNotificationPreferences> optionalNotificationPreferences;

    public final boolean getSubscribeToOptionalNotificationPreferences() {
        return subscribeToOptionalNotificationPreferences;
    }

    public final void setSubscribeToOptionalNotificationPreferences(boolean value) {
        subscribeToOptionalNotificationPreferences = value;
    }

    private boolean subscribeToOptionalNotificationPreferences;
}
