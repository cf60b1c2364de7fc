package app.auth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.openid.appauth.AuthorizationRequest;

/**
 * Sign-in settings shared by the clinic's OpenID authorization and end-session requests.
 */
public final class AuthConfig {
    /**
     * Scopes asked for at sign-in: openid for the id token used as end-session hint, and
     * offline_access for the refresh token the app stores.
     */
    public static final List<String> scopes = Collections.unmodifiableList(Arrays.asList(
            AuthorizationRequest.Scope.OPENID, AuthorizationRequest.Scope.OFFLINE_ACCESS));

    private AuthConfig() {
    }
}
