package com.garrelia.prm.patient.screen.dashboard;

import android.content.Intent;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.base.AttachmentPresenter;

import com.garrelia.prm.patient.manager.EnumTypeAdapter;
import com.garrelia.prm.patient.manager.GsonUTCDateAdapter;
import com.garrelia.prm.patient.manager.network.model.UserDataResponse;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.PatientStay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in session without the login screens: the test plays the browser and the app's token
 * exchange over HTTP against the stub's sign-in (authorize form, then token endpoint), then stores
 * what the login stores (shared_pref key_token_response, the profile, the stay and the clinic in
 * ReportManager's shared instance, the clinic's web API as base URL).
 */
final class SignedIn {
    static final String REDIRECT = "com.sainthilaire.prm.patient:/auth.example";
    /** Marie Durand's stay at the Clinique du Parc, as SET_CURRENT_PATIENT_STAY answers it. */
    static final String STAY = "{\"uId\":\"STAY-0001\",\"isActive\":true,\"surgeryDate\":\"2027-01-12T08:30:00\","
            + "\"patient\":{\"uId\":\"PAT-0001\",\"firstname\":\"Marie\",\"lastname\":\"Durand\",\"fullName\":\"Marie Durand\"},"
            + "\"hospitalizationReason\":{\"name\":\"Prothèse totale de hanche\"},"
            + "\"clinic\":{\"name\":\"Clinique du Parc\",\"internalClinicId\":\"CLI-PARC\"},"
            + "\"processType\":{\"id\":1,\"name\":\"Chirurgie\",\"isActive\":true,\"recurrentAppointmentMode\":true},"
            + "\"patientFollowUpStepPageVisible\":true,\"hasConnectedDevice\":true,\"canSendMessage\":true}";

    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
            .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY).create();

    private SignedIn() {
    }

    /** Signs marie.durand in at the Clinique du Parc with the given stay JSON. */
    static void as(String stayJson) throws IOException {
        ClinicRegister clinic = null;
        for (JsonElement each : data(call("GET", "https://www.patient-portal.example/api/Register/GetClinicList", null, null)).getAsJsonArray()) {
            if (each.getAsJsonObject().get("clinicId").getAsInt() == 1) {
                clinic = GSON.fromJson(each, ClinicRegister.class);
            }
        }
        String authority = "https://login.clinique-du-parc.example/realms/parc";
        String clientId = "prm-patient-parc";
        HttpURLConnection form = call("POST", authority + "/authorize", null, "response_type=code&client_id=" + clientId
                + "&redirect_uri=" + enc(REDIRECT) + "&scope=openid&state=s1&login=marie.durand&password=" + enc("Parc-2026!"));
        String location = form.getHeaderField("Location");
        String code = URLDecoder.decode(location.replaceFirst(".*[?&]code=([^&]+).*", "$1"), StandardCharsets.UTF_8);
        JsonObject tokens = JsonParser.parseString(body(call("POST", authority + "/token", null, "grant_type=authorization_code&code="
                + enc(code) + "&client_id=" + clientId + "&redirect_uri=" + enc(REDIRECT)))).getAsJsonObject();
        String accessToken = tokens.get("access_token").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", 0).edit()
                .putString("key_token_response", accessToken)
                .putString("key_refresh_token_response", tokens.get("refresh_token").getAsString()).commit();
        UserDataResponse user = GSON.fromJson(data(call("GET", clinic.getWebApiUrl() + "/api/Account/UserInfo", accessToken, null)),
                UserDataResponse.class);
        ReportManager session = ReportManager.getOrCreateSharedInstance();
        session.primary = user.getUserProfile();
        session.quaternary = user.getSessionParameters();
        session.secondary = GSON.fromJson(stayJson, PatientStay.class);
        session.quinary = clinic;
        AuthManager.initializedInstance.setBaseUrl(clinic.getWebApiUrl());
    }

    /** The intent the login flow opens the dashboard with (AuthenticationFlow, no UI action). */
    static Intent dashboardIntent() {
        Intent intent = AttachmentPresenter.createIntent(RuntimeEnvironment.getApplication(), null, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static HttpURLConnection call(String method, String url, String bearer, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        connection.setRequestProperty("mobileVersion", "3.23.1");
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "bearer " + bearer);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        connection.getResponseCode();
        return connection;
    }

    private static String body(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonElement data(HttpURLConnection connection) throws IOException {
        return JsonParser.parseString(body(connection)).getAsJsonObject().get("data");
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
