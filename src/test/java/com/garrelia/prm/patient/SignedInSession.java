/*
 * Builds a signed-in session without the sign-in screens. It runs the stub server's
 * authorization-code flow over HTTP, stores the tokens in shared preferences, fetches the user's
 * info, makes the first stay current, and fills the ReportManager and AuthManager fields a login
 * fills. open, read, get and encode are the small HTTP helpers this flow uses. signIn needs
 * AuthManager's instance to exist already and the stub's store to hold a row for the clinic id.
 */
package com.garrelia.prm.patient;

import android.content.Context;
import android.content.Intent;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.base.AttachmentPresenter;

import com.garrelia.prm.patient.manager.network.model.UserDataResponse;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.StubServer;

/**
 * A signed-in session without the sign-in screens: tokens from the stub's authorize and token
 * endpoints, stored and set where the login leaves them (shared_pref key_token_response, the
 * ReportManager's profile, session options, stay and clinic, the user's stays, the API base URL).
 */
public final class SignedInSession {

    private SignedInSession() {
    }

    /** Signs marie.durand in at Clinique du Parc; returns the access token. */
    public static String signIn() throws IOException {
        return signIn("marie.durand", "Parc-2026!", 1);
    }

    public static String signIn(String login, String password, int clinicId) throws IOException {
        // The app's own Gson is used so the models parse with the adapters the app registered.
        Gson gson = (Gson) AuthManager.requireInstance().session;
        JsonObject clinicRow = StubServer.start().store().find("clinics", "clinicId", String.valueOf(clinicId));
        ClinicRegister clinic = gson.fromJson(clinicRow, ClinicRegister.class);
        String redirect = "com.sainthilaire.prm.patient:/auth.example";
        String clientId = clinicRow.get("clientId").getAsString();
        // The authority's authorize endpoint takes the credentials in the form body and answers
        // with a redirect. open does not follow redirects, so the Location header is still
        // readable.
        HttpURLConnection authorize = open("POST", clinic.getAuthorityUrl() + "/authorize", "client_id=" + encode(clientId)
                + "&redirect_uri=" + encode(redirect) + "&response_type=code&scope=openid&state=s&login=" + encode(login)
                + "&password=" + encode(password), null);
        String location = authorize.getHeaderField("Location");
        // The regex keeps only the code parameter's value: for "x:/cb?state=s&code=abc&y=1" it
        // yields "abc". With no code parameter, replaceAll returns the whole location unchanged.
        String code = location.replaceAll(".*[?&]code=([^&]+).*", "$1");
        // The code is sent back as taken from the Location header, where it is already in URL
        // form.
        HttpURLConnection token = open("POST", clinic.getAuthorityUrl() + "/token", "grant_type=authorization_code&code=" + code
                + "&client_id=" + encode(clientId) + "&redirect_uri=" + encode(redirect), null);
        JsonObject tokens = JsonParser.parseString(read(token)).getAsJsonObject();
        String accessToken = tokens.get("access_token").getAsString();
        // commit writes synchronously, so the app finds both tokens as soon as this returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", Context.MODE_PRIVATE).edit()
                .putString("key_token_response", accessToken)
                .putString("key_refresh_token_response", tokens.get("refresh_token").getAsString()).commit();

        JsonObject user = JsonParser.parseString(get(clinic.getWebApiUrl() + "/api/Account/UserInfo", accessToken))
                .getAsJsonObject().getAsJsonObject("data");
        // The first stay in the list becomes current. An empty list makes JsonArray.get throw
        // IndexOutOfBoundsException.
        String stayId = user.getAsJsonArray("patientStays").get(0).getAsJsonObject().get("id").getAsString();
        // Because a token is passed, the body goes out as JSON. The answer is read below for the
        // full stay.
        HttpURLConnection current = open("POST", clinic.getWebApiUrl() + "/api/FollowUp/SetCurrentPatientStay", "{\"value\":\"" + stayId + "\"}", accessToken);
        UserDataResponse userData = gson.fromJson(user, UserDataResponse.class);
        // getOrCreateSharedInstance recreates the holder after forgetSession has cleared it. The
        // plain getInstance call further down relies on these calls having run first.
        ReportManager.getOrCreateSharedInstance().primary = userData.getUserProfile();
        ReportManager.getOrCreateSharedInstance().quaternary = userData.getSessionParameters();
        ReportManager.getOrCreateSharedInstance().secondary = gson.fromJson(JsonParser.parseString(read(current))
                .getAsJsonObject().get("data"), PatientStay.class);
        ReportManager.getOrCreateSharedInstance().quinary = clinic;
        ReportManager.getInstance().patientStays = gson.fromJson(user.get("patientStays"), PatientStayLight[].class);
        // The base URL points the app's later calls at the clinic's web API on the stub.
        AuthManager.requireInstance().setBaseUrl(clinic.getWebApiUrl());
        return accessToken;
    }

    /** The intent the login flow opens the dashboard with (AuthenticationFlow, no UI action). */
    public static Intent dashboardIntent() {
        Intent intent = AttachmentPresenter.createIntent(RuntimeEnvironment.getApplication(), null, DashboardActivity.class);
        // Clearing the task and starting a new one opens the dashboard as the only screen, with no
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** A GET of the web API with the session's bearer token: the answer's body. */
    public static String get(String url, String accessToken) throws IOException {
        return read(open("GET", url, null, accessToken));
    }

    /**
     * A request that follows no redirect: with a token, to the web API with its headers and a JSON
     * body; without, a form body.
     */
    public static HttpURLConnection open(String method, String url, String body, String accessToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed so that the authorize step's 3xx answer and its Location
        // header stay visible.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "bearer " + accessToken);
            connection.setRequestProperty("mobileVersion", "3.23.1");
        }
        if (body != null) {
            connection.setDoOutput(true);
            // Calls without a token go to the authority as forms. Calls with a token go to the web
            // API as JSON.
            connection.setRequestProperty("Content-Type", accessToken == null ? "application/x-www-form-urlencoded" : "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /** The answer's body, an error's too. */
    public static String read(HttpURLConnection connection) throws IOException {
        // getInputStream throws for codes of 400 and above, so for those the body is read from
        // getErrorStream instead.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String encode(String value) {
        // Form encoding turns a space into "+": "a b&c" becomes "a+b%26c".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
