// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.StubServer.Recorded;

/**
 * A plain stand-in for the Withings OAuth endpoints that a clinic's connected-device settings
 * point at (accountUrl, apiUrl of data-settings.json's withingsSettings), under {@link #PATH} on
 * any host the stub answers (a host of its own would need the certificate made again). The
 * vendor's sign-in is not rebuilt: the authorize page hands a code at once to a registered client
 * (withingsClients: clientId, clientSecret, redirectUri); the token endpoint (action requesttoken,
 * grant_type authorization_code, the client's secret, as query or form parameters) trades an
 * unused code for tokens, answered as Withings does {status, body {access_token, refresh_token,
 * expires_in, scope, token_type}}. A refused exchange is HTTP 400 {status, error}.
 * Codes and tokens are rows of withingsCodes and withingsTokens, so a reset forgets them.
 */
final class Withings {
    static final String PATH = "/withings/";

    private Withings() {
    }

    static void handle(HttpExchange exchange, Recorded request, Store store) throws IOException {
        Map<String, String> params = StubServer.params(request.method.equals("POST") ? request.body : request.query);
        switch (request.path.substring(PATH.length())) {
            case "oauth2_user/authorize2":
                authorize(exchange, request, store, params);
                return;
            case "v2/oauth2":
                token(exchange, request, store, params);
                return;
            default:
                StubServer.send(exchange, request, 404, "text/plain", "No such Withings page: " + request.path, null);
        }
    }

    /** Never redirects to an address the client did not register. */
    private static void authorize(HttpExchange exchange, Recorded request, Store store, Map<String, String> params)
            throws IOException {
        JsonObject client = store.find("withingsClients", "clientId", params.get("client_id"));
        if (client == null || !Store.text(client, "redirectUri").equals(params.get("redirect_uri"))) {
            StubServer.send(exchange, request, 400, "text/plain", "Unknown client or redirect_uri", null);
            return;
        }
        if (!"code".equals(params.get("response_type"))) {
            redirect(exchange, request, params, "error", "unsupported_response_type");
            return;
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", Store.newToken());
        code.addProperty("clientId", params.get("client_id"));
        code.addProperty("redirectUri", params.get("redirect_uri"));
        code.addProperty("scope", params.get("scope"));
        store.table("withingsCodes").add(code);
        redirect(exchange, request, params, "code", Store.text(code, "code"));
    }

    private static void redirect(HttpExchange exchange, Recorded request, Map<String, String> params, String name, String value)
            throws IOException {
        String location = params.get("redirect_uri") + (params.get("redirect_uri").contains("?") ? "&" : "?") + name + "="
                + URLEncoder.encode(value, StandardCharsets.UTF_8)
                + (params.containsKey("state") ? "&state=" + URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8) : "");
        StubServer.send(exchange, request, 302, "text/plain", "", location);
    }

    private static void token(HttpExchange exchange, Recorded request, Store store, Map<String, String> params)
            throws IOException {
        JsonObject client = store.find("withingsClients", "clientId", params.get("client_id"));
        if (!"requesttoken".equals(params.get("action")) || !"authorization_code".equals(params.get("grant_type"))) {
            refuse(exchange, request, 2554, "Unsupported action or grant_type");
            return;
        }
        if (client == null || !Store.text(client, "clientSecret").equals(params.get("client_secret"))) {
            refuse(exchange, request, 503, "Invalid client_id or client_secret");
            return;
        }
        JsonObject code = store.find("withingsCodes", "code", params.get("code"));
        if (code == null || !Store.text(code, "clientId").equals(params.get("client_id"))
                || !Store.text(code, "redirectUri").equals(params.get("redirect_uri"))) {
            refuse(exchange, request, 503, "Invalid code");
            return;
        }
        store.table("withingsCodes").remove(code);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", Store.newToken());
        tokens.addProperty("refresh_token", Store.newToken());
        tokens.addProperty("expires_in", 10800);
        tokens.addProperty("scope", Store.text(code, "scope"));
        tokens.addProperty("token_type", "Bearer");
        JsonObject row = tokens.deepCopy();
        row.addProperty("clientId", Store.text(client, "clientId"));
        store.table("withingsTokens").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("body", tokens);
        StubServer.send(exchange, request, 200, "application/json", answer.toString(), null);
    }

    private static void refuse(HttpExchange exchange, Recorded request, int status, String error) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("error", error);
        StubServer.send(exchange, request, 400, "application/json", answer.toString(), null);
    }
}
