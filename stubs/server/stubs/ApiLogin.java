// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The steps after sign-in (legal notice, account activation, forced password change,
 * password profile), the forgotten password, and the choice of the current stay. What a call
 * saves is in the users row (flags cleared, new password, e-mail or phone, currentStayId), so the
 * next UserInfo or sign-in reads it. Rows of
 * data-login.json: users, patients and stays (julie.petit at the Clinique des Lilas, who must
 * accept the legal notice), stayDetails (what a PatientStay holds beyond the stays row),
 * passwordProfile (the rules a new password must meet), resetCodes (login, securityCode) for
 * the forgotten-password request, activationCodes (login, code) for account activation, and the
 * users luc.bernard (first login: birth date, then a new password), emma.leroy (account to
 * activate) and hugo.moreau (expired password) at the Clinique des Lilas.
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
        api.add("POST", "/Account/CheckPatientBirthDateByLogin", false, ApiLogin::checkBirthDate);
        api.add("POST", "/Account/ActivateUserAccount", false, ApiLogin::activate);
        api.add("POST", "/Account/ChangeEmail", false, call -> changeProfile(call, "email"));
        api.add("POST", "/Account/ChangeCellNumber", false, call -> changeProfile(call, "cellNumber"));
    }

    /**
     * SET_CURRENT_PATIENT_STAY, body {"value": stay id}: the PatientStay (its phases from its
     * stayCourses row), kept as the user's currentStayId. A stay that is not of the user's patients at this clinic is HTTP 404.
     */
    private static JsonElement setCurrentStay(Api.Call call) throws Api.Failure {
        String id = call.value();
        JsonObject stay = call.stay(id);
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
        answer.add("emergencySurveyCode", stay.get("emergencySurveyCode"));
        JsonObject details = call.store.find("stayDetails", "stayId", id);
        if (details != null) {
            for (String field : new String[] {"processType", "hasConnectedDevice", "patientFollowUpStepPageVisible"}) {
                answer.add(field, details.get(field).deepCopy());
            }
        }
        JsonObject course = call.store.find("stayCourses", "stayId", id);
        if (course != null) {
            answer.add("patientPhases", course.get("patientPhases").deepCopy());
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
     * signed-in user only. The old password may be left empty only by a user who must change it
     * (forced change, expired password, or a first login whose birth date was confirmed); otherwise
     * a wrong one is 0x302. A new one that breaks the profile's rules is 0x312, the current password
     * again 0x358; done, the forced-change flags (and a confirmed first login's) are cleared.
     */
    private static JsonElement changePassword(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        String password = Store.text(call.user, "password");
        String oldPassword = Store.text(query, "oldPassword");
        boolean forced = flag(call.user, "userMustChangePassword") || flag(call.user, "userPasswordValidityDurationHasExpired")
                || flag(call.user, "birthDateConfirmed");
        if (!(forced && (oldPassword == null || oldPassword.isEmpty())) && !password.equals(oldPassword)) {
            throw Api.Failure.status(AUTHENTICATION, "Wrong password");
        }
        setPassword(call, call.user, Store.text(query, "newPassword"));
        call.user.addProperty("userMustChangePassword", false);
        call.user.addProperty("userPasswordValidityDurationHasExpired", false);
        if (flag(call.user, "birthDateConfirmed")) {
            call.user.addProperty("userFirstLoginMustActivateAccount", false);
            call.user.remove("birthDateConfirmed");
        }
        return JsonNull.INSTANCE;
    }

    /**
     * CHECK_PATIENT_BIRTHDATE_BY_LOGIN, CheckPatientBirthDateByLoginQuery {Login, BirthDate
     * yyyy-MM-dd}: the signed-in user confirms the birth date of their patient at a first login.
     * Another login or another date is 0x302; a match lets CHANGE_PASSWORD create the password.
     */
    private static JsonElement checkBirthDate(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        JsonObject patient = call.store.find("patients", "uId", call.user.getAsJsonArray("patientIds").get(0).getAsString());
        String birthDate = Store.text(patient, "birthDate");
        if (!Store.text(call.user, "login").equals(Store.text(query, "Login")) || birthDate == null
                || !birthDate.startsWith(Store.text(query, "BirthDate") + "T")) {
            throw Api.Failure.status(AUTHENTICATION, "The date of birth does not match the account");
        }
        call.user.addProperty("birthDateConfirmed", true);
        return JsonNull.INSTANCE;
    }

    /**
     * SEND_ACTIVATION_CODE, body {"value": code}: a row of activationCodes (login, code) for the
     * signed-in user activates the account (the code is then used up); any other code is 0x302.
     */
    private static JsonElement activate(Api.Call call) throws Api.Failure {
        String code = call.value();
        for (JsonObject row : call.store.findAll("activationCodes", "login", Store.text(call.user, "login"))) {
            if (row.get("code").getAsString().equals(code)) {
                call.store.table("activationCodes").remove(row);
                call.user.addProperty("userMustActivateAccount", false);
                return JsonNull.INSTANCE;
            }
        }
        throw Api.Failure.status(AUTHENTICATION, "The activation code is wrong or has expired.");
    }

    /** CHANGE_USER_EMAIL / CHANGE_USER_CELL_NUMBER, body {"value": ...}: kept in the user's profile. */
    private static JsonElement changeProfile(Api.Call call, String field) throws Api.Failure {
        call.user.getAsJsonObject("userProfile").addProperty(field, call.value());
        return JsonNull.INSTANCE;
    }

    private static boolean flag(JsonObject row, String field) {
        return row.has(field) && row.get(field).getAsBoolean();
    }

    /**
     * RESET_PASSWORD, ResetPasswordQuery {login, securityCode, newPassword}: true when the login is
     * a user's and the new password meets the rules. A security code, when one is sent, must be a
     * row of resetCodes for that login (it is then used up); the app's reset form sends none. An
     * unknown login or code is 0x302.
     */
    private static JsonElement resetPassword(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        JsonObject user = call.store.find("users", "login", Store.text(query, "login"));
        String securityCode = Store.text(query, "securityCode");
        JsonObject code = null;
        for (JsonObject row : call.store.findAll("resetCodes", "login", Store.text(query, "login"))) {
            if (row.get("securityCode").getAsString().equals(securityCode)) {
                code = row;
            }
        }
        if (user == null || securityCode != null && !securityCode.isEmpty() && code == null) {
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
}
