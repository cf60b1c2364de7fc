// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Create a stay, create a patient, create an account. An account created (CREATE_ACCOUNT)
 * is a row of users, with its password, that the sign-in form then accepts, and a row of patients
 * (the account holder); it must be activated (userMustActivateAccount) with the code that
 * REQUEST_ACTIVATION_CODE_BY_LOGIN stores in its row (activationCode). A patient created
 * (CREATE_PATIENT) joins the user's patientIds, so GET_PATIENT_LIST offers it; a stay created
 * (CREATE_STAY) is a row of stays, so GET_PATIENT_STAYS_LIGHT lists it. The clinic's doctors,
 * reasons and self-registration date limits are the tables doctors, hospitalizationReasons,
 * followUpReasons and selfRegistrationDateLimits of data-create.json, each row with the int
 * clinicId of its clinic; the API's clinicId argument is the clinic's internClinicId.
 */
final class ApiCreate {
    /** prmStatusCode of a password the rules refuse (ResultCode.ERROR_PASSWORD_REQUIREMENTS_FAILED). */
    static final int PASSWORD_REQUIREMENTS_FAILED = 0x312;
    /** prmStatusCode of a refused form (a code the app does not name: ERROR_UNKNOWN with the message). */
    static final int INVALID_DATA = 0x320;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The server's password rule: a digit, a lower and an upper case letter, a sign, no space, 4 or more (the app's rule). */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=!.])(?=\\S+$).{4,}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private ApiCreate() {
    }

    static void register(Api api) {
        // Create an account
        api.add("POST", "/Account/CreateAccount", true, ApiCreate::createAccount);
        api.add("POST", "/Account/RequestAccountActivationByLogin", true, ApiCreate::requestActivation);
        // Create a stay
        api.add("GET", "/FollowUp/GetDoctors?clinicId=%s", false, call -> clinicRows(call, "doctors"));
        api.add("GET", "/Data/GetClinicHospitalizationReasons?clinicId=%s", false, call -> clinicRows(call, "hospitalizationReasons"));
        api.add("GET", "/Data/GetClinicFollowUpReasons?clinicId=%s", false, call -> clinicRows(call, "followUpReasons"));
        api.add("GET", "/FollowUp/GetSelfRegistrationDateLimits?clinicId=%s", false, ApiCreate::dateLimits);
        api.add("GET", "/Account/GetPatients", false, ApiCreate::patients);
        api.add("POST", "/FollowUp/CreatePatientStay", false, ApiCreate::createStay);
        // Create a patient
        api.add("POST", "/Account/CreatePatient", false, ApiCreate::createPatient);
    }

    // Create an account

    /** CREATE_ACCOUNT (CreateAccountQuery): PatientProfileResponse {applicationOptions, user, patient}. */
    private static JsonElement createAccount(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject clinic = call.store.find("clinics", "clinicId", Store.text(query, "clinicId"));
        if (clinic == null) {
            throw Api.Failure.http(404, "Unknown clinic");
        }
        if (!clinic.has("allowSelfRegistration") || !clinic.get("allowSelfRegistration").getAsBoolean()) {
            throw Api.Failure.status(INVALID_DATA, "This clinic does not allow creating an account from the app.");
        }
        String firstName = required(query, "firstName");
        String lastName = required(query, "lastName");
        int gender = gender(query);
        String birthDate = date(query, "birthDate");
        String email = required(query, "email").trim();
        String cellPhone = required(query, "cellPhoneNumber").trim();
        String password = required(query, "password");
        if (!EMAIL.matcher(email).matches()) {
            throw Api.Failure.status(INVALID_DATA, "The e-mail address is not valid.");
        }
        if (!PASSWORD.matcher(password).matches()) {
            throw Api.Failure.status(PASSWORD_REQUIREMENTS_FAILED, "The password does not meet the requirements.");
        }
        // The login is the e-mail address: one account an address.
        String login = email.toLowerCase();
        if (call.store.find("users", "login", login) != null) {
            throw Api.Failure.status(INVALID_DATA, "An account already exists for this e-mail address.");
        }
        JsonObject patient = newPatient(call.store, firstName, lastName, lastName, gender, birthDate);

        JsonObject profile = new JsonObject();
        profile.addProperty("uId", nextId(call.store, "users", "USR-"));
        profile.addProperty("firstName", firstName);
        profile.addProperty("lastName", lastName);
        profile.addProperty("fullName", firstName + " " + lastName);
        profile.addProperty("gender", gender);
        profile.addProperty("cellNumber", cellPhone);
        profile.addProperty("email", email);
        profile.addProperty("isActive", false);
        profile.addProperty("useCellPhoneNotification", true);
        profile.addProperty("useEmailNotification", true);
        profile.addProperty("preferredLanguage", "fr");
        JsonObject notifications = new JsonObject();
        notifications.addProperty("mail", true);
        notifications.addProperty("sms", true);
        notifications.addProperty("userProfileUId", Store.text(profile, "uId"));
        notifications.add("optionalNotificationPreferences", new JsonArray());
        notifications.addProperty("subscribeToOptionalNotificationPreferences", false);
        profile.add("notificationPreferences", notifications);

        JsonObject user = new JsonObject();
        user.addProperty("login", login);
        user.addProperty("password", password);
        user.add("clinicId", clinic.get("clinicId"));
        JsonArray patientIds = new JsonArray();
        patientIds.add(Store.text(patient, "uId"));
        user.add("patientIds", patientIds);
        user.add("userProfile", profile);
        user.add("applicationOptions", applicationOptions(call.store, clinic));
        user.addProperty("userFirstLoginMustActivateAccount", false);
        user.addProperty("userMustActivateAccount", true);
        user.addProperty("userMustAcceptLegalNotice", true);
        user.addProperty("userMustChangePassword", false);
        user.addProperty("userPasswordValidityDurationHasExpired", false);
        call.store.table("users").add(user);

        JsonObject answer = new JsonObject();
        answer.add("applicationOptions", user.get("applicationOptions").deepCopy());
        JsonObject shown = profile.deepCopy();
        shown.addProperty("login", login);
        answer.add("user", shown);
        answer.add("patient", patient.deepCopy());
        return answer;
    }

    /** The options of the clinic's accounts: those of its first user, or the clinic's code alone. */
    private static JsonObject applicationOptions(Store store, JsonObject clinic) {
        JsonObject other = store.find("users", "clinicId", Store.text(clinic, "clinicId"));
        if (other != null && other.has("applicationOptions")) {
            return other.getAsJsonObject("applicationOptions").deepCopy();
        }
        JsonObject options = new JsonObject();
        options.addProperty("customerCode", Store.text(clinic, "code"));
        return options;
    }

    /**
     * REQUEST_ACTIVATION_CODE_BY_LOGIN ({Login, NotificationType}: 2 SMS, 4 e-mail): a new code
     * kept in the user's row (activationCode) and where it was sent (activationCodeSentTo).
     */
    private static JsonElement requestActivation(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject user = call.store.find("users", "login", Store.text(query, "Login"));
        if (user == null) {
            throw Api.Failure.http(404, "Unknown login");
        }
        JsonObject profile = user.getAsJsonObject("userProfile");
        String type = Store.text(query, "NotificationType");
        String to = "2".equals(type) ? Store.text(profile, "cellNumber") : "4".equals(type) ? Store.text(profile, "email") : null;
        if (to == null || to.isEmpty()) {
            throw Api.Failure.status(INVALID_DATA, "No address to send the activation code to.");
        }
        user.addProperty("activationCode", String.format("%06d", RANDOM.nextInt(1_000_000)));
        user.addProperty("activationCodeSentTo", to);
        return JsonNull.INSTANCE;
    }

    // Create a stay

    /** The rows of a table of the clinic named by the query's clinicId (its internClinicId). */
    private static JsonElement clinicRows(Api.Call call, String table) throws Api.Failure {
        JsonObject clinic = clinic(call, call.query("clinicId"));
        JsonArray rows = new JsonArray();
        for (JsonObject row : call.store.findAll(table, "clinicId", Store.text(clinic, "clinicId"))) {
            JsonObject copy = row.deepCopy();
            copy.remove("clinicId");
            rows.add(copy);
        }
        return rows;
    }

    /** GET_SELF_REGISTRATION_DATE: SelfRegistrationDateLimits {minDate, maxDate}, days from today. */
    private static JsonElement dateLimits(Api.Call call) throws Api.Failure {
        JsonObject limits = limits(call.store, clinic(call, call.query("clinicId")));
        LocalDate today = LocalDate.now();
        JsonObject answer = new JsonObject();
        answer.addProperty("minDate", today.plusDays(limits.get("minDays").getAsLong()).atStartOfDay().format(DATE));
        answer.addProperty("maxDate", today.plusDays(limits.get("maxDays").getAsLong()).atStartOfDay().format(DATE));
        return answer;
    }

    private static JsonObject limits(Store store, JsonObject clinic) throws Api.Failure {
        JsonObject limits = store.find("selfRegistrationDateLimits", "clinicId", Store.text(clinic, "clinicId"));
        if (limits == null) {
            throw Api.Failure.http(404, "No self-registration at this clinic");
        }
        return limits;
    }

    /** GET_PATIENT_LIST: Patient[] of the signed-in user. */
    private static JsonElement patients(Api.Call call) {
        JsonArray patients = new JsonArray();
        for (JsonElement patientId : call.user.getAsJsonArray("patientIds")) {
            JsonObject patient = call.store.find("patients", "uId", patientId.getAsString());
            if (patient != null) {
                patients.add(patient.deepCopy());
            }
        }
        return patients;
    }

    /**
     * CREATE_STAY (CreatePatientStayQuery): a new stay of one of the user's patients at the
     * signed-in clinic, with a doctor and reasons of that clinic and a surgery date within its
     * self-registration limits; answers the PatientStay.
     */
    private static JsonElement createStay(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject clinic = clinic(call, Store.text(query, "clinicId"));
        String clinicId = Store.text(clinic, "clinicId");
        String patientId = Store.text(query, "patientId");
        if (patientId == null || !call.user.getAsJsonArray("patientIds").contains(query.get("patientId"))) {
            throw Api.Failure.http(404, "Unknown patient");
        }
        JsonObject doctor = row(call.store, "doctors", clinicId, Store.text(query, "doctorId"));
        if (doctor == null) {
            throw Api.Failure.http(404, "Unknown doctor");
        }
        JsonObject hospitalization = optionalRow(call.store, "hospitalizationReasons", clinicId, Store.text(query, "hospitalizationReasonId"));
        JsonObject followUp = optionalRow(call.store, "followUpReasons", clinicId, Store.text(query, "followUpReasonId"));
        String surgeryDate = date(query, "surgeryDate");
        JsonObject limits = limits(call.store, clinic);
        LocalDate day = LocalDateTime.parse(surgeryDate, DATE).toLocalDate();
        LocalDate today = LocalDate.now();
        if (day.isBefore(today.plusDays(limits.get("minDays").getAsLong())) || day.isAfter(today.plusDays(limits.get("maxDays").getAsLong()))) {
            throw Api.Failure.status(INVALID_DATA, "The surgery date is outside the dates this clinic accepts.");
        }

        JsonObject stay = new JsonObject();
        stay.addProperty("id", nextId(call.store, "stays", "STAY-"));
        stay.addProperty("patientId", patientId);
        stay.add("clinicId", clinic.get("clinicId"));
        stay.addProperty("isActive", true);
        stay.addProperty("validated", false);
        stay.add("doctorId", doctor.get("id"));
        stay.addProperty("doctorName", Store.text(doctor, "fullName"));
        stay.addProperty("surgeryDate", surgeryDate);
        if (hospitalization != null) {
            stay.addProperty("hospitalizationReason", Store.text(hospitalization, "name"));
        }
        if (followUp != null) {
            stay.addProperty("followUpReason", Store.text(followUp, "name"));
        }
        stay.addProperty("withCoverageChanges", query.has("withCoverageChanges") && query.get("withCoverageChanges").getAsBoolean());
        call.store.table("stays").add(stay);

        JsonObject answer = new JsonObject();
        answer.addProperty("uId", Store.text(stay, "id"));
        answer.addProperty("isActive", true);
        answer.add("patient", call.store.find("patients", "uId", patientId).deepCopy());
        JsonObject doctorShown = doctor.deepCopy();
        doctorShown.remove("clinicId");
        answer.add("doctor", doctorShown);
        answer.addProperty("surgeryDate", surgeryDate);
        if (hospitalization != null) {
            answer.add("hospitalizationReason", reason(hospitalization));
        }
        if (followUp != null) {
            answer.add("followUpReason", reason(followUp));
        }
        JsonObject clinicShown = new JsonObject();
        clinicShown.addProperty("name", Store.text(clinic, "name"));
        clinicShown.addProperty("internalClinicId", Store.text(clinic, "internClinicId"));
        answer.add("clinic", clinicShown);
        return answer;
    }

    /** A SurgeryReason {name, specialty} of a reason row. */
    private static JsonObject reason(JsonObject row) {
        JsonObject reason = new JsonObject();
        reason.addProperty("name", Store.text(row, "name"));
        if (row.has("specialty")) {
            reason.add("specialty", row.get("specialty"));
        }
        return reason;
    }

    /**
     * The signed-in clinic, when internClinicId names it; another clinic's or an unknown id is
     * not found at this API.
     */
    private static JsonObject clinic(Api.Call call, String internClinicId) throws Api.Failure {
        if (internClinicId == null || !internClinicId.equals(Store.text(call.clinic, "internClinicId"))) {
            throw Api.Failure.http(404, "Unknown clinic " + internClinicId);
        }
        return call.clinic;
    }

    private static JsonObject row(Store store, String table, String clinicId, String id) {
        for (JsonObject row : store.findAll(table, "id", id)) {
            if (clinicId.equals(Store.text(row, "clinicId"))) {
                return row;
            }
        }
        return null;
    }

    /** The clinic's row of this id, null when no id is given; an unknown id is not found. */
    private static JsonObject optionalRow(Store store, String table, String clinicId, String id) throws Api.Failure {
        if (id == null) {
            return null;
        }
        JsonObject row = row(store, table, clinicId, id);
        if (row == null) {
            throw Api.Failure.http(404, "Unknown " + table + " id " + id);
        }
        return row;
    }

    // Create a patient

    /** CREATE_PATIENT (CreatePatientQuery): the new Patient, now one of the user's. */
    private static JsonElement createPatient(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject patient = newPatient(call.store, required(query, "firstname"), required(query, "lastname"),
                required(query, "birthName"), gender(query), date(query, "birthDate"));
        call.user.getAsJsonArray("patientIds").add(Store.text(patient, "uId"));
        return patient.deepCopy();
    }

    // Shared

    private static JsonObject newPatient(Store store, String firstName, String lastName, String birthName, int gender,
            String birthDate) {
        JsonObject patient = new JsonObject();
        patient.addProperty("uId", nextId(store, "patients", "PAT-"));
        patient.addProperty("firstname", firstName);
        patient.addProperty("lastname", lastName);
        patient.addProperty("birthLastname", birthName);
        patient.addProperty("birthFirstname", firstName);
        patient.addProperty("fullName", firstName + " " + lastName);
        patient.addProperty("gender", gender);
        patient.addProperty("birthDate", birthDate);
        store.table("patients").add(patient);
        return patient;
    }

    /** The next free id of a table whose ids are a prefix and four digits (PAT-0003). */
    private static String nextId(Store store, String table, String prefix) {
        String field = table.equals("users") ? null : table.equals("stays") ? "id" : "uId";
        int number = store.table(table).size() + 1;
        while (true) {
            String id = prefix + String.format("%04d", number);
            boolean taken = field != null ? store.find(table, field, id) != null : usedProfileId(store, id);
            if (!taken) {
                return id;
            }
            number++;
        }
    }

    private static boolean usedProfileId(Store store, String id) {
        for (JsonElement user : store.table("users")) {
            if (id.equals(Store.text(user.getAsJsonObject().getAsJsonObject("userProfile"), "uId"))) {
                return true;
            }
        }
        return false;
    }

    /** A text field that must not be blank. */
    private static String required(JsonObject query, String field) throws Api.Failure {
        String value = Store.text(query, field);
        if (value == null || value.isBlank()) {
            throw Api.Failure.status(INVALID_DATA, "Missing " + field + ".");
        }
        return value;
    }

    /** gender as Gender's int: 1 male, 2 female. */
    private static int gender(JsonObject query) throws Api.Failure {
        String value = Store.text(query, "gender");
        if (!List.of("1", "2").contains(value)) {
            throw Api.Failure.status(INVALID_DATA, "Missing gender.");
        }
        return Integer.parseInt(value);
    }

    /** A date field, yyyy-MM-dd'T'HH:mm:ss. */
    private static String date(JsonObject query, String field) throws Api.Failure {
        String value = required(query, field);
        try {
            return LocalDateTime.parse(value, DATE).format(DATE);
        } catch (DateTimeParseException e) {
            throw Api.Failure.status(INVALID_DATA, "Wrong date " + field + ": " + value);
        }
    }
}
