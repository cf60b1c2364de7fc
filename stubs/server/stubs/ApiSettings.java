// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * My account, settings, notification settings, the legal notice, help and the connected
 * device. Rows of data-settings.json, one a clinic: legalNotices (url of the notice's page, which
 * the settings' WebView loads), helpData (HelpData), medicalDeviceInformations
 * (CEMarkingResponse), aboutUs (html), userManuals (fileName, content: sent as a PDF by
 * GET_HELP_USER_MANUAL), withingsSettings (the clinic's Withings client); a clinic with no row gets HTTP 404.
 * The account is the user's row of data.json (userProfile, password), its first patient (the
 * address a row of addresses) and that patient's current stay (currentStayId), else its first at
 * the signed-in clinic. CHANGE_PASSWORD is ApiLogin's.
 */
final class ApiSettings {

    private ApiSettings() {
    }

    static void register(Api api) {
        api.add("GET", "/Account/LegalNoticeHtml", false, ApiSettings::legalNotice);
        api.add("GET", "/Help/GetData?mobileVersion=%s", false, ApiSettings::helpData);
        api.add("GET", "/Information/GetMedicalDeviceInformations", false, ApiSettings::medicalDeviceInformations);
        api.add("GET", "/UserManual/IsUserManualAvailable", false, ApiSettings::userManualAvailable);
        api.add("GET", "/UserManual/GetUserManual", false, ApiSettings::userManual);
        api.add("GET", "/Account/MyAccount", false, ApiSettings::myAccount);
        api.add("POST", "/Account/EditMyAccount", false, ApiSettings::editMyAccount);
        api.add("POST", "/Account/UpdateNotificationPreferences", false, ApiSettings::notificationPreferences);
        api.add("GET", "/Information/GetAboutUs", false, ApiSettings::aboutUs);
        api.add("GET", "/ConnectedDevice/GetWithingsConnectedDeviceSetting?patientStayUId=%s", false, ApiSettings::withingsSetting);
        api.add("POST", "/ConnectedDevice/SetWithingsRefreshToken", false, ApiSettings::withingsRefreshToken);
    }

    /** The signed-in clinic's row of a table, or HTTP 404. */
    private static JsonObject clinicRow(Api.Call call, String table) throws Api.Failure {
        JsonObject row = call.store.find(table, "clinicId", Store.text(call.clinic, "clinicId"));
        if (row == null) {
            throw Api.Failure.http(404, "No " + table + " for this clinic");
        }
        return row;
    }

    // Legal notice (GET_LATEST_LEGAL_NOTICE; GET_LATEST_GDPR_NOTICE's #RGPD never reaches a server)

    /** The address of the clinic's latest legal notice page. */
    private static JsonElement legalNotice(Api.Call call) throws Api.Failure {
        return new JsonPrimitive(Store.text(clinicRow(call, "legalNotices"), "url"));
    }

    // Help

    /** GET_HELP_DATA: HelpData. */
    private static JsonElement helpData(Api.Call call) throws Api.Failure {
        JsonObject data = clinicRow(call, "helpData").deepCopy();
        data.remove("clinicId");
        data.addProperty("canShowUserManual", data.get("canShowUserManual").getAsBoolean()
                && call.store.find("userManuals", "clinicId", Store.text(call.clinic, "clinicId")) != null);
        return data;
    }

    /** GET_HELP_INFORMATIONS: CEMarkingResponse. */
    private static JsonElement medicalDeviceInformations(Api.Call call) throws Api.Failure {
        JsonObject data = clinicRow(call, "medicalDeviceInformations").deepCopy();
        data.remove("clinicId");
        return data;
    }

    /** GET_IS_USER_MANUAL_AVAILABLE: whether the clinic has a user manual. */
    private static JsonElement userManualAvailable(Api.Call call) {
        return new JsonPrimitive(call.store.find("userManuals", "clinicId", Store.text(call.clinic, "clinicId")) != null);
    }

    /** GET_HELP_USER_MANUAL: the clinic's user manual, a PDF with its file name; a clinic with none is HTTP 404. */
    private static JsonElement userManual(Api.Call call) throws Api.Failure {
        JsonObject manual = call.store.find("userManuals", "clinicId", Store.text(call.clinic, "clinicId"));
        if (manual == null) {
            throw Api.Failure.http(404, "No user manual for this clinic");
        }
        call.raw = new Api.Raw("application/pdf", Store.text(manual, "fileName"),
                Store.text(manual, "content").getBytes(StandardCharsets.UTF_8));
        return null;
    }

    // My account, settings, notification settings

    /** prmStatusCode of a refused password (ResultCode WRONG_AUTHENTICATION). */
    private static final int WRONG_AUTHENTICATION = 0x302;

    /** GET_ACCOUNT_DATA: MyAccountResponse {userProfile, patient, patientStay, showPatientStayQRCode}. */
    private static JsonElement myAccount(Api.Call call) {
        JsonObject answer = new JsonObject();
        JsonObject profile = call.user.getAsJsonObject("userProfile").deepCopy();
        profile.addProperty("login", Store.text(call.user, "login"));
        answer.add("userProfile", profile);
        JsonObject patient = patient(call);
        if (patient != null) {
            JsonObject withAddress = patient.deepCopy();
            JsonObject address = call.store.find("addresses", "patientId", Store.text(patient, "uId"));
            withAddress.add("address", address == null ? new JsonObject() : address.deepCopy());
            answer.add("patient", withAddress);
            for (JsonObject stay : call.store.findAll("stays", "patientId", Store.text(patient, "uId"))) {
                if (stay.get("clinicId").equals(call.clinic.get("clinicId"))
                        && (!answer.has("patientStay") || Store.text(stay, "id").equals(Store.text(call.user, "currentStayId")))) {
                    JsonObject patientStay = new JsonObject();
                    patientStay.add("uId", stay.get("id"));
                    for (String field : new String[] {"isActive", "surgeryDate", "outingDate", "hasConnectedDevice"}) {
                        if (stay.has(field)) {
                            patientStay.add(field, stay.get(field).deepCopy());
                        }
                    }
                    answer.add("patientStay", patientStay);
                }
            }
        }
        ApiSteps.course(call, answer);
        return answer;
    }

    private static JsonObject patient(Api.Call call) {
        return call.user.getAsJsonArray("patientIds").isEmpty() ? null
                : call.store.find("patients", "uId", call.user.getAsJsonArray("patientIds").get(0).getAsString());
    }

    /**
     * POST_ACCOUNT_DATA: MyAccountEditQuery {email, phoneNumber, cellPhoneNumber, address,
     * passwordConfirmation}; the password must be the user's, else WRONG_AUTHENTICATION. Answers
     * the saved MyAccountResponse.
     */
    private static JsonElement editMyAccount(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        if (!Store.text(call.user, "password").equals(Store.text(query, "passwordConfirmation"))) {
            throw Api.Failure.status(WRONG_AUTHENTICATION, "Wrong password");
        }
        String email = Store.text(query, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Api.Failure.http(400, "Invalid email");
        }
        JsonObject profile = call.user.getAsJsonObject("userProfile");
        profile.addProperty("email", email);
        profile.addProperty("phoneNumber", Store.text(query, "phoneNumber"));
        profile.addProperty("cellNumber", Store.text(query, "cellPhoneNumber"));
        JsonObject patient = patient(call);
        if (patient != null && query.has("address") && query.get("address").isJsonObject()) {
            JsonObject address = call.store.find("addresses", "patientId", Store.text(patient, "uId"));
            if (address == null) {
                address = new JsonObject();
                address.addProperty("patientId", Store.text(patient, "uId"));
                call.store.table("addresses").add(address);
            }
            for (String field : new String[] {"number", "street", "additionalInformations", "postalCode", "city", "country"}) {
                address.add(field, query.getAsJsonObject("address").has(field)
                        ? query.getAsJsonObject("address").get(field).deepCopy() : com.google.gson.JsonNull.INSTANCE);
            }
        }
        return myAccount(call);
    }

    /**
     * SEND_SETTING: SettingQuery {mail, sms, subscribeToOptionalNotificationPreferences,
     * optionalNotificationPreferences}, saved on the profile that GET_ACCOUNT_DATA answers.
     */
    private static JsonElement notificationPreferences(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        boolean mail = query.has("mail") && query.get("mail").getAsBoolean();
        boolean sms = query.has("sms") && query.get("sms").getAsBoolean();
        if (!mail && !sms) {
            throw Api.Failure.http(400, "One mandatory channel must stay on");
        }
        JsonObject profile = call.user.getAsJsonObject("userProfile");
        profile.addProperty("useEmailNotification", mail);
        profile.addProperty("useCellPhoneNotification", sms);
        JsonObject preferences = profile.has("notificationPreferences") ? profile.getAsJsonObject("notificationPreferences") : new JsonObject();
        preferences.addProperty("mail", mail);
        preferences.addProperty("sms", sms);
        preferences.addProperty("subscribeToOptionalNotificationPreferences",
                query.has("subscribeToOptionalNotificationPreferences") && query.get("subscribeToOptionalNotificationPreferences").getAsBoolean());
        if (query.has("optionalNotificationPreferences") && query.get("optionalNotificationPreferences").isJsonArray()) {
            preferences.add("optionalNotificationPreferences", query.get("optionalNotificationPreferences").deepCopy());
        }
        profile.add("notificationPreferences", preferences);
        return com.google.gson.JsonNull.INSTANCE;
    }

    /** GET_ABOUT_US: the clinic's about page, as HTML. */
    private static JsonElement aboutUs(Api.Call call) throws Api.Failure {
        return new JsonPrimitive(Store.text(clinicRow(call, "aboutUs"), "html"));
    }

    // Connected device

    /** Refuses (HTTP 404) a stay not the user's at the signed-in clinic, or with no connected device. */
    private static void checkDeviceStay(Api.Call call, String stayId) throws Api.Failure {
        call.stay(stayId);
        JsonObject details = call.store.find("stayDetails", "stayId", stayId);
        if (details == null || !details.has("hasConnectedDevice") || !details.get("hasConnectedDevice").getAsBoolean()) {
            throw Api.Failure.http(404, "No connected device for stay " + stayId);
        }
    }

    /**
     * GET_WITHINGS_SETTING: WithingsConnectedDeviceSettings of the clinic, with isConnected and
     * lastRefreshDate from the stay's row of connectedDevices (written by SET_WITHING_REFRESH_TOKEN).
     */
    private static JsonElement withingsSetting(Api.Call call) throws Api.Failure {
        String stayId = call.query("patientStayUId");
        checkDeviceStay(call, stayId);
        JsonObject settings = clinicRow(call, "withingsSettings").deepCopy();
        settings.remove("clinicId");
        JsonObject device = call.store.find("connectedDevices", "stayId", stayId);
        settings.addProperty("isConnected", device != null);
        settings.add("lastRefreshDate", device == null ? com.google.gson.JsonNull.INSTANCE : device.get("lastRefreshDate"));
        return settings;
    }

    /**
     * SET_WITHING_REFRESH_TOKEN {patientstayuid, refreshToken, userid}: the user's own id, a stay
     * with a connected device, and a refresh token the Withings stand-in issued to the clinic's
     * client (else HTTP 400); the stay is then connected.
     */
    private static JsonElement withingsRefreshToken(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        if (!Store.text(call.user.getAsJsonObject("userProfile"), "uId").equals(Store.text(query, "userid"))) {
            throw Api.Failure.http(400, "userid is not the signed-in user");
        }
        String stayId = Store.text(query, "patientstayuid");
        checkDeviceStay(call, stayId);
        JsonObject token = call.store.find("withingsTokens", "refresh_token", Store.text(query, "refreshToken"));
        if (token == null || !Store.text(token, "clientId").equals(Store.text(clinicRow(call, "withingsSettings"), "clientId"))) {
            throw Api.Failure.http(400, "Unknown Withings refresh token");
        }
        JsonObject device = call.store.find("connectedDevices", "stayId", stayId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("stayId", stayId);
            call.store.table("connectedDevices").add(device);
        }
        device.addProperty("refreshToken", Store.text(query, "refreshToken"));
        device.addProperty("lastRefreshDate", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
        return new JsonPrimitive(true);
    }
}
