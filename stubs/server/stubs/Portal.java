// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import stubs.StubServer.Recorded;

/**
 * What the stub answers outside the JSON envelope: the portal's web pages that the settings open
 * (rows of data-settings.json's portalPages: host, path, html), and the user manual file
 * (GET_HELP_USER_MANUAL: the signed-in clinic's row of userManuals, sent as a PDF with its
 * Content-Disposition file name; a bearer token the server never issued, or ended or expired, gets
 * HTTP 401, a clinic with no manual HTTP 404).
 */
final class Portal {
    static final String USER_MANUAL = "/api/UserManual/GetUserManual";

    private Portal() {
    }

    static boolean serves(Recorded request, Store store) {
        return request.path.endsWith(USER_MANUAL) || page(request, store) != null;
    }

    private static JsonObject page(Recorded request, Store store) {
        for (JsonObject page : store.findAll("portalPages", "path", request.path)) {
            if (request.host.equals(Store.text(page, "host"))) {
                return page;
            }
        }
        return null;
    }

    static void handle(HttpExchange exchange, Recorded request, Store store) throws IOException {
        if (!request.path.endsWith(USER_MANUAL)) {
            StubServer.send(exchange, request, 200, "text/html", Store.text(page(request, store), "html"), null);
            return;
        }
        String authorization = request.header("Authorization");
        Store.Session session = authorization == null || !authorization.regionMatches(true, 0, "bearer ", 0, 7) ? null
                : store.sessionByAccessToken(authorization.substring(7).trim());
        if (session == null || session.ended || System.currentTimeMillis() > session.expiresAt) {
            StubServer.send(exchange, request, 401, "text/plain", "Not signed in", null);
            return;
        }
        JsonObject manual = store.find("userManuals", "clinicId", Store.text(session.clinic, "clinicId"));
        if (manual == null) {
            StubServer.send(exchange, request, 404, "text/plain", "No user manual for this clinic", null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + Store.text(manual, "fileName") + "\"");
        StubServer.send(exchange, request, 200, "application/pdf", Store.text(manual, "content"), null);
    }
}
