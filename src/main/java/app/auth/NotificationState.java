/*
 * Holds a notification manager and notification id, with a static slot for one shared instance.
 */
package app.auth;

import android.app.NotificationManager;

public final class NotificationState {
  public static NotificationState instance;

  public NotificationManager notificationManager;
  public Integer notificationId;
}
