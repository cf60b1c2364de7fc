// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * My steps (paged list, create, update, cancel), the follow-up screen (archived surveys,
 * appointment history, medical constants and their values over dates), the timeline and the
 * course (the stay summary that GET_ACCOUNT_DATA carries; ApiDocs draws the stay's QR code). Rows of
 * data-steps.json: appointmentTypes and appointmentFieldParams (fieldCode as its int), appointment
 * reasons and medication protocols of a clinic (doctors and reasons are data-create.json's),
 * steps of a stay (inDays and time give appointmentDate from today; a created step keeps its
 * appointmentDate), archivedSurveys, chartConstants with their chartValues (daysAgo), timeline
 * items (inDays, time) and stayCourses. A stay that is not of the user's patients at the signed-in
 * clinic, or an unknown id, is HTTP 404; a step that breaks its type's field rules is INVALID_DATA.
 */
final class ApiSteps {
    static final int INVALID_DATA = 0x320;
    /** Rows a page of GET_STEPS_LIST holds. */
    static final int PAGE_SIZE = 5;
    /** The uid of a step not yet created (the app's create mode). */
    static final String NEW_UID = "00000000-0000-0000-0000-000000000000";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** A chart value's date, as ChartValueAdapter and the chart page read it. */
    private static final DateTimeFormatter VALUE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** MyStepsAppointementStatus. */
    private static final int WAITING = 1;
    private static final int CLOSED = 3;
    private static final int CANCELED = 4;
    private static final String[] STATUS_NAMES = {"", "En attente", "En cours", "Terminé", "Annulé"};
    /** MyStepsAppointementType codes and the appointment field each fills. */
    private static final int DATE_CODE = 2;
    private static final int HOUR_CODE = 3;
    private static final String[][] LIST_FIELDS = {
            {"4", "hospitalizationReasonId", "hospitalizationReasons", "id"},
            {"5", "followUpReasonId", "followUpReasons", "id"},
            {"6", "medicationProtocolId", "medicationProtocols", "id"},
            {"8", "appointmentReasonUId", "appointmentReasons", "uId"},
            {"11", "doctorId", "doctors", "id"}};
    private static final String[][] TEXT_FIELDS = {{"7", "comments"}, {"10", "appointmentPlace"}};

    private ApiSteps() {
    }

    static void register(Api api) {
        api.add("GET", "/FollowUpStep/GetFollowUpStepsPagerList?patientStayUId=%s&isHistoricalView=%s&page=%s", false, ApiSteps::stepsList);
        api.add("GET", "/FollowUpStep/CreateFollowUpStep?patientStayUId=%s", false, ApiSteps::createForm);
        api.add("POST", "/FollowUpStep/CreateFollowUpStep", false, ApiSteps::createSteps);
        api.add("GET", "/FollowUpStep/UpdateFollowUpStep?patientStayUId=%s&appointmentUId=%s", false, ApiSteps::updateForm);
        api.add("POST", "/FollowUpStep/UpdateFollowUpStep", false, ApiSteps::updateStep);
        api.add("GET", "/FollowUpStep/CancelFollowUpStep?patientStayUId=%s&periodicAppointmentUId=%s", false, ApiSteps::cancelStep);
        api.add("GET", "/FollowUp/GetArchivedSurveys", false, ApiSteps::archivedSurveys);
        api.add("GET", "/Task/GetAppointmentHistory", false, ApiSteps::appointmentHistory);
        api.add("GET", "/Charts/GetMedicalConstantsStatistics?patientStayUId=%s", false, ApiSteps::constantsStatistics);
        api.add("GET", "/Charts/GetConstantValues?patientStayUId=%s&constantId=%s", false, ApiSteps::constantValues);
        api.add("GET", "/Charts/GetStepsValues?patientStayUId=%s&constantId=%s&targetDate=%s&mode=%s", false, ApiSteps::constantValues);
        api.add("GET", "/Charts/GetSleepValues?patientStayUId=%s&constantId=%s&targetDate=%s&mode=%s", false, ApiSteps::constantValues);
        api.add("GET", "/Charts/GetSimpleConnectedDeviceConstantValues?patientStayUId=%s&constantId=%s&targetDate=%s&mode=%s", false,
                ApiSteps::constantValues);
        api.add("GET", "/FollowUp/GetTimeline", false, ApiSteps::timeline);
    }

    // The stay

    /** The user's current stay (SET_CURRENT_PATIENT_STAY), else its first at the signed-in clinic. */
    private static JsonObject currentStay(Api.Call call) throws Api.Failure {
        String id = Store.text(call.user, "currentStayId");
        if (id == null) {
            for (JsonObject stay : call.patientRows("stays")) {
                if (id == null && stay.get("clinicId").equals(call.clinic.get("clinicId"))) {
                    id = Store.text(stay, "id");
                }
            }
        }
        return call.stay(id);
    }

    private static String clinicId(Api.Call call) {
        return Store.text(call.clinic, "clinicId");
    }

    /** The clinic's rows of a table, without their clinicId. */
    private static JsonArray clinicRows(Api.Call call, String table) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : call.store.findAll(table, "clinicId", clinicId(call))) {
            JsonObject copy = row.deepCopy();
            copy.remove("clinicId");
            rows.add(copy);
        }
        return rows;
    }

    /** The clinic's row of a table whose field is value, or null. */
    private static JsonObject clinicRow(Api.Call call, String table, String field, String value) {
        for (JsonObject row : call.store.findAll(table, field, value)) {
            if (clinicId(call).equals(Store.text(row, "clinicId"))) {
                return row;
            }
        }
        return null;
    }

    // My steps

    private static LocalDateTime date(JsonObject step) {
        String date = Store.text(step, "appointmentDate");
        return date != null ? LocalDateTime.parse(date, DATE) : Store.at(step, "inDays", "time");
    }

    private static boolean historical(JsonObject step) {
        int status = step.get("appointmentStatus").getAsInt();
        return status == CANCELED || status == CLOSED || date(step).isBefore(LocalDateTime.now());
    }

    /** A step row as MyStepsAppointement. */
    private static JsonObject appointment(Api.Call call, JsonObject step) {
        JsonObject answer = new JsonObject();
        for (String field : new String[] {"uid", "patientStayUid", "appointmentTypeUId", "appointmentPlace", "comments", "doctorId",
                "appointmentReasonUId", "followUpReasonId", "hospitalizationReasonId", "medicationProtocolId", "appointmentStatus"}) {
            if (step.has(field)) {
                answer.add(field, step.get(field).deepCopy());
            }
        }
        int status = step.get("appointmentStatus").getAsInt();
        answer.addProperty("appointmentDate", date(step).format(DATE));
        answer.addProperty("appointmentStatusName", STATUS_NAMES[status]);
        JsonObject type = clinicRow(call, "appointmentTypes", "uId", Store.text(step, "appointmentTypeUId"));
        answer.addProperty("appointmentTypeName", Store.text(type, "name"));
        JsonObject doctor = step.has("doctorId") ? clinicRow(call, "doctors", "id", Store.text(step, "doctorId")) : null;
        answer.addProperty("doctorFullName", doctor == null ? null : Store.text(doctor, "fullName"));
        answer.addProperty("isFinished", historical(step));
        answer.addProperty("canEdit", !historical(step) && status == WAITING);
        return answer;
    }

    private static List<JsonObject> steps(Api.Call call, String stayId) {
        return call.store.findAll("steps", "patientStayUid", stayId);
    }

    private static JsonObject step(Api.Call call, String stayId, String uid) throws Api.Failure {
        for (JsonObject step : steps(call, stayId)) {
            if (uid.equals(Store.text(step, "uid"))) {
                return step;
            }
        }
        throw Api.Failure.http(404, "No step " + uid);
    }

    /**
     * GET_STEPS_LIST: MyStepsListResponse, a page of PAGE_SIZE steps (page from 1): the coming
     * ones soonest first, or with isHistoricalView the past, closed and cancelled ones latest first.
     */
    private static JsonElement stepsList(Api.Call call) throws Api.Failure {
        JsonObject stay = call.stay(call.query("patientStayUId"));
        boolean historicalView = Boolean.parseBoolean(call.query("isHistoricalView"));
        int page;
        try {
            page = Integer.parseInt(call.query("page"));
        } catch (NumberFormatException e) {
            throw Api.Failure.http(400, "Bad page");
        }
        if (page < 1) {
            throw Api.Failure.http(400, "Pages start at 1");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject step : steps(call, Store.text(stay, "id"))) {
            if (historical(step) == historicalView) {
                rows.add(step);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(ApiSteps::date);
        rows.sort(historicalView ? byDate.reversed() : byDate);
        JsonArray appointments = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            appointments.add(appointment(call, rows.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("appointments", appointments);
        answer.addProperty("currentPage", page);
        answer.addProperty("pageSize", PAGE_SIZE);
        answer.addProperty("totalItemsCount", rows.size());
        answer.addProperty("isHistoricalView", historicalView);
        boolean active = stay.has("isActive") && stay.get("isActive").getAsBoolean();
        answer.addProperty("allowCreate", active && !historicalView);
        answer.addProperty("allowEdit", active && !historicalView);
        return answer;
    }

    /** A MyStepItemResponse with the clinic's lists, the type's field parameters and the appointment. */
    private static JsonObject stepForm(Api.Call call, String stayId, JsonObject appointment, String typeUid) {
        JsonObject answer = new JsonObject();
        answer.addProperty("patientStayUId", stayId);
        answer.add("appointment", appointment);
        answer.addProperty("creationMode", NEW_UID.equals(Store.text(appointment, "uid")));
        JsonArray params = new JsonArray();
        for (JsonObject param : call.store.findAll("appointmentFieldParams", "appointmentTypeUId", typeUid)) {
            params.add(param.deepCopy());
        }
        answer.add("appointmentFieldParams", params);
        for (String table : new String[] {"doctors", "followUpReasons", "hospitalizationReasons", "medicationProtocols", "appointmentReasons"}) {
            answer.add(table, clinicRows(call, table));
        }
        answer.addProperty("createMultipleAppointments", false);
        answer.addProperty("appointmentCount", 1);
        answer.addProperty("appointmentSpacingDays", 7);
        answer.addProperty("hasCompletedTasks", false);
        return answer;
    }

    /**
     * GET_APPOINTMENT_TYPE: MyStepItemResponse {appointmentTypes} of the clinic; with
     * appointmentTypeUId (GET_CREATE_STEPS) the creation form of that type.
     */
    private static JsonElement createForm(Api.Call call) throws Api.Failure {
        String stayId = Store.text(call.stay(call.query("patientStayUId")), "id");
        String typeUid = call.request.queryParams().get("appointmentTypeUId");
        if (typeUid == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("patientStayUId", stayId);
            answer.add("appointmentTypes", clinicRows(call, "appointmentTypes"));
            answer.addProperty("creationMode", true);
            return answer;
        }
        JsonObject type = clinicRow(call, "appointmentTypes", "uId", typeUid);
        if (type == null) {
            throw Api.Failure.http(404, "No appointment type " + typeUid);
        }
        JsonObject appointment = new JsonObject();
        appointment.addProperty("uid", NEW_UID);
        appointment.addProperty("patientStayUid", stayId);
        appointment.addProperty("appointmentTypeUId", typeUid);
        appointment.addProperty("appointmentTypeName", Store.text(type, "name"));
        appointment.addProperty("appointmentStatus", WAITING);
        // The form proposes tomorrow at 9:00, which the pickers then change.
        appointment.addProperty("appointmentDate", LocalDate.now().plusDays(1).atTime(9, 0).format(DATE));
        return stepForm(call, stayId, appointment, typeUid);
    }

    /**
     * The appointment of a posted MyStepItemResponse checked against its type's field parameters:
     * a required field left empty, an id not in the clinic's list, or a date not yyyy-MM-dd'T'HH:mm:ss
     * is INVALID_DATA. Returns the fields to save.
     */
    private static JsonObject checked(Api.Call call, JsonObject appointment, String typeUid) throws Api.Failure {
        JsonObject fields = new JsonObject();
        for (JsonObject param : call.store.findAll("appointmentFieldParams", "appointmentTypeUId", typeUid)) {
            String code = Store.text(param, "fieldCode");
            boolean required = param.has("isRequiredPatient") && param.get("isRequiredPatient").getAsBoolean();
            if (code.equals(String.valueOf(DATE_CODE)) || code.equals(String.valueOf(HOUR_CODE))) {
                String date = Store.text(appointment, "appointmentDate");
                try {
                    if (date != null) {
                        LocalDateTime.parse(date, DATE);
                        fields.addProperty("appointmentDate", date);
                    }
                } catch (DateTimeParseException e) {
                    throw Api.Failure.status(INVALID_DATA, "Invalid date " + date);
                }
                if (required && date == null) {
                    throw Api.Failure.status(INVALID_DATA, "The date is required");
                }
            }
            for (String[] list : LIST_FIELDS) {
                if (list[0].equals(code)) {
                    String value = Store.text(appointment, list[1]);
                    if (value == null || value.isEmpty()) {
                        if (required) {
                            throw Api.Failure.status(INVALID_DATA, list[1] + " is required");
                        }
                    } else if (clinicRow(call, list[2], list[3], value) == null) {
                        throw Api.Failure.status(INVALID_DATA, "Unknown " + list[1] + " " + value);
                    } else {
                        fields.add(list[1], appointment.get(list[1]).deepCopy());
                    }
                }
            }
            for (String[] text : TEXT_FIELDS) {
                if (text[0].equals(code)) {
                    String value = Store.text(appointment, text[1]);
                    if (required && (value == null || value.isBlank())) {
                        throw Api.Failure.status(INVALID_DATA, text[1] + " is required");
                    }
                    fields.addProperty(text[1], value);
                }
            }
        }
        if (!fields.has("appointmentDate")) {
            throw Api.Failure.status(INVALID_DATA, "The date is required");
        }
        return fields;
    }

    private static JsonObject body(Api.Call call) throws Api.Failure {
        JsonElement body = call.body();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("appointment") || !body.getAsJsonObject().get("appointment").isJsonObject()) {
            throw Api.Failure.http(400, "Missing appointment");
        }
        return body.getAsJsonObject();
    }

    /**
     * POST_CREATE_STEPS: the posted MyStepItemResponse becomes one step, or with
     * createMultipleAppointments appointmentCount steps appointmentSpacingDays apart. Answers
     * the created MyStepsAppointement[], which the next list holds.
     */
    private static JsonElement createSteps(Api.Call call) throws Api.Failure {
        JsonObject query = body(call);
        JsonObject appointment = query.getAsJsonObject("appointment");
        String stayId = Store.text(call.stay(query.has("patientStayUId") ? Store.text(query, "patientStayUId")
                : Store.text(appointment, "patientStayUid")), "id");
        String typeUid = Store.text(appointment, "appointmentTypeUId");
        if (typeUid == null || clinicRow(call, "appointmentTypes", "uId", typeUid) == null) {
            throw Api.Failure.status(INVALID_DATA, "Unknown appointment type " + typeUid);
        }
        JsonObject fields = checked(call, appointment, typeUid);
        int count = 1;
        int spacing = 0;
        if (query.has("createMultipleAppointments") && query.get("createMultipleAppointments").getAsBoolean()) {
            count = query.get("appointmentCount").getAsInt();
            spacing = query.get("appointmentSpacingDays").getAsInt();
            if (count < 1 || count > 20 || spacing < 1) {
                throw Api.Failure.status(INVALID_DATA, "1 to 20 appointments, at least a day apart");
            }
        }
        LocalDateTime first = LocalDateTime.parse(Store.text(fields, "appointmentDate"), DATE);
        JsonArray created = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject step = fields.deepCopy();
            step.addProperty("uid", "STEP-" + java.util.UUID.randomUUID());
            step.addProperty("patientStayUid", stayId);
            step.addProperty("appointmentTypeUId", typeUid);
            step.addProperty("appointmentStatus", WAITING);
            step.addProperty("appointmentDate", first.plusDays((long) i * spacing).format(DATE));
            call.store.table("steps").add(step);
            created.add(appointment(call, step));
        }
        return created;
    }

    /** GET_UPDATE_STEPS: the form of a step of the stay, its fields filled. */
    private static JsonElement updateForm(Api.Call call) throws Api.Failure {
        String stayId = Store.text(call.stay(call.query("patientStayUId")), "id");
        JsonObject step = step(call, stayId, call.query("appointmentUId"));
        return stepForm(call, stayId, appointment(call, step), Store.text(step, "appointmentTypeUId"));
    }

    /** POST_UPDATE_STEPS: saves the fields of a coming step; a past or cancelled one is refused. */
    private static JsonElement updateStep(Api.Call call) throws Api.Failure {
        JsonObject appointment = body(call).getAsJsonObject("appointment");
        JsonObject step = step(call, Store.text(call.stay(Store.text(appointment, "patientStayUid")), "id"),
                String.valueOf(Store.text(appointment, "uid")));
        if (historical(step)) {
            throw Api.Failure.status(INVALID_DATA, "This step can no longer be changed");
        }
        JsonObject fields = checked(call, appointment, Store.text(step, "appointmentTypeUId"));
        step.remove("inDays");
        step.remove("time");
        for (String field : fields.keySet()) {
            step.add(field, fields.get(field));
        }
        return appointment(call, step);
    }

    /** CANCEL_STEPS: a coming step is cancelled; it moves to the history. */
    private static JsonElement cancelStep(Api.Call call) throws Api.Failure {
        String stayId = Store.text(call.stay(call.query("patientStayUId")), "id");
        JsonObject step = step(call, stayId, call.query("periodicAppointmentUId"));
        if (historical(step)) {
            throw Api.Failure.status(INVALID_DATA, "This step can no longer be cancelled");
        }
        step.addProperty("appointmentStatus", CANCELED);
        return appointment(call, step);
    }

    // Follow-up

    /** SURVEY_LIST: Task[] of the current stay's archived surveys, then its closed survey tasks. */
    private static JsonElement archivedSurveys(Api.Call call) throws Api.Failure {
        JsonArray answer = new JsonArray();
        for (JsonObject row : call.store.findAll("archivedSurveys", "stayId", Store.text(currentStay(call), "id"))) {
            JsonObject task = new JsonObject();
            for (String field : new String[] {"id", "title", "taskType", "taskStatus"}) {
                task.add(field, row.get(field).deepCopy());
            }
            task.addProperty("startsOn", Store.at(row, "startsInDays", "startTime").format(DATE));
            if (row.has("closedInDays")) {
                task.addProperty("closedOn", Store.at(row, "closedInDays", "closedTime").format(DATE));
            }
            answer.add(task);
        }
        // The stay patient's survey tasks whose answers are closed are archived too.
        for (JsonObject result : call.store.findAll("surveyResults", "closed", "true")) {
            JsonObject row = call.store.find("tasks", "id", Store.text(result, "taskId"));
            if (row != null && row.get("patientId").equals(currentStay(call).get("patientId"))) {
                JsonObject task = new JsonObject();
                for (String field : new String[] {"id", "title", "taskType", "taskStatus"}) {
                    task.add(field, row.get(field).deepCopy());
                }
                task.addProperty("startsOn", Store.at(row, "startsInDays", "startTime").format(DATE));
                answer.add(task);
            }
        }
        return answer;
    }

    /** APPOINTMENTS_HISTORY_LIST: PeriodicAppointment[] of the current stay's past and cancelled steps. */
    private static JsonElement appointmentHistory(Api.Call call) throws Api.Failure {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject step : steps(call, Store.text(currentStay(call), "id"))) {
            if (historical(step)) {
                rows.add(step);
            }
        }
        rows.sort(Comparator.comparing(ApiSteps::date).reversed());
        JsonArray answer = new JsonArray();
        for (JsonObject step : rows) {
            JsonObject full = appointment(call, step);
            JsonObject appointment = new JsonObject();
            appointment.add("uId", full.get("uid"));
            int status = step.get("appointmentStatus").getAsInt();
            appointment.addProperty("appointmentStatus", status == CANCELED ? CANCELED : CLOSED);
            for (String field : new String[] {"appointmentDate", "appointmentTypeName", "comments", "doctorFullName", "appointmentPlace"}) {
                if (full.has(field)) {
                    appointment.add(field, full.get(field));
                }
            }
            answer.add(appointment);
        }
        return answer;
    }

    private static List<JsonObject> values(Api.Call call, String stayId, String constantId) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonObject value : call.store.findAll("chartValues", "stayId", stayId)) {
            if (constantId.equals(Store.text(value, "constantId"))) {
                values.add(value);
            }
        }
        return values;
    }

    private static LocalDateTime valueDate(JsonObject value) {
        return LocalDate.now().minusDays(value.get("daysAgo").getAsLong()).atTime(LocalTime.parse(Store.text(value, "time")));
    }

    /** GET_MEDICAL_CONSTANTS_STATISTICS: ConstantStatisticValue[], each constant of the stay with its latest value. */
    private static JsonElement constantsStatistics(Api.Call call) throws Api.Failure {
        String stayId = Store.text(call.stay(call.query("patientStayUId")), "id");
        JsonArray answer = new JsonArray();
        for (JsonObject constant : call.store.findAll("chartConstants", "clinicId", clinicId(call))) {
            List<JsonObject> values = values(call, stayId, Store.text(constant, "id"));
            values.sort(Comparator.comparing(ApiSteps::valueDate));
            if (!values.isEmpty()) {
                JsonObject last = values.get(values.size() - 1);
                JsonObject definition = constant.deepCopy();
                definition.remove("clinicId");
                JsonObject statistic = new JsonObject();
                statistic.add("constantDefinition", definition);
                statistic.addProperty("refDate", valueDate(last).format(DATE));
                statistic.addProperty("value", Store.text(last, "value"));
                answer.add(statistic);
            }
        }
        return answer;
    }

    /**
     * GET_CONSTANT_VALUES and the connected constants' GET_MEDICAL_STEP/SLEEP/SIMPLE_CONNECTED
     * values: ConstantJSDatas, one series of the constant's values {date yyyy-MM-dd HH:mm:ss, value},
     * oldest first. With targetDate and mode (2 the week, 3 the month up to targetDate, else all)
     * only those dates.
     */
    private static JsonElement constantValues(Api.Call call) throws Api.Failure {
        String stayId = Store.text(call.stay(call.query("patientStayUId")), "id");
        JsonObject constant = clinicRow(call, "chartConstants", "id", call.query("constantId"));
        if (constant == null) {
            throw Api.Failure.http(404, "No constant " + call.request.queryParams().get("constantId"));
        }
        LocalDate to = null;
        LocalDate from = null;
        String targetDate = call.request.queryParams().get("targetDate");
        if (targetDate != null) {
            try {
                to = LocalDate.parse(targetDate, DAY);
            } catch (DateTimeParseException e) {
                throw Api.Failure.http(400, "Bad targetDate");
            }
            String mode = call.request.queryParams().get("mode");
            from = "2".equals(mode) ? to.minusDays(6) : "3".equals(mode) ? to.minusMonths(1).plusDays(1) : null;
        }
        List<JsonObject> rows = values(call, stayId, Store.text(constant, "id"));
        rows.sort(Comparator.comparing(ApiSteps::valueDate));
        JsonArray values = new JsonArray();
        for (JsonObject row : rows) {
            LocalDate day = valueDate(row).toLocalDate();
            if ((to == null || !day.isAfter(to)) && (from == null || !day.isBefore(from))) {
                JsonObject value = new JsonObject();
                value.addProperty("date", valueDate(row).format(VALUE_DATE));
                // ConstantJSValue holds whole numbers.
                value.addProperty("value", Math.round(Double.parseDouble(Store.text(row, "value"))));
                values.add(value);
            }
        }
        JsonObject series = new JsonObject();
        series.addProperty("label", Store.text(constant, "name"));
        series.add("values", values);
        JsonArray allSeries = new JsonArray();
        allSeries.add(series);
        JsonObject answer = new JsonObject();
        answer.add("constantId", constant.get("id"));
        answer.addProperty("title", Store.text(constant, "name"));
        answer.addProperty("unit", Store.text(constant, "unitSymbol"));
        answer.add("mainIconUrl", constant.has("mainIconUrl") ? constant.get("mainIconUrl") : JsonNull.INSTANCE);
        answer.add("chartType", constant.get("chartType"));
        for (String field : new String[] {"yMinValue", "yMaxValue", "yStep"}) {
            if (constant.has(field)) {
                answer.add(field, constant.get(field));
            }
        }
        answer.addProperty("xAxisLocalizedLabel", "Date");
        answer.addProperty("yAxisLocalizedLabel", Store.text(constant, "unitSymbol"));
        answer.add("series", allSeries);
        return answer;
    }

    // Timeline

    /** GET_TIMELINE: TimelineItem[] of the current stay. */
    private static JsonElement timeline(Api.Call call) throws Api.Failure {
        JsonArray answer = new JsonArray();
        for (JsonObject row : call.store.findAll("timeline", "stayId", Store.text(currentStay(call), "id"))) {
            JsonObject item = row.deepCopy();
            item.remove("stayId");
            item.remove("inDays");
            item.remove("time");
            item.addProperty("refDate", Store.at(row, "inDays", "time").format(DATE));
            answer.add(item);
        }
        return answer;
    }

    // Course

    /**
     * Completes GET_ACCOUNT_DATA's answer for the course screen: the stay's clinic, doctor and
     * reasons from the stay row; the clinic's help phone number, phases, companion code and outing
     * date from its stayCourses row, and showPatientStayQRCode as that row says.
     */
    static void course(Api.Call call, JsonObject account) {
        JsonObject patientStay = account.getAsJsonObject("patientStay");
        JsonObject stay = patientStay == null ? null : call.store.find("stays", "id", Store.text(patientStay, "uId"));
        JsonObject course = stay == null ? null : call.store.find("stayCourses", "stayId", Store.text(stay, "id"));
        account.addProperty("showPatientStayQRCode", course != null && course.get("showPatientStayQRCode").getAsBoolean());
        if (stay == null) {
            return;
        }
        JsonObject clinic = new JsonObject();
        clinic.addProperty("name", Store.text(call.clinic, "name"));
        clinic.addProperty("internalClinicId", Store.text(call.clinic, "internClinicId"));
        patientStay.add("clinic", clinic);
        JsonObject doctor = new JsonObject();
        doctor.addProperty("fullName", Store.text(stay, "doctorName"));
        patientStay.add("doctor", doctor);
        for (String field : new String[] {"hospitalizationReason", "followUpReason"}) {
            JsonObject reason = new JsonObject();
            reason.addProperty("name", Store.text(stay, field));
            patientStay.add(field, reason);
        }
        if (course == null) {
            return;
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("phoneNumber", Store.text(course, "nursePhoneNumber"));
        clinic.add("contactHelp", contact);
        for (String field : new String[] {"companionCode", "outingDate", "patientPhases", "processType"}) {
            if (course.has(field)) {
                patientStay.add(field, course.get(field).deepCopy());
            }
        }
    }
}
