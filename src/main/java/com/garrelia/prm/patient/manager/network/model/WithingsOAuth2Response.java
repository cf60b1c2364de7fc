package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the Withings token endpoint (action=requesttoken): the tokens are in its body.
 */
public class WithingsOAuth2Response {

    @SerializedName("body")
    private Tokens tokens;

    public final Tokens getTokens() {
        return tokens;
    }

    /**
     * The tokens granted for the authorization code.
     */
    public static class Tokens {

        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        public final String getAccessToken() {
            return accessToken;
        }

        public final String getRefreshToken() {
            return refreshToken;
        }
    }
}
