/*
 * Request body that pairs a login with a NotificationTypes value. Gson writes them under the
 * capitalized keys Login and NotificationType. The constructor is the only place either field is
 * set.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.NotificationTypes;

public class RequestAccountActivationByLoginQuery {

    @SerializedName("Login")
    private String login;

    @SerializedName("NotificationType")
    private NotificationTypes notificationTypes;

    public RequestAccountActivationByLoginQuery(String login, NotificationTypes notificationTypes) {
        this.login = login;
        this.notificationTypes = notificationTypes;
    }
}
