// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The patient's documents (categories, types, the stored files, upload,
 * details, delete, the identity document a task asks to update), the messages of the current stay
 * with their files and read flags, and the stay's QR code. Rows of data-docs.json: fileCategories
 * {id, name}, documentTypes {uId, code, name, fileCategoryId}, patientDocuments (the model's
 * fields, with patientId; each of patientFiles holds its bytes as content text or contentBase64),
 * messages {id, stayId, fromPatient, read, createdOn, body or isFile with filename and content}.
 * A document, file or message not of the signed-in user's patients is refused as HTTP 404.
 */
final class ApiDocs {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Category of a document just uploaded, until its details are edited. */
    private static final int OTHER_CATEGORY = 4;
    private static final int UPDATE_PATIENT_DOCUMENT = 10;
    private static final int TODO = 1;
    private static final int DONE = 3;
    /**
     * prmStatusCode of a refused call: the app maps an envelope with code 0 to SUCCESS whatever its
     * HTTP status, so a refusal it must show carries a code of its own (ResultCode has none for
     * this: it becomes ERROR_UNKNOWN with the server's message).
     */
    static final int REFUSED = 0x190;
    private static final String[] DOCUMENT_FIELDS = {"currentUserCanDelete", "cannotDeleteTooltip", "categoryId",
            "createdOn", "source", "description", "documentTypeUId", "documentType", "fileCount", "expiresOn",
            "modifiedOn", "authorFirstName", "authorLastName", "taskUId"};

    private static int created;

    private ApiDocs() {
    }

    static void register(Api api) {
        api.add("GET", "/File/GetFileCategories", false, ApiDocs::categories);
        api.add("GET", "/File/GetDocumentTypesByFileCategory?fileCategoryId=%s", false, ApiDocs::documentTypes);
        api.add("GET", "/FollowUp/GetDocumentList", false, ApiDocs::documents);
        api.add("POST", "/File/CreateDocument", false, ApiDocs::createDocument);
        api.add("POST", "/File/EditDocumentProperties", false, ApiDocs::editDocument);
        api.add("GET", "/File/DeletePatientDocument?patientDocumentUId=%s", false, ApiDocs::deleteDocument);
        api.add("GET", "/File/DownloadFile?fileUid=%s&thumbnail=false", false, ApiDocs::downloadFile);
        api.add("GET", "/File/UpdatePatientDocument?taskId=%s", false, ApiDocs::documentToUpdate);
        api.add("POST", "/File/UpdatePatientDocument", false, ApiDocs::updateDocument);
        api.add("GET", "/Message/GetMessages", false, ApiDocs::messages);
        api.add("POST", "/Message/SendMessage", false, ApiDocs::sendMessage);
        api.add("POST", "/Message/SendMessageFile", false, ApiDocs::sendMessageFile);
        api.add("POST", "/Message/FlagMessagesAsRead", false, ApiDocs::flagMessagesAsRead);
        api.add("POST", "/Message/GetFullSize", false, call -> messageFile(call, false));
        api.add("POST", "/Message/GetThumbnail", false, call -> messageFile(call, true));
        api.add("GET", "/Account/PatientStayQRCode?PatientStayUid=%s&width=%d", false, ApiDocs::stayQrCode);
    }

    // Documents

    /** GET_CATEGORIES_LIST: DocumentCategory[] {id, name}. */
    private static JsonElement categories(Api.Call call) {
        return call.store.table("fileCategories").deepCopy();
    }

    /** GET_FILE_TYPE_LIST: DocumentTypeByFileCategory[] of the category; none for an unknown one. */
    private static JsonElement documentTypes(Api.Call call) throws Api.Failure {
        JsonArray answer = new JsonArray();
        for (JsonObject type : call.store.findAll("documentTypes", "fileCategoryId", call.query("fileCategoryId"))) {
            JsonObject item = new JsonObject();
            for (String field : new String[] {"uId", "code", "name"}) {
                item.add(field, type.get(field).deepCopy());
            }
            answer.add(item);
        }
        return answer;
    }

