// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's in-memory state: the tables of stubs/data.json (clinics, users, patients,
 * stays, ...), kept as JSON trees in the field names of the app's model classes (dates as
 * yyyy-MM-dd'T'HH:mm:ss, CustomIntEnum values as their int), plus the sign-in codes and sessions
 * it issued. What a call saves here is what the next read returns; reset() goes back to the seed.
 * Callers hold the store's lock (the server handles one request at a time).
 */
public final class Store {
    /** Lifetime of an access token, in seconds (the token endpoint's expires_in). */
    public static final long ACCESS_TOKEN_SECONDS = 3600;
    /** Lifetime of an authorization code, in seconds. */
    static final long CODE_SECONDS = 600;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A code the authorize form handed out, until the token endpoint trades it. */
    static final class Grant {
        String login;
        JsonObject clinic;
        String clientId;
        String redirectUri;
        String scope;
        String nonce;
        String codeChallenge;
        String codeChallengeMethod;
        long expiresAt;
    }

    /** One signed-in session: the tokens the token endpoint issued for a user at a clinic. */
    public static final class Session {
        public String login;
        public JsonObject clinic;
        public String clientId;
        public String scope;
        public String accessToken;
        public String refreshToken;
        public String idToken;
        /** Epoch millis after which the access token is refused as a session expired. */
        public long expiresAt;
        /** Set by end-session: its tokens are then refused as a session expired. */
        public boolean ended;
    }

    private final Path seed;
    private JsonObject data;
    final Map<String, Grant> codes = new HashMap<>();
    final List<Session> sessions = new ArrayList<>();

    public Store(Path seed) {
        this.seed = seed;
        reset();
    }

    /** Reloads the seed and forgets every code and session. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
            // Each job's seed may stand in a data-<job>.json beside it: its tables are added to these.
            try (java.util.stream.Stream<Path> parts = Files.list(seed.toAbsolutePath().getParent())) {
                for (Path part : (Iterable<Path>) parts.filter(f -> f.getFileName().toString().matches("data-.+\\.json")).sorted()::iterator) {
                    JsonObject more = JsonParser.parseString(Files.readString(part, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, com.google.gson.JsonElement> entry : more.entrySet()) {
                        if (entry.getValue().isJsonArray() && data.has(entry.getKey())) {
                            data.getAsJsonArray(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                        } else {
                            data.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + seed, e);
        }
        codes.clear();
        sessions.clear();
    }

    /** The whole state, e.g. data().get("minMobileVersion"). */
    public JsonObject data() {
        return data;
    }

    /** The named table, created empty when the seed has none. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The rows of a table whose field, read as text, equals value (1 and "1" match alike). */
    public synchronized List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonElement cell = element.getAsJsonObject().get(field);
            if (value != null && cell != null && cell.isJsonPrimitive() && cell.getAsString().equals(value)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row whose field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = findAll(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The clinic whose web API (JSON url) is served on this host, or null. */
    public synchronized JsonObject clinicByApiHost(String host) {
        for (JsonElement element : table("clinics")) {
            String url = text(element.getAsJsonObject(), "url");
            if (url != null && host.equalsIgnoreCase(URI.create(url).getHost())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The clinic whose sign-in authority (authorityUrl) contains this URL, or null. */
    public synchronized JsonObject clinicByAuthority(String url) {
        for (JsonElement element : table("clinics")) {
            String authority = authority(element.getAsJsonObject());
            if (authority != null && url.startsWith(authority + "/")) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The clinic's authorityUrl without a trailing "/": the issuer of its tokens. */
    public static String authority(JsonObject clinic) {
        String url = text(clinic, "authorityUrl");
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The session holding this access token, or null when the server never issued it. */
    public synchronized Session sessionByAccessToken(String token) {
        for (Session session : sessions) {
            if (session.accessToken.equals(token)) {
                return session;
            }
        }
        return null;
    }

    /** Ends every session of a login, as an expired session would be (tests use it). */
    public synchronized void endSessions(String login) {
        for (Session session : sessions) {
            if (session.login.equals(login)) {
                session.ended = true;
            }
        }
    }

    /** A field read as text, or null when absent or JSON null. */
    public static String text(JsonObject row, String field) {
        JsonElement cell = row == null ? null : row.get(field);
        return cell == null || cell.isJsonNull() ? null : cell.getAsString();
    }

    /** Today plus the row's day offset, at its time (00:00 when none). */
    static LocalDateTime at(JsonObject row, String days, String time) {
        LocalDate day = LocalDate.now().plusDays(row.has(days) ? row.get(days).getAsLong() : 0);
        String clock = text(row, time);
        return day.atTime(clock == null ? LocalTime.MIDNIGHT : LocalTime.parse(clock));
    }

    /** A fresh random token, URL-safe. */
    static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
