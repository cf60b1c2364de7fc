/*
 * Request body for notification settings: mail and SMS flags, an opt-in flag for optional
 * notifications, and the list of optional preferences. It implements Serializable, so Java
 * serialization of an instance also needs every element in the list to be serializable.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.OptionalNotificationPreferences;

import java.io.Serializable;
import java.util.List;

public class SettingQuery implements Serializable {

    @SerializedName("mail")
    public boolean mail;

    @SerializedName("sms")
    public boolean sms;

    @SerializedName("subscribeToOptionalNotificationPreferences")
    public boolean subscribeToOptionalNotificationPreferences;

    @SerializedName("optionalNotificationPreferences")
    public List<OptionalNotificationPreferences> optionalNotificationPreferences;


    /**
     * The list reference is stored as is, so later changes to the caller's list also show up in
     * this query.
     */
    public SettingQuery(boolean mail, boolean sms, boolean subscribeToOptionalNotificationPreferences, List optionalNotificationPreferences) {
        this.mail = mail;
        this.sms = sms;
        this.subscribeToOptionalNotificationPreferences = subscribeToOptionalNotificationPreferences;
        this.optionalNotificationPreferences = optionalNotificationPreferences;
    }

}
