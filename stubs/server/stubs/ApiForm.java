// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * A form task's form, its saved answers, the validation of a category step, the corrected
 * form, the form's document files and the dynamic lists. Rows of data-form.json: forms (taskId,
 * patientId, then the Form fields: id, title, introMessages, status, categories, items with their
 * options, patientFormComments) and dynamicLists (idListType, items {code, label}). A form belongs
 * to a patient of the signed-in user; another's task is refused as HTTP 404. A category's state is
 * the share of its visible items whose mandatory answers are all given.
 */
final class ApiForm {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final int IN_PROGRESS = 1;
    private static final int SENT = 3;
    private static final int INVALID = 5;
    private static final int ITEM_GROUP = 2;
    private static final int VALIDATION_ITEM = 4;
    private static final int DATE_PICKER = 10;
    private static final int DOCUMENT_PICKER = 14;
    private static final int LEGAL_DOCUMENT_FORM = 15;
    private static final int DYNAMIC_LIST = 23;
    private static final int TASK_DONE = 3;
    /** How many entries a dynamic list search answers at most. */
    private static final int LIST_PAGE = 5;

    private ApiForm() {
    }

    static void register(Api api) {
        api.add("GET", "/Form/FillForm?taskId=%s", false, ApiForm::form);
        api.add("POST", "/Form/SaveFormItem", false, ApiForm::saveItems);
        api.add("POST", "/Form/ValidateCategoryStep?categoryId=%d&itemNo=%d", false, ApiForm::validateStep);
        api.add("GET", "/Form/SendCorrectedForm", false, ApiForm::sendCorrected);
        api.add("POST", "/Form/UploadFormFile?itemId=%d&optionId=%d", false, ApiForm::uploadFile);
        api.add("POST", "/Form/DeletePatientDocumentForm?itemId=%d&optionId=%d", false, ApiForm::deleteFile);
        api.add("GET", "/List/GetList?idListType=%s&searchCriteria=%s", false, ApiForm::list);
        api.add("GET", "/List/GetListItem?idListType=%s&key=%s", false, ApiForm::listItem);
    }

    /** GET_FORM: the Form of a form task, with the answers saved so far and each category's state. */
    private static JsonElement form(Api.Call call) throws Api.Failure {
        JsonObject row = null;
        for (JsonObject form : call.patientRows("forms")) {
            if (call.query("taskId").equals(Store.text(form, "taskId"))) {
                row = form;
            }
        }
        if (row == null) {
            throw Api.Failure.http(404, "No form for this task");
        }
        JsonObject answer = row.deepCopy();
        answer.remove("taskId");
        answer.remove("patientId");
        for (JsonElement category : answer.getAsJsonArray("categories")) {
            category.getAsJsonObject().addProperty("state", state(row, category.getAsJsonObject()));
        }
        return answer;
    }

    /**
     * SAVE_FORM_ITEM: FormItem[] answers. Each option's value and selection are kept by option
     * number (an option the app made, number 0, is added). Answers the server refuses keep their
     * value and come back with serverErrorMessage; every item sent comes back as now stored.
     */
    private static JsonElement saveItems(Api.Call call) throws Api.Failure {
        JsonElement body = call.body();
        if (!body.isJsonArray()) {
            throw Api.Failure.http(400, "FormItem[] expected");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement sent : body.getAsJsonArray()) {
            int itemNo = sent.getAsJsonObject().get("itemNo").getAsInt();
            JsonObject form = openFormHolding(call, itemNo);
            JsonObject item = item(form, itemNo);
            JsonArray options = item.getAsJsonArray("options");
            JsonArray sentOptions = sent.getAsJsonObject().getAsJsonArray("options");
            for (JsonElement sentOption : sentOptions == null ? new JsonArray() : sentOptions) {
                JsonObject value = sentOption.getAsJsonObject();
                JsonObject option = option(options, value.get("optionNo").getAsInt());
                if (option == null) {
                    option = new JsonObject();
                    option.addProperty("optionNo", value.get("optionNo").getAsInt());
                    option.addProperty("itemNo", itemNo);
                    options.add(option);
                }
                option.add("optionValue", value.has("optionValue") ? value.get("optionValue") : JsonNull.INSTANCE);
                option.addProperty("isSelected", value.has("isSelected") && value.get("isSelected").getAsBoolean());
            }
            String refusal = refusal(item);
            if (refusal == null) {
                item.remove("serverErrorMessage");
            } else {
                item.addProperty("serverErrorMessage", refusal);
            }
            answer.add(item.deepCopy());
            // The group shown as one page carries its children's refusal too (the app shows the
            // page's message on the next "next").
            JsonObject group = item.has("parentItemNo") && !item.get("parentItemNo").isJsonNull()
                    ? item(form, item.get("parentItemNo").getAsInt()) : null;
            if (group != null) {
                String before = Store.text(group, "serverErrorMessage");
                String now = null;
                for (JsonElement child : form.getAsJsonArray("items")) {
                    JsonObject row = child.getAsJsonObject();
                    if (now == null && row.has("parentItemNo") && !row.get("parentItemNo").isJsonNull()
                            && row.get("parentItemNo").getAsInt() == group.get("itemNo").getAsInt()) {
                        now = Store.text(row, "serverErrorMessage");
                    }
                }
                if (now == null) {
                    group.remove("serverErrorMessage");
                } else {
                    group.addProperty("serverErrorMessage", now);
                }
                if (!java.util.Objects.equals(before, now)) {
                    answer.add(group.deepCopy());
                }
            }
        }
        return answer;
    }

