// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's web API and for the clinics' OpenID sign-in, for tests and runs on this
 * machine: one HTTPS server on 127.0.0.1:443 that answers every host name the app calls
 * (www.patient-portal.example, www.portal.example, demo.patient-portal.example, each clinic's web
 * API host and sign-in authority host), the JVM reaching it through the hosts file stubs/hosts.
 * <ul>
 * <li>{@code <base>/api/<path>}: the endpoints of app/network3/ApiEndpoint in the
 * GenericNetworkResponse envelope, from the in-memory {@link Store} seeded by stubs/data.json;
 * the route table is {@link Api}.</li>
 * <li>{@code <authorityUrl>/...}: discovery, authorize form, token and end-session, in
 * {@link SignIn}.</li>
 * <li>{@code /withings/...}: a plain stand-in for the Withings OAuth endpoints, in {@link Withings};
 * the portal's web pages, in {@link Portal}.</li>
 * </ul>
 * Key store stubs/server.p12 (alias stub) and trust store stubs/truststore.p12 holding its
 * certificate, both PKCS12 with password {@code changeit}; the certificate names every host above,
 * localhost and 127.0.0.1 (made once with {@code keytool -genkeypair -alias stub -keyalg RSA
 * -startdate "2020/01/01 00:00:00" -validity 12000 -ext SAN=dns:...,ip:127.0.0.1 -ext EKU=serverAuth
 * -storetype PKCS12 -keystore stubs/server.p12}, then -exportcert and -importcert into
 * stubs/truststore.p12; a new host name means both made again). A JVM that calls it needs
 * {@code -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit}.
 * <p>
 * Tests: {@code StubServer.start()} in @BeforeClass (returns the running server, starting it
 * once), then {@link #requests()}, {@link #last(String)}, {@link #store()}, {@link #reset()};
 * {@code StubServer.stop()} in @AfterClass.
 * Alone: {@code java -cp <classes>:<gson.jar> stubs.StubServer [stubs dir]}. System properties
 * stubs.dir (default "stubs") and stubs.port (default 443) change where it reads and listens.
 */
public final class StubServer {
    public static final String PASSWORD = "changeit";

    /** One request as it reached the server, with the status it got. */
    public static final class Recorded {
        public final String method;
        public final String host;
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        public final Headers headers;
        public final String body;
        /** The body as sent (an uploaded file). */
        public final byte[] bytes;
        public int status;

        Recorded(String method, String host, String path, String query, Headers headers, byte[] bytes) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        /** A request header, names matched without regard to case, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The decoded query parameters. */
        public Map<String, String> queryParams() {
            return params(query);
        }

        @Override
        public String toString() {
            return method + " https://" + host + path + (query != null ? "?" + query : "") + " -> " + status;
        }
    }

    private static StubServer running;

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stub-server");
        thread.setDaemon(true);
        return thread;
    });
    private final Store store;
    private final Api api;
    private final SignIn signIn;
    private final List<Recorded> requests = new ArrayList<>();

    private StubServer(Path dir, int port) throws Exception {
        store = new Store(dir.resolve("data.json"));
        api = new Api(store);
        signIn = new SignIn(store);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        InetSocketAddress address = new InetSocketAddress(System.getProperty("stubs.address", "127.0.0.1"), port);
        // The server the previous test class stopped may hold the port for a moment yet.
        HttpsServer bound = null;
        for (int attempt = 1; bound == null; attempt++) {
            try {
                bound = HttpsServer.create(address, 0);
            } catch (java.net.BindException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server = bound;
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer(Path.of(System.getProperty("stubs.dir", "stubs")),
                        Integer.getInteger("stubs.port", 443));
            } catch (Exception e) {
                // Robolectric loads this class again in each sandbox, each with its own running
                // server: tests stop it in @AfterClass so that the next start finds the port free.
                throw new IllegalStateException("Stub server did not start (is another one holding the port?)", e);
            }
        }
        return running;
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("stubs.dir", args[0]);
        }
        StubServer stub = start();
        System.out.println("Stub server listening on https://" + stub.server.getAddress().getHostString() + ":"
                + stub.server.getAddress().getPort());
    }

    public Store store() {
        return store;
    }

    /** Back to the seed: store reloaded, codes, sessions and recorded requests forgotten. */
    public void reset() {
        synchronized (store) {
            store.reset();
            requests.clear();
        }
    }

    /** Every request since the start or the last reset, oldest first. */
    public List<Recorded> requests() {
        synchronized (store) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request whose path ends with the given text (e.g. "/Account/UserInfo"), or null. */
    public Recorded last(String pathEnd) {
        synchronized (store) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(pathEnd)) {
                    return requests.get(i);
                }
            }
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            Recorded request = new Recorded(exchange.getRequestMethod(), host, exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), copy(exchange.getRequestHeaders()), exchange.getRequestBody().readAllBytes());
            synchronized (store) {
                requests.add(request);
                JsonObject clinic = store.clinicByAuthority("https://" + host + request.path);
                int apiAt = request.path.indexOf("/api/");
                if (clinic != null) {
                    signIn.handle(exchange, request, clinic);
                } else if (request.path.startsWith(Withings.PATH)) {
                    Withings.handle(exchange, request, store);
                } else if (Portal.serves(request, store)) {
                    Portal.handle(exchange, request, store);
                } else if (apiAt >= 0) {
                    api.handle(exchange, request, request.path.substring(apiAt + "/api".length()));
                } else {
                    send(exchange, request, 404, "text/plain", "No such page: " + request.path, null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Writes the answer and notes its status on the recorded request; location adds a redirect. */
    static void send(HttpExchange exchange, Recorded request, int status, String type, String body, String location)
            throws IOException {
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        write(exchange, request, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers a file: its bytes, type and Content-Disposition attachment name. */
    static void sendFile(HttpExchange exchange, Recorded request, Api.Raw file) throws IOException {
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.filename() + "\"");
        write(exchange, request, 200, file.type(), file.bytes());
    }

    private static void write(HttpExchange exchange, Recorded request, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        // No kept-alive connection outlives a stop and start of the server.
        exchange.getResponseHeaders().set("Connection", "close");
        request.status = status;
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decodes a query string or a form body (application/x-www-form-urlencoded). */
    static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Headers copy(Headers headers) {
        Headers copy = new Headers();
        headers.forEach(copy::put);
        return copy;
    }
}
