/*
 * Plain mutable record of session fields, from user identity to tokens.
 */
package session.model;

public final class SessionData {
    public String email;
    public String userId;
    public String accessToken;
    public boolean rememberMe;
    public int expiresIn;
    public String refreshToken;
}
