package app.legalnotice;

/**
 * Marker interface for the host of the legal notice screen. Its click listeners cast it to
 * AuthenticateActivity.
 */
public interface ActivityReference {
}
