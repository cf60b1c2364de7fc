/*
 * Mutable holder for a single token string, with no behavior.
 */
package session.model;

public final class AuthToken {
    public String value;
}
