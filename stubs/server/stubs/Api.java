// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubServer.Recorded;

/**
 * The /api route table: one entry an endpoint of app/network3/ApiEndpoint, with its method and
 * path as written there (a %s or %d segment of the path matches one segment; the query part is
 * the handler's to read). Every answer is the GenericNetworkResponse envelope {prmStatusCode,
 * success, message, data}. Before a handler runs, header mobileVersion older than data.json's
 * minMobileVersion gets prmStatusCode 0x315 (forced update); then, unless the route is open, a
 * bearer token the server never issued, or issued by another clinic than the API host's, gets
 * HTTP 401, and one expired or ended gets prmStatusCode 0x109 (session expired).
 * A job's endpoints are added as lines of {@code routes} and handler methods below.
 */
final class Api {
    /** prmStatusCode values the app reads (app/auth/ResultCode). */
    static final int SESSION_EXPIRED = 0x109;
    static final int WEB_SERVICE_VERSION = 0x315;

    private static final Gson GSON = new Gson();
    /** The flags of UserDataResponse, read from the user's row. */
    private static final String[] USER_FLAGS = {"userFirstLoginMustActivateAccount", "userMustActivateAccount",
            "userMustAcceptLegalNotice", "userMustChangePassword", "userPasswordValidityDurationHasExpired"};

    interface Handler {
        JsonElement handle(Call call) throws Failure;
    }

    /** A refused call: an HTTP status, or with status 200 an envelope with success false. */
    static final class Failure extends Exception {
        final int httpStatus;
        final int prmStatusCode;

        private Failure(int httpStatus, int prmStatusCode, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.prmStatusCode = prmStatusCode;
        }

        /** Success false with a prmStatusCode of ResultCode (e.g. 0x302 wrong authentication). */
        static Failure status(int prmStatusCode, String message) {
            return new Failure(200, prmStatusCode, message);
        }

        /** An HTTP error status: 401, or 404 for an unknown id (the app's ERROR_NOT_FOUND). */
        static Failure http(int httpStatus, String message) {
            return new Failure(httpStatus, 0, message);
        }
    }

    /** A file answer instead of the envelope: its content type, Content-Disposition file name and bytes. */
    record Raw(String type, String filename, byte[] bytes) {
    }

    /** What a handler gets: the request, the signed-in user and its clinic, the path arguments. */
    static final class Call {
        final Store store;
        final Recorded request;
        final List<String> args;
        Store.Session session;
        JsonObject user;
        JsonObject clinic;
        /** Set by a handler that answers a file (its return value is then ignored). */
        Raw raw;

        Call(Store store, Recorded request, List<String> args) {
            this.store = store;
            this.request = request;
            this.args = args;
        }

        /** A query parameter; a missing one is refused as HTTP 400. */
        String query(String name) throws Failure {
            String value = request.queryParams().get(name);
            if (value == null) {
                throw Failure.http(400, "Missing query parameter " + name);
            }
            return value;
        }

        /** The JSON body (a bare value comes as {"value": ...}); JSON null when empty. */
        JsonElement body() throws Failure {
            try {
                return request.body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(request.body);
            } catch (JsonSyntaxException e) {
                throw Failure.http(400, "Body is not JSON");
            }
        }

        /** The JSON body as an object; anything else is HTTP 400. */
        JsonObject bodyObject() throws Failure {
            JsonElement body = body();
            if (!body.isJsonObject()) {
                throw Failure.http(400, "Body is not a JSON object");
            }
            return body.getAsJsonObject();
        }

        /** The bare value of a {"value": ...} body; a missing one is HTTP 400. */
        String value() throws Failure {
            String value = Store.text(bodyObject(), "value");
            if (value == null) {
                throw Failure.http(400, "Missing value");
            }
            return value;
        }

        /** The stay of that id if it is one of the user's patients' at the signed-in clinic, else HTTP 404. */
        JsonObject stay(String id) throws Failure {
            JsonObject stay = id == null ? null : store.find("stays", "id", id);
            if (stay == null || !stay.get("clinicId").equals(clinic.get("clinicId"))
                    || !user.getAsJsonArray("patientIds").contains(stay.get("patientId"))) {
                throw Failure.http(404, "No stay " + id);
            }
            return stay;
        }

