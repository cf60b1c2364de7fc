// Stand-in for the app's web API and the clinics' OpenID sign-in, for tests and runs on this machine (see StubServer).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Survey, checklist, medical constant. Rows of data-survey.json: surveys (a Survey's
 * title, introMessage and items; options may carry a score, a SLIDER or NUMERIC item with
 * "scored" adds its value, analysis rows {minScore, importantMessages, informationMessages,
 * medicalMessages} give the end messages, "%d" standing for the score; an option's
 * medicalInstruction comes back when it is sent; an item's visualFileCode names its illustration,
 * a row of clinicFiles that ApiDash serves), surveyTasks {taskId, surveyId}, checklists
 * (taskId, title, description, itemGroups with items and options; an option's generatesStatus is
 * the item's status once chosen, its feedback the group's feedback), constants (MedicalConstant),
 * constantTasks {taskId, constantId}. What the app sends is kept: surveyResults (one a started
 * survey task, its answers by item number), the checklists' options as chosen, constantValues.
 * Tasks are data-dash.json's, and those of Luc Moreau (data-survey.json: a stay past its surgery
 * with an emergency survey); a task another patient's, or of another kind, is HTTP 404.
 */
final class ApiSurvey {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int TODO = 1;
    private static final int PENDING = 2;
    private static final int DONE = 3;
    private static final int FILL_SURVEY = 1;
    private static final int CONSTANT_INPUT = 4;
    private static final int FILL_CHECKLIST = 6;
    /** AnswerDisplayType values whose answer is chosen among the options. */
    private static final int SINGLE_SELECTION = 4;
    private static final int MULTIPLE_SELECTION = 5;
    /** ChecklistStatuses values. */
    private static final int NOT_SET = 1;
    private static final int NOT_DONE = 2;
    private static final int STATUS_DONE = 3;
    private static final int INCOMPLETE = 5;
    /** ConstantDataTypes values. */
    private static final int INTEGER = 1;
    private static final int DOUBLE = 3;

    private ApiSurvey() {
    }

    static void register(Api api) {
        api.add("POST", "/Survey/StartSurvey?taskId=%s", false, ApiSurvey::startSurvey);
        api.add("POST", "/Survey/SetSurveyAnswer", false, ApiSurvey::setSurveyAnswer);
        api.add("POST", "/Survey/CloseSurveyTask?surveyResultId=%s", false, ApiSurvey::closeSurvey);
        api.add("POST", "/Survey/SurveyResults/%s", false, ApiSurvey::surveyResults);
        api.add("GET", "/Survey/GetEmergencySurveyTask", false, ApiSurvey::emergencySurveyTask);
        api.add("GET", "/Data/GetConstantDefinition?constantId=%s", false, ApiSurvey::constantDefinition);
        api.add("GET", "/CheckList/FillCheckList?taskId=%s", false, ApiSurvey::fillChecklist);
        api.add("POST", "/CheckList/SaveAnswer", false, ApiSurvey::saveChecklistAnswer);
        api.add("GET", "/CheckList/EditGroupEdition?groupId=%d&status=%s", false, ApiSurvey::editGroup);
        api.add("POST", "/CheckList/ValidateCheckList", false, ApiSurvey::validateChecklist);
        api.add("POST", "/FollowUp/GetConstantInputDefinition", false, ApiSurvey::constantOfTask);
        api.add("POST", "/FollowUp/SetConstantInputValue", false, ApiSurvey::setConstantValue);
    }

    // Survey

