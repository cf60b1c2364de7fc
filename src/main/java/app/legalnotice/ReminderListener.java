package app.legalnotice;

/**
 * Marker interface for the host of the activation reminder screen, which casts it to
 * AuthenticateActivity to send the new e-mail or phone number.
 */
public interface ReminderListener {
}