    /**
     * GET_DOCUMENTS: DocumentList {clinicFilesMobile: the clinic files the user's tasks hold,
     * patientDocuments: the user's patients' documents, tasks: none}.
     */
    private static JsonElement documents(Api.Call call) {
        JsonArray clinicFiles = new JsonArray();
        for (JsonObject task : call.patientRows("tasks")) {
            JsonObject file = call.store.find("clinicFiles", "id", Store.text(task, "clinicFileId"));
            if (file != null) {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"id", "code", "description", "isLink", "target", "authorFirstName", "authorLastName"}) {
                    if (file.has(field)) {
                        item.add(field, file.get(field).deepCopy());
                    }
                }
                // Received on the day the task starts.
                item.addProperty("refDate", LocalDate.now().plusDays(task.has("startsInDays") ? task.get("startsInDays").getAsLong() : 0)
                        .atStartOfDay().format(DATE));
                clinicFiles.add(item);
            }
        }
        JsonArray patientDocuments = new JsonArray();
        for (JsonObject document : call.patientRows("patientDocuments")) {
            patientDocuments.add(documentAnswer(call, document));
        }
        JsonObject answer = new JsonObject();
        answer.add("clinicFilesMobile", clinicFiles);
        answer.add("patientDocuments", patientDocuments);
        answer.add("tasks", new JsonArray());
        return answer;
    }

    /**
     * CREATE_DOCUMENT_FILE: the file sent as the body (named by Content-Disposition) becomes a new
     * document of the current stay's patient, in the "other" category until its details are
     * edited; answers the PatientDocumentMobile.
     */
    private static JsonElement createDocument(Api.Call call) throws Api.Failure {
        if (call.request.bytes.length == 0) {
            throw Api.Failure.status(REFUSED, "No file");
        }
        String name = fileName(call.request.header("Content-Disposition"));
        int dot = name.lastIndexOf('.');
        String now = LocalDateTime.now().withNano(0).format(DATE);
        JsonObject file = new JsonObject();
        file.addProperty("uId", "PFILE-NEW-" + (++created));
        file.addProperty("filename", dot > 0 ? name.substring(0, dot) : name);
        file.addProperty("extension", dot > 0 ? name.substring(dot + 1) : "");
        file.addProperty("createdOn", now);
        file.addProperty("contentBase64", Base64.getEncoder().encodeToString(call.request.bytes));
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject profile = call.user.getAsJsonObject("userProfile");
        JsonObject document = new JsonObject();
        document.addProperty("uId", "PDOC-NEW-" + created);
        document.addProperty("patientId", currentPatientId(call));
        document.addProperty("currentUserCanDelete", true);
        document.addProperty("categoryId", OTHER_CATEGORY);
        document.addProperty("createdOn", now);
        document.addProperty("modifiedOn", now);
        document.addProperty("source", name);
        document.addProperty("description", Store.text(file, "filename"));
        document.addProperty("fileCount", 1);
        document.addProperty("authorFirstName", Store.text(profile, "firstName"));
        document.addProperty("authorLastName", Store.text(profile, "lastName"));
        document.add("patientFiles", files);
        call.store.table("patientDocuments").add(document);
        return documentAnswer(call, document);
    }

    /**
     * SEND_METADATA, body DocumentMetadataQuery {patientDocumentId, description, documentTypeUId,
     * categoryId}: the details saved; an unknown category, or a type that is not of the category,
     * is refused (REFUSED).
     */
    private static JsonElement editDocument(Api.Call call) throws Api.Failure {
        JsonObject query = call.body().getAsJsonObject();
        JsonObject document = document(call, Store.text(query, "patientDocumentId"));
        String categoryId = Store.text(query, "categoryId");
        if (call.store.find("fileCategories", "id", categoryId) == null) {
            throw Api.Failure.status(REFUSED, "Unknown category " + categoryId);
        }
        String typeId = Store.text(query, "documentTypeUId");
        JsonObject type = typeId == null ? null : call.store.find("documentTypes", "uId", typeId);
        if (typeId != null && (type == null || !categoryId.equals(Store.text(type, "fileCategoryId")))) {
            throw Api.Failure.status(REFUSED, "Document type " + typeId + " is not of category " + categoryId);
        }
        document.addProperty("categoryId", Integer.parseInt(categoryId));
        document.add("description", query.get("description"));
        if (typeId != null) {
            document.addProperty("documentTypeUId", typeId);
            document.addProperty("documentType", Store.text(type, "name"));
        }
        document.addProperty("modifiedOn", LocalDateTime.now().withNano(0).format(DATE));
        return documentAnswer(call, document);
    }

    /** DELETE_PATIENT_DOCUMENT: the document and its files removed; one the user can't delete is refused (REFUSED). */
    private static JsonElement deleteDocument(Api.Call call) throws Api.Failure {
        JsonObject document = document(call, call.query("patientDocumentUId"));
        if (document.has("currentUserCanDelete") && !document.get("currentUserCanDelete").getAsBoolean()) {
            throw Api.Failure.status(REFUSED, "This document cannot be deleted.");
        }
        call.store.table("patientDocuments").remove(document);
        return JsonNull.INSTANCE;
    }

    /**
     * DOWNLOAD_FILE and DOWNLOAD_FILE_THUMBNAIL (query thumbnail=true): the stored bytes of a patient
     * file or of a form document's file (ApiForm's formFiles, by name), as an attachment named after
     * it; an image is its own thumbnail, other files have none (HTTP 404).
     */
    private static JsonElement downloadFile(Api.Call call) throws Api.Failure {
        String id = call.query("fileUid");
        for (JsonObject document : call.patientRows("patientDocuments")) {
            for (JsonElement element : document.getAsJsonArray("patientFiles")) {
                JsonObject file = element.getAsJsonObject();
                if (id.equals(uid(file))) {
                    String name = Store.text(file, "filename") + "." + Store.text(file, "extension");
                    if ("true".equals(call.query("thumbnail")) && !contentType(name).startsWith("image/")) {
                        throw Api.Failure.http(404, "No thumbnail for " + name);
                    }
                    call.raw = new Api.Raw(contentType(name), name, content(file));
                    return null;
                }
            }
        }
        JsonObject formFile = call.store.find("formFiles", "name", id);
        if (formFile != null && !("true".equals(call.query("thumbnail")) && !contentType(id).startsWith("image/"))) {
            call.raw = new Api.Raw(contentType(id), id, content(formFile));
            return null;
        }
        throw Api.Failure.http(404, "No such file");
    }

    // Identity document update

    /** GET_DOCUMENT_TO_UPDATE: the document of an update-document task (its taskUId). */
    private static JsonElement documentToUpdate(Api.Call call) throws Api.Failure {
        JsonObject task = updateTask(call, call.query("taskId"));
        return documentAnswer(call, documentOfTask(call, task));
    }

    /**
     * SEND_DOCUMENT_UPDATED, body PatientDocumentMobile with taskUId, expiresOn and patientFiles
     * {filename, extension, fileBytes in Base64}: the files replace the document's, the task is
     * done. Missing files (both sides of a two-sided document), an empty file or a missing or
     * past expiry date is refused (REFUSED).
     */
    private static JsonElement updateDocument(Api.Call call) throws Api.Failure {
        JsonObject sent = call.body().getAsJsonObject();
        JsonObject task = updateTask(call, Store.text(sent, "taskUId"));
        JsonObject document = documentOfTask(call, task);
        JsonArray sentFiles = sent.has("patientFiles") && sent.get("patientFiles").isJsonArray()
                ? sent.getAsJsonArray("patientFiles") : new JsonArray();
        if (sentFiles.isEmpty() || sentFiles.size() < document.get("fileCount").getAsInt()) {
            throw Api.Failure.status(REFUSED, "Every side of the document must be sent.");
        }
        String expiresOn = Store.text(sent, "expiresOn");
        if (expiresOn == null || LocalDate.parse(expiresOn.substring(0, 10)).isBefore(LocalDate.now())) {
            throw Api.Failure.status(REFUSED, "A valid expiry date is required.");
        }
        String now = LocalDateTime.now().withNano(0).format(DATE);
        JsonArray files = new JsonArray();
        for (JsonElement element : sentFiles) {
            JsonObject sentFile = element.getAsJsonObject();
            String bytes = Store.text(sentFile, "fileBytes");
            if (bytes == null || bytes.isBlank()) {
                throw Api.Failure.status(REFUSED, "Empty file");
            }
            JsonObject file = new JsonObject();
            file.addProperty("uId", "PFILE-NEW-" + (++created));
            file.addProperty("filename", Store.text(sentFile, "filename"));
            file.addProperty("extension", Store.text(sentFile, "extension").replaceFirst("^\\.", ""));
            file.addProperty("createdOn", now);
            file.addProperty("contentBase64", bytes.replaceAll("\\s", ""));
            files.add(file);
        }
        document.add("patientFiles", files);
        document.addProperty("fileCount", files.size());
        document.addProperty("expiresOn", expiresOn.substring(0, 19));
        document.addProperty("modifiedOn", now);
        task.addProperty("taskStatus", DONE);
        return documentAnswer(call, document);
    }

    // Messages

    /** GET_MESSAGES: Message[] of the current stay, as stored (the app sorts them); isNew for unread ones from the clinic. */
    private static JsonElement messages(Api.Call call) throws Api.Failure {
        JsonArray answer = new JsonArray();
        for (JsonObject message : call.store.findAll("messages", "stayId", currentStayId(call))) {
            answer.add(messageAnswer(message));
        }
        return answer;
    }

    /** SEND_MESSAGE, body {"value": text}: the patient's message, stored; an empty text is refused (REFUSED). */
    private static JsonElement sendMessage(Api.Call call) throws Api.Failure {
        JsonElement body = call.body();
        String text = body.isJsonObject() ? Store.text(body.getAsJsonObject(), "value") : null;
        if (text == null || text.isBlank()) {
            throw Api.Failure.status(REFUSED, "Empty message");
        }
        JsonObject message = newMessage(call);
        message.addProperty("body", text);
        message.addProperty("isFile", false);
        return messageAnswer(message);
    }

    /** SEND_MESSAGE_FILE: the file sent as the body (named by Content-Disposition), stored as a message. */
    private static JsonElement sendMessageFile(Api.Call call) throws Api.Failure {
        if (call.request.bytes.length == 0) {
            throw Api.Failure.status(REFUSED, "No file");
        }
        JsonObject message = newMessage(call);
        message.addProperty("isFile", true);
        message.addProperty("filename", fileName(call.request.header("Content-Disposition")));
        message.addProperty("contentBase64", Base64.getEncoder().encodeToString(call.request.bytes));
        return messageAnswer(message);
    }

    /** SET_FLAG_MESSAGES_AS_READ: the clinic's messages of the current stay are read. */
    private static JsonElement flagMessagesAsRead(Api.Call call) throws Api.Failure {
        for (JsonObject message : call.store.findAll("messages", "stayId", currentStayId(call))) {
            message.addProperty("read", true);
        }
        return JsonNull.INSTANCE;
    }

    /** GET_MESSAGE_FILE and GET_MESSAGE_FILE_THUMBNAIL, body {"value": message id}: the message's file. */
    private static JsonElement messageFile(Api.Call call, boolean thumbnail) throws Api.Failure {
        JsonElement body = call.body();
        String id = body.isJsonObject() ? Store.text(body.getAsJsonObject(), "value") : null;
        for (JsonObject message : call.store.findAll("messages", "stayId", currentStayId(call))) {
            if (Store.text(message, "id").equals(id) && message.has("isFile") && message.get("isFile").getAsBoolean()) {
                String name = Store.text(message, "filename");
                if (thumbnail && !contentType(name).startsWith("image/")) {
                    throw Api.Failure.http(404, "No thumbnail for " + name);
                }
                call.raw = new Api.Raw(contentType(name), name, content(message));
                return null;
            }
        }
        throw Api.Failure.http(404, "No such file message");
    }

    // The stay's QR code

    /** GET_PATIENT_STAY_QRCODE: a width x width PNG standing for the stay's code, of a stay of the user's patients. */
    private static JsonElement stayQrCode(Api.Call call) throws Api.Failure {
        String stayId = call.query("PatientStayUid");
        JsonObject stay = call.store.find("stays", "id", stayId);
        if (stay == null || !call.user.getAsJsonArray("patientIds").contains(stay.get("patientId"))) {
            throw Api.Failure.http(404, "No stay " + stayId);
        }
        int width = Math.max(21, Math.min(1024, Integer.parseInt(call.query("width"))));
        BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        int cell = Math.max(1, width / 21);
        int seed = stayId.hashCode();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < width; y++) {
                boolean dark = ((x / cell * 31 + y / cell * 17 + seed) & 4) != 0;
                image.setRGB(x, y, dark ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        call.raw = new Api.Raw("image/png", "qrcode-" + stayId + ".png", png.toByteArray());
        return null;
    }

    // Helpers

    private static JsonObject document(Api.Call call, String id) throws Api.Failure {
        for (JsonObject document : call.patientRows("patientDocuments")) {
            if (uid(document).equals(id)) {
                return document;
            }
        }
        throw Api.Failure.http(404, "No such document");
    }

    /** The update-document task of the user, still to do; otherwise HTTP 404. */
    private static JsonObject updateTask(Api.Call call, String taskId) throws Api.Failure {
        for (JsonObject task : call.patientRows("tasks")) {
            if (Store.text(task, "id").equals(taskId) && task.get("taskType").getAsInt() == UPDATE_PATIENT_DOCUMENT
                    && task.get("taskStatus").getAsInt() == TODO) {
                return task;
            }
        }
        throw Api.Failure.http(404, "No document to update for task " + taskId);
    }

    private static JsonObject documentOfTask(Api.Call call, JsonObject task) throws Api.Failure {
        for (JsonObject document : call.patientRows("patientDocuments")) {
            if (Store.text(task, "id").equals(Store.text(document, "taskUId"))) {
                return document;
            }
        }
        throw Api.Failure.http(404, "No document for task " + Store.text(task, "id"));
    }

    /** A document row as PatientDocumentMobile: category label from its category, files without their bytes. */
    private static JsonObject documentAnswer(Api.Call call, JsonObject document) {
        JsonObject answer = new JsonObject();
        answer.addProperty("uId", uid(document));
        for (String field : DOCUMENT_FIELDS) {
            if (document.has(field)) {
                answer.add(field, document.get(field).deepCopy());
            }
        }
        // A document shared through a task (data-dash.json) says neither: the patient can't delete
        // it, and it was created with its first file.
        if (!answer.has("currentUserCanDelete")) {
            answer.addProperty("currentUserCanDelete", false);
        }
        if (!answer.has("createdOn")) {
            answer.add("createdOn", document.getAsJsonArray("patientFiles").get(0).getAsJsonObject().get("createdOn").deepCopy());
        }
        JsonObject category = call.store.find("fileCategories", "id", Store.text(document, "categoryId"));
        answer.addProperty("category", category != null ? Store.text(category, "name") : Store.text(document, "category"));
        JsonArray files = new JsonArray();
        for (JsonElement element : document.getAsJsonArray("patientFiles")) {
            JsonObject file = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("uId", uid(file));
            for (String field : new String[] {"filename", "extension", "createdOn"}) {
                item.add(field, file.get(field).deepCopy());
            }
            files.add(item);
        }
        answer.add("patientFiles", files);
        return answer;
    }

    private static JsonObject newMessage(Api.Call call) throws Api.Failure {
        JsonObject profile = call.user.getAsJsonObject("userProfile");
        JsonObject message = new JsonObject();
        message.addProperty("id", "MSG-NEW-" + (++created));
        message.addProperty("stayId", currentStayId(call));
        message.addProperty("fromPatient", true);
        message.addProperty("read", true);
        message.addProperty("createdOn", LocalDateTime.now().withNano(0).format(DATE));
        message.addProperty("firstName", Store.text(profile, "firstName"));
        message.addProperty("lastName", Store.text(profile, "lastName"));
        message.addProperty("senderId", Store.text(profile, "uId"));
        call.store.table("messages").add(message);
        return message;
    }

    /** A message row as Message; isNew for one from the clinic not read yet. */
    private static JsonObject messageAnswer(JsonObject message) {
        JsonObject answer = new JsonObject();
        for (String field : new String[] {"id", "body", "createdOn", "filename", "isFile", "firstName", "lastName", "senderId"}) {
            if (message.has(field)) {
                answer.add(field, message.get(field).deepCopy());
            }
        }
        answer.addProperty("isNew", !message.get("fromPatient").getAsBoolean()
                && !(message.has("read") && message.get("read").getAsBoolean()));
        return answer;
    }

    /** The stay the user chose (SET_CURRENT_PATIENT_STAY); none chosen is HTTP 404. */
    private static String currentStayId(Api.Call call) throws Api.Failure {
        String stayId = Store.text(call.user, "currentStayId");
        if (stayId == null) {
            throw Api.Failure.http(404, "No current stay");
        }
        return stayId;
    }

    private static String currentPatientId(Api.Call call) throws Api.Failure {
        return Store.text(call.store.find("stays", "id", currentStayId(call)), "patientId");
    }

    private static String uid(JsonObject row) {
        return Store.text(row, "uId");
    }

    /** The stored bytes: contentBase64, or content as text. */
    static byte[] content(JsonObject row) {
        return row.has("contentBase64") ? Base64.getDecoder().decode(Store.text(row, "contentBase64"))
                : Store.text(row, "content").getBytes(StandardCharsets.UTF_8);
    }

    /** The file name of "attachment; filename=a.pdf" (quotes dropped), or "file" when none. */
    private static String fileName(String disposition) {
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        String name = at < 0 ? "" : disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
        return name.isEmpty() ? "file" : name;
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "pdf":
                return "application/pdf";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            default:
                return "application/octet-stream";
        }
    }
}
