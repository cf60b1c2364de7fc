// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import stubs.StubServer.Recorded;

/** The portal's web pages that the settings open: rows of data-settings.json's portalPages (host, path, html). */
final class Portal {

    private Portal() {
    }

    static boolean serves(Recorded request, Store store) {
        return page(request, store) != null;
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
        StubServer.send(exchange, request, 200, "text/html", Store.text(page(request, store), "html"), null);
    }
}