    /**
     * START_SURVEY: the survey of a survey task, with the answers already given; the first start
     * opens its result (surveyResultId) and the task is then pending.
     */
    private static JsonElement startSurvey(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskId"), FILL_SURVEY);
        if (task.get("taskStatus").getAsInt() != TODO && task.get("taskStatus").getAsInt() != PENDING) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "This survey is closed.");
        }
        JsonObject result = call.store.find("surveyResults", "taskId", Store.text(task, "id"));
        if (result == null) {
            JsonObject link = call.store.find("surveyTasks", "taskId", Store.text(task, "id"));
            if (link == null) {
                throw Api.Failure.http(404, "No survey for this task");
            }
            result = new JsonObject();
            result.addProperty("id", "SRES-" + (call.store.table("surveyResults").size() + 1));
            result.addProperty("taskId", Store.text(task, "id"));
            result.addProperty("surveyId", Store.text(link, "surveyId"));
            result.add("answers", new JsonObject());
            result.addProperty("closed", false);
            call.store.table("surveyResults").add(result);
            task.addProperty("taskStatus", PENDING);
        }
        return survey(call, result);
    }

    /**
     * SEND_SURVEY_QUESTION_RESULT, body SurveyResultQuery: the item's options as sent are kept;
     * answers SurveyAnswerSentResult with the item as stored and the instructions of the chosen
     * options.
     */
    private static JsonElement setSurveyAnswer(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject result = openResult(call, Store.text(query, "surveyResultId"));
        int itemNo = query.get("surveyItemNo").getAsInt();
        JsonObject item = item(definition(call, result), itemNo);
        if (item == null) {
            throw Api.Failure.http(404, "No question " + itemNo);
        }
        JsonArray sent = query.has("selectedOptions") && query.get("selectedOptions").isJsonArray()
                ? query.getAsJsonArray("selectedOptions") : new JsonArray();
        JsonArray instructions = new JsonArray();
        for (JsonElement each : sent) {
            JsonObject option = option(item, each.getAsJsonObject());
            if (option == null) {
                throw Api.Failure.status(ApiCreate.INVALID_DATA, "No such option for question " + itemNo);
            }
            if (isSelection(item) && option.has("medicalInstruction")) {
                instructions.add(option.get("medicalInstruction").deepCopy());
            }
        }
        result.getAsJsonObject("answers").add(String.valueOf(itemNo), sent.deepCopy());
        JsonArray updated = new JsonArray();
        updated.add(answered(item, result));
        JsonObject answer = new JsonObject();
        answer.add("updatedItems", updated);
        answer.add("medicalInstructions", instructions);
        return answer;
    }

    /**
     * CLOSE_SURVEY: the AnalysisSurveyResult of the stored answers: the score (options' scores,
     * plus the values of scored items) picks the survey's analysis row. The task is then done;
     * an unanswered mandatory question is refused (INVALID_DATA).
     */
    private static JsonElement closeSurvey(Api.Call call) throws Api.Failure {
        JsonObject result = openResult(call, call.query("surveyResultId"));
        JsonObject survey = definition(call, result);
        JsonObject answers = result.getAsJsonObject("answers");
        int score = 0;
        for (JsonElement each : survey.getAsJsonArray("items")) {
            JsonObject item = each.getAsJsonObject();
            JsonArray sent = answers.getAsJsonArray(Store.text(item, "surveyItemNo"));
            if (sent == null || sent.isEmpty()) {
                if (item.get("isMandatory").getAsBoolean()) {
                    throw Api.Failure.status(ApiCreate.INVALID_DATA, "Question " + Store.text(item, "surveyItemNo") + " is not answered.");
                }
                continue;
            }
            for (JsonElement chosen : sent) {
                JsonObject option = option(item, chosen.getAsJsonObject());
                if (isSelection(item) && option.has("score")) {
                    score += option.get("score").getAsInt();
                } else if (item.has("scored") && item.get("scored").getAsBoolean()) {
                    score += (int) Math.round(Double.parseDouble(Store.text(chosen.getAsJsonObject(), "optionValue")));
                }
            }
        }
        JsonObject row = null;
        for (JsonElement each : survey.getAsJsonArray("analysis")) {
            if (each.getAsJsonObject().get("minScore").getAsInt() <= score
                    && (row == null || row.get("minScore").getAsInt() < each.getAsJsonObject().get("minScore").getAsInt())) {
                row = each.getAsJsonObject();
            }
        }
        JsonObject analysis = new JsonObject();
        for (String field : new String[] {"medicalMessages", "importantMessages", "informationMessages"}) {
            JsonArray messages = new JsonArray();
            if (row != null && row.has(field)) {
                for (JsonElement message : row.getAsJsonArray(field)) {
                    messages.add(message.getAsString().replace("%d", String.valueOf(score)));
                }
            }
            analysis.add(field, messages);
        }
        result.addProperty("closed", true);
        result.addProperty("score", score);
        result.add("analysis", analysis.deepCopy());
        task(call, Store.text(result, "taskId"), FILL_SURVEY).addProperty("taskStatus", DONE);
        return analysis;
    }

    /** SURVEY_RESULT: a closed survey task's Survey with its answers, for reading. */
    private static JsonElement surveyResults(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.args.get(0), FILL_SURVEY);
        JsonObject result = call.store.find("surveyResults", "taskId", Store.text(task, "id"));
        if (result == null || !result.get("closed").getAsBoolean()) {
            throw Api.Failure.http(404, "No results for this task");
        }
        return survey(call, result);
    }

    /**
     * GET_EMERGENCY_SURVEY_TASK: a new survey task of the current stay's emergency survey
     * (the stay's emergencySurveyCode, a survey's code); JSON null when the stay has none.
     */
    private static JsonElement emergencySurveyTask(Api.Call call) throws Api.Failure {
        JsonObject stay = call.store.find("stays", "id", Store.text(call.user, "currentStayId"));
        String code = Store.text(stay, "emergencySurveyCode");
        JsonObject survey = code == null ? null : call.store.find("surveys", "code", code);
        if (survey == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject task = new JsonObject();
        task.addProperty("id", "TSK-EMERGENCY-" + (call.store.table("surveyTasks").size() + 1));
        task.addProperty("patientId", Store.text(stay, "patientId"));
        task.addProperty("title", Store.text(survey, "title"));
        task.addProperty("taskType", FILL_SURVEY);
        task.addProperty("taskStatus", TODO);
        task.addProperty("isMandatory", false);
        task.addProperty("startsInDays", 0);
        task.addProperty("startTime", LocalDateTime.now().toLocalTime().withNano(0).toString());
        call.store.table("tasks").add(task);
        JsonObject link = new JsonObject();
        link.addProperty("taskId", Store.text(task, "id"));
        link.addProperty("surveyId", Store.text(survey, "id"));
        call.store.table("surveyTasks").add(link);
        JsonObject answer = new JsonObject();
        for (String field : new String[] {"id", "title", "taskType", "taskStatus", "isMandatory"}) {
            answer.add(field, task.get(field).deepCopy());
        }
        answer.addProperty("isActive", true);
        answer.addProperty("startsOn", LocalDateTime.now().withNano(0).format(DATE));
        return answer;
    }

    /** GET_CONSTANT_FROM_ID: a MedicalConstant by id. */
    private static JsonElement constantDefinition(Api.Call call) throws Api.Failure {
        return constant(call, call.query("constantId")).deepCopy();
    }

    /** The Survey as the app reads it: the definition, each item with its stored answer. */
    private static JsonObject survey(Api.Call call, JsonObject result) throws Api.Failure {
        JsonObject definition = definition(call, result);
        JsonObject survey = new JsonObject();
        for (String field : new String[] {"title", "introMessage", "endSurveyMessage"}) {
            if (definition.has(field)) {
                survey.add(field, definition.get(field).deepCopy());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement item : definition.getAsJsonArray("items")) {
            items.add(answered(item.getAsJsonObject(), result));
        }
        survey.add("items", items);
        survey.addProperty("surveyResultId", Store.text(result, "id"));
        survey.addProperty("taskId", Store.text(result, "taskId"));
        return survey;
    }

    /**
     * A SurveyItem with its stored answer: chosen options selected; the value of another kind of
     * answer in its first option, then selected too. The seed's scoring fields stay here.
     */
    private static JsonObject answered(JsonObject definition, JsonObject result) {
        JsonObject item = definition.deepCopy();
        item.remove("scored");
        JsonArray sent = result.getAsJsonObject("answers").getAsJsonArray(Store.text(definition, "surveyItemNo"));
        JsonArray options = item.getAsJsonArray("options");
        for (int i = 0; i < options.size(); i++) {
            JsonObject option = options.get(i).getAsJsonObject();
            option.remove("score");
            option.remove("medicalInstruction");
            option.addProperty("itemNo", definition.get("surveyItemNo").getAsInt());
            option.addProperty("isSelected", false);
            if (sent == null) {
                continue;
            }
            for (JsonElement chosen : sent) {
                JsonObject each = chosen.getAsJsonObject();
                if (isSelection(definition) ? each.get("optionNo").getAsInt() == option.get("optionNo").getAsInt() : i == 0) {
                    option.addProperty("isSelected", true);
                    if (!isSelection(definition)) {
                        option.add("optionValue", sent.get(0).getAsJsonObject().get("optionValue"));
                    }
                }
            }
        }
        return item;
    }

    private static boolean isSelection(JsonObject item) {
        int display = item.get("answerDisplayType").getAsInt();
        return display == SINGLE_SELECTION || display == MULTIPLE_SELECTION;
    }

    private static JsonObject item(JsonObject survey, int itemNo) {
        for (JsonElement each : survey.getAsJsonArray("items")) {
            if (each.getAsJsonObject().get("surveyItemNo").getAsInt() == itemNo) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The item's option that a sent option names (optionNo), or null. */
    private static JsonObject option(JsonObject item, JsonObject sent) {
        for (JsonElement each : item.getAsJsonArray("options")) {
            if (sent.has("optionNo") && each.getAsJsonObject().get("optionNo").getAsInt() == sent.get("optionNo").getAsInt()) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** A survey result of the user's patients still open for answers; else HTTP 404, or INVALID_DATA when closed. */
    private static JsonObject openResult(Api.Call call, String id) throws Api.Failure {
        JsonObject result = call.store.find("surveyResults", "id", id);
        if (result == null) {
            throw Api.Failure.http(404, "No survey result " + id);
        }
        task(call, Store.text(result, "taskId"), FILL_SURVEY);
        if (result.get("closed").getAsBoolean()) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "This survey is closed.");
        }
        return result;
    }

    private static JsonObject definition(Api.Call call, JsonObject result) throws Api.Failure {
        JsonObject survey = call.store.find("surveys", "id", Store.text(result, "surveyId"));
        if (survey == null) {
            throw Api.Failure.http(404, "No survey");
        }
        return survey;
    }

    // Checklist

    /**
     * GET_CHECKLIST: ChecklistResponse {checkListDefinition, isCompleted} of a checklist task,
     * which becomes the user's current checklist (the one SaveAnswer, EditGroupEdition and
     * ValidateCheckList work on).
     */
    private static JsonElement fillChecklist(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.query("taskId"), FILL_CHECKLIST);
        JsonObject checklist = call.store.find("checklists", "taskId", Store.text(task, "id"));
        if (checklist == null) {
            throw Api.Failure.http(404, "No checklist for this task");
        }
        call.user.addProperty("currentChecklistTaskId", Store.text(task, "id"));
        return checklistAnswer(checklist, task, complete(checklist));
    }

    /** FillCheckList {checkListDefinition {title, description, itemGroups}, isCompleted} of the task's checklist. */
    private static JsonObject checklistAnswer(JsonObject checklist, JsonObject task, boolean completed) {
        JsonArray groups = new JsonArray();
        for (JsonElement group : checklist.getAsJsonArray("itemGroups")) {
            groups.add(group(group.getAsJsonObject(), task));
        }
        JsonObject definition = new JsonObject();
        definition.add("title", checklist.get("title"));
        definition.add("description", checklist.get("description"));
        definition.add("itemGroups", groups);
        JsonObject answer = new JsonObject();
        answer.add("checkListDefinition", definition);
        answer.addProperty("isCompleted", completed);
        return answer;
    }

    /**
     * SAVE_CHECKLIST_ANSWER, body ChecklistAnswerQuery {itemNo, optionNo, optionValue}: the
     * option is chosen (with the value typed for a manual input); answers
     * ChecklistSaveAnswerResponse with the group and the checklist as they now stand. An item of
     * a group that is completed and not in edit mode is refused (INVALID_DATA).
     */
    private static JsonElement saveChecklistAnswer(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject task = currentChecklistTask(call);
        JsonObject checklist = call.store.find("checklists", "taskId", Store.text(task, "id"));
        int itemNo = query.get("itemNo").getAsInt();
        for (JsonElement eachGroup : checklist.getAsJsonArray("itemGroups")) {
            JsonObject group = eachGroup.getAsJsonObject();
            for (JsonElement eachItem : group.getAsJsonArray("items")) {
                JsonObject item = eachItem.getAsJsonObject();
                if (item.get("itemNo").getAsInt() != itemNo) {
                    continue;
                }
                if (task.get("taskStatus").getAsInt() == DONE
                        || groupCompleted(group) && !(group.has("isInEditMode") && group.get("isInEditMode").getAsBoolean())) {
                    throw Api.Failure.status(ApiCreate.INVALID_DATA, "This group is not open for answers.");
                }
                JsonObject chosen = null;
                for (JsonElement option : item.getAsJsonArray("options")) {
                    if (option.getAsJsonObject().get("optionNo").getAsInt() == query.get("optionNo").getAsInt()) {
                        chosen = option.getAsJsonObject();
                    }
                }
                if (chosen == null) {
                    throw Api.Failure.status(ApiCreate.INVALID_DATA, "No such option for item " + itemNo);
                }
                for (JsonElement option : item.getAsJsonArray("options")) {
                    option.getAsJsonObject().addProperty("isSelected", option == chosen);
                }
                if (chosen.has("isManualInput") && chosen.get("isManualInput").getAsBoolean()) {
                    chosen.add("optionValue", query.get("optionValue"));
                }
                return saved(checklist, group, task);
            }
        }
        throw Api.Failure.http(404, "No item " + itemNo);
    }

    /**
     * TOGGLE_CHECKLIST_GROUP_EDIT: status true puts the group back into edit mode, false leaves
     * it; answers ChecklistSaveAnswerResponse.
     */
    private static JsonElement editGroup(Api.Call call) throws Api.Failure {
        JsonObject task = currentChecklistTask(call);
        if (task.get("taskStatus").getAsInt() == DONE) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "This checklist is validated.");
        }
        JsonObject checklist = call.store.find("checklists", "taskId", Store.text(task, "id"));
        for (JsonElement each : checklist.getAsJsonArray("itemGroups")) {
            JsonObject group = each.getAsJsonObject();
            if (Store.text(group, "groupNo").equals(call.query("groupId"))) {
                group.addProperty("isInEditMode", Boolean.parseBoolean(call.query("status")));
                return saved(checklist, group, task);
            }
        }
        throw Api.Failure.http(404, "No group " + call.query("groupId"));
    }

    /**
     * VALID_CHECKLIST: a complete checklist is frozen and its task done; answers the
     * ChecklistResponse. One not complete is refused (INVALID_DATA).
     */
    private static JsonElement validateChecklist(Api.Call call) throws Api.Failure {
        JsonObject task = currentChecklistTask(call);
        JsonObject checklist = call.store.find("checklists", "taskId", Store.text(task, "id"));
        if (!complete(checklist)) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "The checklist is not complete.");
        }
        for (JsonElement each : checklist.getAsJsonArray("itemGroups")) {
            each.getAsJsonObject().addProperty("isFrozen", true);
            each.getAsJsonObject().addProperty("isInEditMode", false);
        }
        task.addProperty("taskStatus", DONE);
        return checklistAnswer(checklist, task, true);
    }

    private static JsonObject saved(JsonObject checklist, JsonObject group, JsonObject task) {
        JsonArray groups = new JsonArray();
        groups.add(group(group, task));
        JsonObject answer = new JsonObject();
        answer.addProperty("isComplete", complete(checklist));
        answer.add("updatedGroups", groups);
        answer.add("updatedItems", new JsonArray());
        return answer;
    }

    /**
     * A ChecklistGroup as the app reads it: each item's status is its chosen option's
     * generatesStatus (NOT_SET while none is chosen); the group is NOT_SET with nothing answered,
     * INCOMPLETE while some item is not, else NOT_DONE when an item is, else DONE; its feedback
     * is the chosen options' feedback.
     */
    private static JsonObject group(JsonObject definition, JsonObject task) {
        JsonObject group = definition.deepCopy();
        int answered = 0;
        boolean notDone = false;
        JsonArray feedbacks = new JsonArray();
        for (JsonElement each : group.getAsJsonArray("items")) {
            JsonObject item = each.getAsJsonObject();
            item.addProperty("groupNo", group.get("groupNo").getAsInt());
            int status = NOT_SET;
            for (JsonElement option : item.getAsJsonArray("options")) {
                JsonObject chosen = option.getAsJsonObject();
                if (chosen.has("isSelected") && chosen.get("isSelected").getAsBoolean()) {
                    status = chosen.get("generatesStatus").getAsInt();
                    if (chosen.has("feedback")) {
                        feedbacks.add(chosen.get("feedback").deepCopy());
                    }
                }
                chosen.remove("feedback");
            }
            item.addProperty("status", status);
            answered += status == NOT_SET ? 0 : 1;
            notDone |= status == NOT_DONE;
        }
        int items = group.getAsJsonArray("items").size();
        group.addProperty("status", answered == 0 ? NOT_SET : answered < items ? INCOMPLETE : notDone ? NOT_DONE : STATUS_DONE);
        group.addProperty("completed", answered == items);
        group.add("feedbacks", feedbacks);
        if (!group.has("isFrozen")) {
            group.addProperty("isFrozen", task.get("taskStatus").getAsInt() == DONE);
        }
        if (!group.has("isInEditMode")) {
            group.addProperty("isInEditMode", false);
        }
        return group;
    }

    private static boolean groupCompleted(JsonObject group) {
        for (JsonElement item : group.getAsJsonArray("items")) {
            boolean chosen = false;
            for (JsonElement option : item.getAsJsonObject().getAsJsonArray("options")) {
                chosen |= option.getAsJsonObject().has("isSelected") && option.getAsJsonObject().get("isSelected").getAsBoolean();
            }
            if (!chosen) {
                return false;
            }
        }
        return true;
    }

    /** Every visible group answered and none left in edit mode. */
    private static boolean complete(JsonObject checklist) {
        for (JsonElement each : checklist.getAsJsonArray("itemGroups")) {
            JsonObject group = each.getAsJsonObject();
            if (group.get("isVisible").getAsBoolean() && (!groupCompleted(group)
                    || group.has("isInEditMode") && group.get("isInEditMode").getAsBoolean())) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject currentChecklistTask(Api.Call call) throws Api.Failure {
        String id = Store.text(call.user, "currentChecklistTaskId");
        if (id == null) {
            throw Api.Failure.http(404, "No checklist opened");
        }
        return task(call, id, FILL_CHECKLIST);
    }

    // Medical constant

    /** GET_CONSTANT_FROM_TASK, body {"value": task id}: the MedicalConstant a constant task asks for. */
    private static JsonElement constantOfTask(Api.Call call) throws Api.Failure {
        JsonObject task = task(call, call.value(), CONSTANT_INPUT);
        JsonObject link = call.store.find("constantTasks", "taskId", Store.text(task, "id"));
        if (link == null) {
            throw Api.Failure.http(404, "No constant for this task");
        }
        return constant(call, Store.text(link, "constantId")).deepCopy();
    }

    /**
     * SEND_CONSTANT_VALUE, body ConstantQuery {inputValue, taskId}: a value of the constant's
     * type within its bounds is kept (constantValues) and the task is done; another is refused
     * (INVALID_DATA).
     */
    private static JsonElement setConstantValue(Api.Call call) throws Api.Failure {
        JsonObject query = call.bodyObject();
        JsonObject task = task(call, Store.text(query, "taskId"), CONSTANT_INPUT);
        if (task.get("taskStatus").getAsInt() == DONE) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "This value is already given.");
        }
        JsonObject constant = constant(call, Store.text(call.store.find("constantTasks", "taskId", Store.text(task, "id")), "constantId"));
        String value = Store.text(query, "inputValue");
        int type = constant.get("dataType").getAsInt();
        if (type == INTEGER || type == DOUBLE) {
            double number;
            try {
                number = type == INTEGER ? Integer.parseInt(value.trim()) : Double.parseDouble(value.trim());
            } catch (NumberFormatException | NullPointerException e) {
                throw Api.Failure.status(ApiCreate.INVALID_DATA, "Not a number: " + value);
            }
            if (number < Double.parseDouble(Store.text(constant, "minValue")) || number > Double.parseDouble(Store.text(constant, "maxValue"))) {
                throw Api.Failure.status(ApiCreate.INVALID_DATA, value + " is out of bounds.");
            }
        } else if (value == null || value.isBlank()) {
            throw Api.Failure.status(ApiCreate.INVALID_DATA, "No value");
        }
        JsonObject row = new JsonObject();
        row.addProperty("taskId", Store.text(task, "id"));
        row.addProperty("patientId", Store.text(task, "patientId"));
        row.add("constantId", constant.get("id"));
        row.addProperty("value", value);
        row.addProperty("date", LocalDateTime.now().withNano(0).format(DATE));
        call.store.table("constantValues").add(row);
        task.addProperty("taskStatus", DONE);
        return JsonNull.INSTANCE;
    }

    private static JsonObject constant(Api.Call call, String id) throws Api.Failure {
        JsonObject constant = call.store.find("constants", "id", id);
        if (constant == null) {
            throw Api.Failure.http(404, "No constant " + id);
        }
        return constant;
    }

    // Shared

    /** A task of the signed-in user's patients, of the given taskType; else HTTP 404. */
    private static JsonObject task(Api.Call call, String id, int type) throws Api.Failure {
        for (JsonObject task : call.patientRows("tasks")) {
            if (task.get("id").getAsString().equals(id) && task.get("taskType").getAsInt() == type) {
                return task;
            }
        }
        throw Api.Failure.http(404, "No such task");
    }
}