    /**
     * VALIDATE_CATEGORY_STEP: the validation item (itemNo; categoryId carries the form's id, as
     * the app fills it) sends the categories of its step (validationGroup == stepToValidate). A
     * mandatory answer missing there is refused with its label; otherwise those categories become
     * read-only, and once no step is left the form is sent and its task done. Answers the
     * validation item.
     */
    private static JsonElement validateStep(Api.Call call) throws Api.Failure {
        int itemNo = number(call, "itemNo");
        JsonObject form = openFormHolding(call, itemNo);
        if (form.get("id").getAsInt() != number(call, "categoryId")) {
            throw Api.Failure.http(404, "No such form");
        }
        JsonObject validation = item(form, itemNo);
        if (validation.get("formItemType").getAsInt() != VALIDATION_ITEM) {
            throw Api.Failure.http(400, "Not a validation item");
        }
        int step = validation.get("stepToValidate").getAsInt();
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement element : form.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("validationGroup").getAsInt() == step) {
                categories.add(category);
                for (JsonElement id : category.getAsJsonArray("itemIds")) {
                    JsonObject missing = missingAnswer(form, item(form, id.getAsInt()));
                    if (missing != null) {
                        throw Api.Failure.status(ApiCreate.INVALID_DATA, "« " + Store.text(missing, "label") + " » (" + Store.text(category, "categoryName")
                                + ") doit être renseigné.");
                    }
                }
            }
        }
        for (JsonObject category : categories) {
            category.addProperty("isReadonly", true);
        }
        boolean left = false;
        for (JsonElement element : form.getAsJsonArray("categories")) {
            left |= !element.getAsJsonObject().get("isReadonly").getAsBoolean();
        }
        if (!left) {
            send(call, form);
        }
        return validation.deepCopy();
    }

    /** SAVE_FORM_CORRECTING: the user's form sent back for correction (status INVALID) is sent again. */
    private static JsonElement sendCorrected(Api.Call call) throws Api.Failure {
        for (JsonObject form : call.patientRows("forms")) {
            if (form.get("status").getAsInt() == INVALID) {
                for (JsonElement comment : form.getAsJsonArray("patientFormComments")) {
                    comment.getAsJsonObject().addProperty("dismissed", true);
                }
                send(call, form);
                return JsonNull.INSTANCE;
            }
        }
        throw Api.Failure.http(400, "No form to correct");
    }

    /**
     * UPLOAD_FORM_FILE: the file (body, named by Content-Disposition) becomes the document option's
     * answer; answers the file name stored, which is the option's value and the fileUid that
     * DOWNLOAD_FILE serves the bytes under.
     */
    private static JsonElement uploadFile(Api.Call call) throws Api.Failure {
        JsonObject option = documentOption(call);
        if (call.request.bytes.length == 0) {
            throw Api.Failure.http(400, "No file");
        }
        String disposition = call.request.header("Content-Disposition");
        String name = disposition != null && disposition.contains("filename=")
                ? disposition.replaceAll(".*filename=\"?([^\";]+)\"?.*", "$1") : "document";
        String stored = "form-" + option.get("itemNo").getAsInt() + "-" + option.get("optionNo").getAsInt() + "-" + name;
        option.addProperty("optionValue", stored);
        option.addProperty("isSelected", true);
        JsonObject file = new JsonObject();
        file.addProperty("name", stored);
        file.addProperty("size", call.request.bytes.length);
        file.addProperty("contentBase64", Base64.getEncoder().encodeToString(call.request.bytes));
        call.store.table("formFiles").add(file);
        return new JsonPrimitive(stored);
    }

    /** DELETE_PATIENT_FORM_FILE: the document option's file is removed and the option emptied. */
    private static JsonElement deleteFile(Api.Call call) throws Api.Failure {
        JsonObject option = documentOption(call);
        String stored = Store.text(option, "optionValue");
        if (stored == null) {
            throw Api.Failure.http(404, "No file for this option");
        }
        JsonArray files = call.store.table("formFiles");
        for (int i = files.size() - 1; i >= 0; i--) {
            if (stored.equals(Store.text(files.get(i).getAsJsonObject(), "name"))) {
                files.remove(i);
            }
        }
        option.add("optionValue", JsonNull.INSTANCE);
        option.addProperty("isSelected", false);
        return JsonNull.INSTANCE;
    }

    /**
     * GET_DYNAMIC_LIST: DynamicListResponse of the entries whose label holds the search (case and
     * accents aside), at most LIST_PAGE, hasMoreResult when more match.
     */
    private static JsonElement list(Api.Call call) throws Api.Failure {
        String search = plain(call.query("searchCriteria"));
        if (search.length() < 3) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "Saisissez au moins 3 caractères.");
        }
        JsonArray found = new JsonArray();
        boolean more = false;
        for (JsonElement entry : dynamicList(call, call.query("idListType")).getAsJsonArray("items")) {
            if (plain(Store.text(entry.getAsJsonObject(), "label")).contains(search)) {
                if (found.size() < LIST_PAGE) {
                    found.add(entry.deepCopy());
                } else {
                    more = true;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("listValuesItemDTOs", found);
        answer.addProperty("hasMoreResult", more);
        return answer;
    }

    /** GET_DYNAMIC_LIST_ITEM: the DynamicListItemResponse of a key; an unknown key is HTTP 404. */
    private static JsonElement listItem(Api.Call call) throws Api.Failure {
        String key = call.query("key");
        for (JsonElement entry : dynamicList(call, call.query("idListType")).getAsJsonArray("items")) {
            if (key.equals(Store.text(entry.getAsJsonObject(), "code"))) {
                return entry.deepCopy();
            }
        }
        throw Api.Failure.http(404, "No such entry");
    }

    /** The form is sent: its status SENT and its task done, so the dashboard no longer offers it. */
    private static void send(Api.Call call, JsonObject form) {
        form.addProperty("status", SENT);
        JsonObject task = call.store.find("tasks", "id", Store.text(form, "taskId"));
        if (task != null) {
            task.addProperty("taskStatus", TASK_DONE);
        }
    }

    /**
     * Why the server refuses an answer, or null: a date after today, a number outside
     * minValue..maxValue.
     */
    private static String refusal(JsonObject item) {
        String value = answer(item);
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (item.has("answerDisplayType") && item.get("answerDisplayType").getAsInt() == DATE_PICKER) {
            try {
                if (LocalDate.parse(value, DAY).isAfter(LocalDate.now())) {
                    return "La date « " + Store.text(item, "label") + " » ne peut pas être dans le futur.";
                }
            } catch (DateTimeParseException e) {
                return "Date non valide : " + value;
            }
        }
        String min = Store.text(item, "minValue");
        String max = Store.text(item, "maxValue");
        if (item.get("answerDisplayType").getAsInt() == 1 && (min != null || max != null)) {
            try {
                long number = Long.parseLong(value.trim());
                if (min != null && number < Long.parseLong(min) || max != null && number > Long.parseLong(max)) {
                    return "« " + Store.text(item, "label") + " » doit être entre " + min + " et " + max + ".";
                }
            } catch (NumberFormatException e) {
                return "Nombre non valide : " + value;
            }
        }
        return null;
    }

    /**
     * The first selected option's value (a selected option without value answers ""), or null; a
     * dynamic list's value.
     */
    private static String answer(JsonObject item) {
        JsonArray options = item.getAsJsonArray("options");
        if (item.get("answerDisplayType").getAsInt() == DYNAMIC_LIST) {
            // The app keeps a dynamic list's choice as the value of its one option.
            return options.size() == 0 ? null : Store.text(options.get(0).getAsJsonObject(), "optionValue");
        }
        for (JsonElement element : options == null ? new JsonArray() : options) {
            JsonObject option = element.getAsJsonObject();
            if (option.has("isSelected") && option.get("isSelected").getAsBoolean()) {
                String value = Store.text(option, "optionValue");
                return value == null ? "" : value;
            }
        }
        return null;
    }

    /**
     * The first visible mandatory item under this one (itself included) without an answer, or a
     * refused answer; null when there is none.
     */
    private static JsonObject missingAnswer(JsonObject form, JsonObject item) {
        if (item == null || !item.get("isVisible").getAsBoolean()) {
            return null;
        }
        int type = item.get("formItemType").getAsInt();
        if (type == ITEM_GROUP) {
            for (JsonElement element : form.getAsJsonArray("items")) {
                JsonObject child = element.getAsJsonObject();
                if (child.has("parentItemNo") && !child.get("parentItemNo").isJsonNull()
                        && child.get("parentItemNo").getAsInt() == item.get("itemNo").getAsInt()) {
                    JsonObject missing = missingAnswer(form, child);
                    if (missing != null) {
                        return missing;
                    }
                }
            }
            return null;
        }
        if (type == VALIDATION_ITEM || !item.has("mandatory") || !item.get("mandatory").getAsBoolean()) {
            return item.has("serverErrorMessage") ? item : null;
        }
        String value = answer(item);
        return value == null || value.isEmpty() || item.has("serverErrorMessage") ? item : null;
    }

    /** Share of the category's visible items with nothing missing, e.g. 1.0 when all are given. */
    private static double state(JsonObject form, JsonObject category) {
        int visible = 0;
        int given = 0;
        for (JsonElement id : category.getAsJsonArray("itemIds")) {
            JsonObject item = item(form, id.getAsInt());
            if (item != null && item.get("isVisible").getAsBoolean() && item.get("formItemType").getAsInt() != VALIDATION_ITEM) {
                visible++;
                if (missingAnswer(form, item) == null && (item.get("formItemType").getAsInt() == ITEM_GROUP || answer(item) != null)) {
                    given++;
                }
            }
        }
        return visible == 0 ? 0 : given / (double) visible;
    }

    /** The user's form still open to answers (not sent) that holds this item; HTTP 404 otherwise. */
    private static JsonObject openFormHolding(Api.Call call, int itemNo) throws Api.Failure {
        for (JsonObject form : call.patientRows("forms")) {
            int status = form.get("status").getAsInt();
            if ((status == IN_PROGRESS || status == INVALID || status == 2) && item(form, itemNo) != null) {
                return form;
            }
        }
        throw Api.Failure.http(404, "No open form holds item " + itemNo);
    }

    private static JsonObject item(JsonObject form, int itemNo) {
        for (JsonElement element : form.getAsJsonArray("items")) {
            if (element.getAsJsonObject().get("itemNo").getAsInt() == itemNo) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject option(JsonArray options, int optionNo) {
        for (JsonElement element : options) {
            if (element.getAsJsonObject().get("optionNo").getAsInt() == optionNo) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The option of a document item named by the path (itemId, optionId); HTTP 404 otherwise. */
    private static JsonObject documentOption(Api.Call call) throws Api.Failure {
        int itemNo = number(call, "itemId");
        JsonObject item = item(openFormHolding(call, itemNo), itemNo);
        int type = item.has("answerDisplayType") ? item.get("answerDisplayType").getAsInt() : 0;
        JsonObject option = option(item.getAsJsonArray("options"), number(call, "optionId"));
        if (type != DOCUMENT_PICKER && type != LEGAL_DOCUMENT_FORM || option == null) {
            throw Api.Failure.http(404, "No such document option");
        }
        return option;
    }

    /** An integer query parameter; a missing or other one is refused as HTTP 400. */
    private static int number(Api.Call call, String name) throws Api.Failure {
        try {
            return Integer.parseInt(call.query(name));
        } catch (NumberFormatException e) {
            throw Api.Failure.http(400, name + " is not a number");
        }
    }

    private static JsonObject dynamicList(Api.Call call, String type) throws Api.Failure {
        JsonObject list = call.store.find("dynamicLists", "idListType", type);
        if (list == null) {
            throw Api.Failure.http(404, "No such list");
        }
        return list;
    }

    /** Lower case without accents, for matching a search. */
    private static String plain(String text) {
        return Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
