package app.legalnotice;

/**
 * Marker interface for the host of the activation code and birth date screens. They cast it to
 * AuthenticateActivity to send the request.
 */
public interface ActivationListener {
}
