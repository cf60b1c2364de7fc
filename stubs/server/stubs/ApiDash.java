// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The dashboard's tasks and appointments, cancelling a task, the documents a
 * task holds or asks for, and partner tasks. Rows of data-dash.json: tasks (startsInDays and
 * startTime give startsOn from today; taskType and taskStatus as their int values), appointments
 * (inDays and time), clinicFiles (also a survey question's illustration), patientDocuments.
 * Tasks and documents belong to a patient of the signed-in user; another's id is refused as HTTP 404.
 */
final class ApiDash {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int TODO = 1;
    private static final int PENDING = 2;
    private static final int DONE = 3;
    private static final int CANCELLED = 5;
    private static final int REQUESTED_DOCUMENT = 3;
    private static final int PARTNER_TASK = 11;

    private ApiDash() {
    }

    static void register(Api api) {
        api.add("GET", "/Task/GetTasks", false, ApiDash::tasks);
        api.add("GET", "/Task/GetAppointmentsToCome", false, ApiDash::appointments);
        api.add("POST", "/Task/CancelTask?taskId=%s", false, ApiDash::cancelTask);
        api.add("GET", "/PartnerTask/ConsultPartnerTask?taskUid=%s", false, ApiDash::partnerTask);
        api.add("POST", "/PartnerTask/ClosePartnerTask?taskUid=%s", false, ApiDash::closePartnerTask);
        api.add("POST", "/File/GetClinicDocumentDefinitionByTask?taskId=%s", false, ApiDash::clinicFileByTask);
        api.add("POST", "/File/GetClinicDocumentDefinition?code=%s", false, ApiDash::clinicFileDefByCode);
        api.add("POST", "/File/GetClinicDocumentByCode?code=%s", false, ApiDash::clinicFileByCode);
        api.add("POST", "/File/GetPatientDocumentForTask?taskId=%s", false, ApiDash::patientDocumentByTask);
        api.add("POST", "/File/GetClinicDocumentByTask?taskUId=%s", false, ApiDash::clinicDocumentByTask);
        api.add("POST", "/FollowUp/SendRequestedDocument?taskUId=%s", false, ApiDash::sendRequestedDocument);
    }

    /** GET_TASKS: TasksResponse {todaysTasks, nextTasks}, split at the end of today, by start. */
    private static JsonElement tasks(Api.Call call) {
        JsonArray today = new JsonArray();
        JsonArray next = new JsonArray();
        LocalDateTime tomorrow = LocalDate.now().plusDays(1).atStartOfDay();
        for (JsonObject row : call.patientRows("tasks")) {
            JsonObject task = new JsonObject();
            for (String field : new String[] {"id", "title", "taskType", "taskStatus", "isMandatory", "extendedDataId",
                    "schedulingMessage"}) {
                if (row.has(field)) {
                    task.add(field, row.get(field).deepCopy());
                }
            }
            task.addProperty("isActive", true);
            LocalDateTime startsOn = Store.at(row, "startsInDays", "startTime");
            task.addProperty("startsOn", startsOn.format(DATE));
            if (row.has("expiresInDays")) {
                task.addProperty("expiresOn", Store.at(row, "expiresInDays", "expiresTime").format(DATE));
            }
            (startsOn.isBefore(tomorrow) ? today : next).add(task);
        }
        JsonObject answer = new JsonObject();
        answer.add("todaysTasks", today);
        answer.add("nextTasks", next);
        return answer;
    }

    /** GET_APPOINTMENTS: PeriodicAppointment[] of the user's patients, from today on. */
    private static JsonElement appointments(Api.Call call) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : call.patientRows("appointments")) {
            JsonObject appointment = new JsonObject();
            for (String field : new String[] {"uId", "appointmentStatus", "appointmentTypeName", "comments",
                    "doctorFullName", "appointmentPlace"}) {
                if (row.has(field)) {
                    appointment.add(field, row.get(field).deepCopy());
                }
            }
            appointment.addProperty("appointmentDate", Store.at(row, "inDays", "time").format(DATE));
            answer.add(appointment);
        }
        return answer;
    }

    /** CANCEL_TASK: a task still to do becomes cancelled, so GET_TASKS no longer offers it. */
    private static JsonElement cancelTask(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskId"));
        int status = task.get("taskStatus").getAsInt();
        if (status != TODO && status != PENDING || task.has("isMandatory") && task.get("isMandatory").getAsBoolean()) {
            throw Api.Failure.http(400, "This task cannot be cancelled.");
        }
        task.addProperty("taskStatus", CANCELLED);
        return JsonNull.INSTANCE;
    }

    /** GET_PARTNER_TASK: PartnerTaskResponse of a partner task; the task is then pending. */
    private static JsonElement partnerTask(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskUid"));
        if (task.get("taskType").getAsInt() != PARTNER_TASK) {
            throw Api.Failure.http(404, "Not a partner task");
        }
        if (task.get("taskStatus").getAsInt() == TODO) {
            task.addProperty("taskStatus", PENDING);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("taskId", Store.text(task, "id"));
        answer.addProperty("code", Store.text(task, "partnerCode"));
        answer.addProperty("title", Store.text(task, "title"));
        answer.addProperty("description", Store.text(task, "title"));
        answer.addProperty("url", Store.text(task, "partnerUrl"));
        return answer;
    }

    /** CLOSE_PARTNER_TASK: the partner task is done. */
    private static JsonElement closePartnerTask(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskUid"));
        if (task.get("taskType").getAsInt() != PARTNER_TASK) {
            throw Api.Failure.http(404, "Not a partner task");
        }
        task.addProperty("taskStatus", DONE);
        return JsonNull.INSTANCE;
    }

    /** DOWNLOAD_CLINIC_FILE_DEF_BY_TASK: the ClinicFile an incoming-document task holds. */
    private static JsonElement clinicFileByTask(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskId"));
        return definition(call.store.find("clinicFiles", "id", Store.text(task, "clinicFileId")));
    }

    /** DOWNLOAD_CLINIC_FILE_DEF_BY_CODE: the ClinicFile of that code (e.g. a survey question's illustration). */
    private static JsonElement clinicFileDefByCode(Api.Call call) throws Api.Failure {
        return definition(call.store.find("clinicFiles", "code", call.query("code")));
    }

    /** A clinic file's ClinicFile, without its content; none is HTTP 404. */
    private static JsonElement definition(JsonObject file) throws Api.Failure {
        if (file == null) {
            throw Api.Failure.http(404, "No such clinic document");
        }
        JsonObject answer = new JsonObject();
        for (String field : new String[] {"id", "code", "description", "isLink", "target", "authorFirstName", "authorLastName"}) {
            if (file.has(field)) {
                answer.add(field, file.get(field).deepCopy());
            }
        }
        return answer;
    }

    /**
     * DOWNLOAD_CLINIC_FILE_BY_CODE: the clinic file of that code (fileName, contentType, content
     * or contentBase64), as an attachment named after it; one without content is a definition
     * whose file is gone (HTTP 404). ApiDocs answers DOWNLOAD_FILE for the patients' files.
     */
    private static JsonElement clinicFileByCode(Api.Call call) throws Api.Failure {
        JsonObject file = call.store.find("clinicFiles", "code", call.query("code"));
        if (file == null || !file.has("content") && !file.has("contentBase64")) {
            throw Api.Failure.http(404, "No such clinic document");
        }
        call.raw = new Api.Raw(Store.text(file, "contentType"), Store.text(file, "fileName"), ApiDocs.content(file));
        return null;
    }

    /** GET_PATIENT_DOCUMENT: the PatientDocumentMobile shared by an incoming-patient-document task. */
    private static JsonElement patientDocumentByTask(Api.Call call) throws Api.Failure {
        return documentOfTask(call, call.query("taskId"));
    }

    /** GET_CLINIC_DOCUMENT: the same for an incoming-document task that names no clinic file. */
    private static JsonElement clinicDocumentByTask(Api.Call call) throws Api.Failure {
        return documentOfTask(call, call.query("taskUId"));
    }

    /** The document (patientDocumentId) a task holds, without its files' content. */
    private static JsonElement documentOfTask(Api.Call call, String taskId) throws Api.Failure {
        JsonObject task = task(call, taskId);
        JsonObject document = call.store.find("patientDocuments", "uId", Store.text(task, "patientDocumentId"));
        if (document == null) {
            throw Api.Failure.http(404, "No document for this task");
        }
        JsonObject answer = document.deepCopy();
        answer.remove("patientId");
        for (JsonElement file : answer.getAsJsonArray("patientFiles")) {
            file.getAsJsonObject().remove("content");
        }
        return answer;
    }

    /**
     * SEND_DOCUMENT_FILE: the file sent for a requested-document task (body: the file, named by
     * the Content-Disposition header) is kept with the task, which is then done.
     */
    private static JsonElement sendRequestedDocument(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskUId"));
        if (task.get("taskType").getAsInt() != REQUESTED_DOCUMENT || task.get("taskStatus").getAsInt() != TODO) {
            throw Api.Failure.http(400, "This task asks for no document.");
        }
        if (call.request.body.isEmpty()) {
            throw Api.Failure.http(400, "No file");
        }
        JsonObject file = new JsonObject();
        file.addProperty("taskUId", Store.text(task, "id"));
        file.addProperty("disposition", call.request.header("Content-Disposition"));
        file.addProperty("contentType", call.request.header("Content-Type"));
        String length = call.request.header("Content-Length");
        file.addProperty("size", length != null ? Long.parseLong(length) : call.request.body.length());
        file.addProperty("content", call.request.body);
        call.store.table("requestedDocuments").add(file);
        task.addProperty("taskStatus", DONE);
        return JsonNull.INSTANCE;
    }

    private static JsonObject task(Api.Call call, String id) throws Api.Failure {
        for (JsonObject task : call.patientRows("tasks")) {
            if (id.equals(Store.text(task, "id"))) {
                return task;
            }
        }
        throw Api.Failure.http(404, "No such task");
    }
}