        /** The table's rows of the signed-in user's patients (field patientId). */
        List<JsonObject> patientRows(String table) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement patientId : user.getAsJsonArray("patientIds")) {
                rows.addAll(store.findAll(table, "patientId", patientId.getAsString()));
            }
            return rows;
        }
    }

    private record Route(String method, Pattern path, boolean open, Handler handler) {
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store) {
        this.store = store;
        // Log in
        add("GET", "/Register/GetClinicList", true, this::clinicList);
        add("GET", "/Account/UserInfo", false, this::userInfo);
        add("GET", "/FollowUp/GetPatientStaysLight", false, this::patientStaysLight);
        ApiCreate.register(this);
        ApiDash.register(this);
        ApiDocs.register(this);
        ApiForm.register(this);
        ApiLogin.register(this);
        ApiSettings.register(this);
        ApiSteps.register(this);
        ApiSurvey.register(this);
    }

    void add(String method, String template, boolean open, Handler handler) {
        String path = template.split("\\?")[0];
        String regex = Pattern.quote(path).replace("%s", "\\E([^/]+)\\Q").replace("%d", "\\E([0-9]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex), open, handler));
    }

    /** Answers {@code /api<path>}. */
    void handle(HttpExchange exchange, Recorded request, String path) throws IOException {
        Route route = null;
        boolean pathKnown = false;
        List<String> args = new ArrayList<>();
        for (Route candidate : routes) {
            Matcher matcher = candidate.path.matcher(path);
            if (matcher.matches()) {
                pathKnown = true;
                if (candidate.method.equals(request.method)) {
                    route = candidate;
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        args.add(matcher.group(i));
                    }
                    break;
                }
            }
        }
        if (route == null) {
            // Plain text, so the app maps the status alone: 404 ERROR_NOT_FOUND, 405 ERROR_NOT_FOUND_405.
            StubServer.send(exchange, request, pathKnown ? 405 : 404, "text/plain", "No endpoint " + request.method + " " + path, null);
            return;
        }
        Call call = new Call(store, request, args);
        JsonObject envelope = new JsonObject();
        try {
            checkVersion(request.header("mobileVersion"));
            if (!route.open) {
                signIn(call);
            }
            JsonElement data = route.handler.handle(call);
            if (call.raw != null) {
                StubServer.sendFile(exchange, request, call.raw);
                return;
            }
            envelope.addProperty("prmStatusCode", 0);
            envelope.addProperty("success", true);
            envelope.add("data", data);
        } catch (Failure failure) {
            if (failure.httpStatus != 200) {
                // Plain text, as for an unknown route: the app maps the HTTP status alone.
                StubServer.send(exchange, request, failure.httpStatus, "text/plain", failure.getMessage(), null);
                return;
            }
            envelope.addProperty("prmStatusCode", failure.prmStatusCode);
            envelope.addProperty("success", false);
            envelope.addProperty("message", failure.getMessage());
        }
        StubServer.send(exchange, request, 200, "application/json", GSON.toJson(envelope), null);
    }

    private void checkVersion(String mobileVersion) throws Failure {
        String minimum = Store.text(store.data(), "minMobileVersion");
        if (minimum != null && (mobileVersion == null || compareVersions(mobileVersion, minimum) < 0)) {
            throw Failure.status(WEB_SERVICE_VERSION, "The app must be updated (version " + minimum + " or later).");
        }
    }

    /** Compares dotted versions number by number: "3.9" is older than "3.23.1". */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = number(left, i) - number(right, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fills the call's session, user and clinic from header "Authorization: bearer <token>". */
    private void signIn(Call call) throws Failure {
        String authorization = call.request.header("Authorization");
        String token = authorization != null && authorization.regionMatches(true, 0, "bearer ", 0, 7)
                ? authorization.substring(7).trim() : null;
        Store.Session session = token == null ? null : store.sessionByAccessToken(token);
        JsonObject hostClinic = store.clinicByApiHost(call.request.host);
        if (session == null || hostClinic != null && !hostClinic.get("clinicId").equals(session.clinic.get("clinicId"))) {
            throw Failure.http(401, "Not signed in");
        }
        if (session.ended || System.currentTimeMillis() > session.expiresAt) {
            throw Failure.status(SESSION_EXPIRED, "Session expired");
        }
        call.session = session;
        call.clinic = session.clinic;
        call.user = store.find("users", "login", session.login);
        if (call.user == null) {
            throw Failure.http(401, "No such user");
        }
    }

    // Log in

    /** GET_CLINIC_LIST: ClinicRegister[]. */
    private JsonElement clinicList(Call call) {
        return store.table("clinics").deepCopy();
    }

    /** FUSION_AUTHENTICATION: the signed-in user's UserDataResponse. */
    private JsonElement userInfo(Call call) {
        JsonObject profile = call.user.getAsJsonObject("userProfile").deepCopy();
        profile.addProperty("login", Store.text(call.user, "login"));
        JsonObject answer = new JsonObject();
        answer.add("applicationOptions", call.user.get("applicationOptions").deepCopy());
        answer.add("userProfile", profile);
        for (String flag : USER_FLAGS) {
            answer.addProperty(flag, call.user.has(flag) && call.user.get(flag).getAsBoolean());
        }
        answer.add("patientStays", staysLight(call));
        return answer;
    }

    /** GET_PATIENT_STAYS_LIGHT: PatientStayLight[] of the user's patients at the signed-in clinic. */
    private JsonElement patientStaysLight(Call call) {
        return staysLight(call);
    }

    private JsonArray staysLight(Call call) {
        JsonArray stays = new JsonArray();
        for (JsonElement patientId : call.user.getAsJsonArray("patientIds")) {
            JsonObject patient = store.find("patients", "uId", patientId.getAsString());
            for (JsonObject stay : store.findAll("stays", "patientId", patientId.getAsString())) {
                if (!stay.get("clinicId").equals(call.clinic.get("clinicId"))) {
                    continue;
                }
                JsonObject light = new JsonObject();
                for (String field : new String[] {"id", "patientId", "isActive", "validated", "doctorName", "surgeryDate",
                        "hospitalizationReason", "followUpReason"}) {
                    if (stay.has(field)) {
                        light.add(field, stay.get(field).deepCopy());
                    }
                }
                light.addProperty("patientFirstname", Store.text(patient, "firstname"));
                light.addProperty("patientLastname", Store.text(patient, "lastname"));
                light.addProperty("clinicName", Store.text(call.clinic, "name"));
                stays.add(light);
            }
        }
        return stays;
    }
}
