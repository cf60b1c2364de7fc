package app.legalnotice;

/**
 * Declares no members, so implementing it adds no behaviour.
 */
public interface Marker {
    // Marker interface
}
