// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * J2-J5: the steps after sign-in (legal notice, forced password change, password profile), the
 * forgotten password, and the choice of the current stay. What a call saves is in the users row
 * (flags cleared, new password, currentStayId), so the next UserInfo or sign-in reads it. Rows of
 * data-login.json: users, patients and stays (julie.petit at the Clinique des Lilas, who must
 * accept the legal notice), stayDetails (what a PatientStay holds beyond the stays row),
 * passwordProfile (the rules a new password must meet) and resetCodes (login, securityCode) for
 * the forgotten-password request.
 */
final class ApiLogin {
    /** prmStatusCode values the app reads (app/auth/ResultCode). */
    static final int PASSWORD_REQUIREMENTS_FAILED = 0x312;
    static final int PASSWORD_ALREADY_DEFINED = 0x358;
    static final int AUTHENTICATION = 0x302;

    private ApiLogin() {
    }

    static void register(Api api) {
        api.add("POST", "/FollowUp/SetCurrentPatientStay", false, ApiLogin::setCurrentStay);
        api.add("GET", "/Account/LegalNoticeAcceptance", false, ApiLogin::acceptLegalNotice);
        api.add("GET", "/Account/GetPasswordProfile", true, ApiLogin::passwordProfile);
        api.add("POST", "/Account/ChangePatientPassword", false, ApiLogin::changePassword);
        api.add("POST", "/Account/ResetPassword", true, ApiLogin::resetPassword);
    }

    /**
     * SET_CURRENT_PATIENT_STAY, body {"value": stay id}: the PatientStay, kept as the user's
     * currentStayId. A stay that is not of the user's patients at this clinic is HTTP 404.
     */
    private static JsonElement setCurrentStay(Api.Call call) throws Api.Failure {
        String id = value(call);
        JsonObject stay = call.store.find("stays", "id", id);
        if (stay == null || !stay.get("clinicId").equals(call.clinic.get("clinicId"))
                || !call.user.getAsJsonArray("patientIds").contains(stay.get("patientId"))) {
            throw Api.Failure.http(404, "No stay " + id);
        }
        call.user.addProperty("currentStayId", id);
        JsonObject patient = call.store.find("patients", "uId", Store.text(stay, "patientId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("uId", id);
        answer.add("isActive", stay.get("isActive"));
        answer.add("surgeryDate", stay.get("surgeryDate"));
        answer.add("patient", patient.deepCopy());
        answer.add("hospitalizationReason", named(stay, "hospitalizationReason"));
        answer.add("followUpReason", named(stay, "followUpReason"));
        JsonObject doctor = new JsonObject();
        doctor.add("fullName", stay.get("doctorName"));
        answer.add("doctor", doctor);
        JsonObject clinic = new JsonObject();
        clinic.addProperty("name", Store.text(call.clinic, "name"));
        clinic.addProperty("internalClinicId", Store.text(call.clinic, "internClinicId"));
        answer.add("clinic", clinic);
        JsonObject details = call.store.find("stayDetails", "stayId", id);
        if (details != null) {
            for (String field : new String[] {"processType", "hasConnectedDevice", "patientFollowUpStepPageVisible"}) {
                answer.add(field, details.get(field).deepCopy());
            }
        }
        answer.addProperty("canSendMessage", call.user.getAsJsonObject("applicationOptions").get("enableMessaging").getAsBoolean());
        return answer;
    }

    /** SEND_LEGAL_NOTICE_ACCEPTANCE: the user no longer has to accept the notice. */
    private static JsonElement acceptLegalNotice(Api.Call call) {
        call.user.addProperty("userMustAcceptLegalNotice", false);
        return JsonNull.INSTANCE;
    }

    /** PASSWORD_PROFILE: PasswordProfile {minLength, minLowerCase, minUpperCase, minNumeric, minSpecial}. */
    private static JsonElement passwordProfile(Api.Call call) {
        return call.store.data().get("passwordProfile").deepCopy();
    }

    /**
     * CHANGE_PASSWORD, ChangePasswordQuery {login, oldPassword, newPassword, languageCode}: for the
     * signed-in user only. A wrong old password is 0x302, a new one that breaks the profile's rules
     * 0x312, the current password again 0x358; done, the forced-change flags are cleared.
     */
    private static JsonElement changePassword(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        String password = Store.text(call.user, "password");
        if (query.has("oldPassword") && !password.equals(Store.text(query, "oldPassword"))) {
            throw Api.Failure.status(AUTHENTICATION, "Wrong password");
        }
        setPassword(call, call.user, Store.text(query, "newPassword"));
        call.user.addProperty("userMustChangePassword", false);
        call.user.addProperty("userPasswordValidityDurationHasExpired", false);
        return JsonNull.INSTANCE;
    }

    /**
     * RESET_PASSWORD, ResetPasswordQuery {login, securityCode, newPassword}: true when the login and
     * security code are a row of resetCodes (the code is then used up) and the new password meets the
     * rules; an unknown login or code is 0x302.
     */
    private static JsonElement resetPassword(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        JsonObject user = call.store.find("users", "login", Store.text(query, "login"));
        JsonObject code = null;
        for (JsonObject row : call.store.findAll("resetCodes", "login", Store.text(query, "login"))) {
            if (row.get("securityCode").getAsString().equals(Store.text(query, "securityCode"))) {
                code = row;
            }
        }
        if (user == null || code == null) {
            throw Api.Failure.status(AUTHENTICATION, "Unknown login or security code");
        }
        setPassword(call, user, Store.text(query, "newPassword"));
        call.store.table("resetCodes").remove(code);
        return new JsonPrimitive(true);
    }

    private static void setPassword(Api.Call call, JsonObject user, String newPassword) throws Api.Failure {
        if (newPassword == null || !meetsProfile(call.store.data().getAsJsonObject("passwordProfile"), newPassword)) {
            throw Api.Failure.status(PASSWORD_REQUIREMENTS_FAILED, "The password does not meet the rules");
        }
        if (newPassword.equals(Store.text(user, "password"))) {
            throw Api.Failure.status(PASSWORD_ALREADY_DEFINED, "The password is already used");
        }
        user.addProperty("password", newPassword);
    }

    private static boolean meetsProfile(JsonObject profile, String password) {
        return password.length() >= profile.get("minLength").getAsInt()
                && count(password, "[a-z]") >= profile.get("minLowerCase").getAsInt()
                && count(password, "[A-Z]") >= profile.get("minUpperCase").getAsInt()
                && count(password, "[0-9]") >= profile.get("minNumeric").getAsInt()
                && count(password, "[^a-zA-Z0-9]") >= profile.get("minSpecial").getAsInt();
    }

    private static int count(String text, String characterClass) {
        return text.length() - text.replaceAll(characterClass, "").length();
    }

    /** A SurgeryReason {name} of a stay's text field, or JSON null. */
    private static JsonElement named(JsonObject stay, String field) {
        if (!stay.has(field)) {
            return JsonNull.INSTANCE;
        }
        JsonObject reason = new JsonObject();
        reason.add("name", stay.get(field));
        return reason;
    }

    /** The value of a {"value": ...} body; a missing one is HTTP 400. */
    private static String value(Api.Call call) throws Api.Failure {
        JsonElement body = call.body();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("value")) {
            throw Api.Failure.http(400, "Missing value");
        }
        return body.getAsJsonObject().get("value").getAsString();
    }
}
