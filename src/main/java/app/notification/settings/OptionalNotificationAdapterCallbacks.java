package app.notification.settings;

/**
 * Receiver of the optional group choices; the listeners cast it back to the notification screen.
 */
public interface OptionalNotificationAdapterCallbacks {
}
