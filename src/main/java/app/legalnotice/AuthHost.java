package app.legalnotice;

/**
 * Marker interface for the host of the identity confirmation screen, which casts it to
 * AuthenticateActivity.
 */
public interface AuthHost {
}
