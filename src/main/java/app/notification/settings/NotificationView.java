package app.notification.settings;

/**
 * The notification settings screen, which also receives the optional group choices.
 */
public interface NotificationView extends OptionalNotificationAdapterCallbacks {
}
