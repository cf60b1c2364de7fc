/*
 * Holds the state of one survey screen: the loaded Survey, launch flags read from the intent, and
 * handles to the network requests it starts. Answers are posted one item at a time through
 * submitQuestionResult, whose reply goes to SurveyResultCallback kind 1. detach cancels each
 * tracked request and clears the view. The static helpers fetch medical constants before a
 * follow-up action, check whether a mandatory answer is filled in and within range, and join
 * message arrays into text.
 */
package app.survey;

import android.content.Intent;
import android.util.Log;

import app.base.AttachmentPresenter;
import app.request.RequestFactory2;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

import com.garrelia.prm.patient.manager.network.model.SurveyResultQuery;
import com.garrelia.prm.patient.model.AnswerDisplayType;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.model.Survey;
import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.model.SurveyOption;

import java.util.Arrays;
import java.util.List;

public final class SurveyPresenter extends AttachmentPresenter {

    /**
     * Request handles kept so detach can cancel them; a handle that was never created stays null
     * and is skipped there.
     */
    public NetworkRequest analysisRequest;

    public NetworkRequest constantsRequest;

    public boolean emergency;

    public NetworkRequest loadSurveyRequest;

    public NetworkRequest surveyResultRequest;

    /**
     * Read from the intent; when true, submitQuestionResult sends nothing.
     */
    public boolean archived;

    public String taskId;

    /**
     * Set by the survey-response callbacks; loadConstantsThen and submitQuestionResult both read
     * it and need it non-null.
     */
    public Survey survey;
    /**
     * Latest answer upload; each submission replaces it, and the loading dialog's cancel listener
     * cancels it.
     */
    public NetworkRequest sendResultRequest;

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Missing boolean extras default to false, and a missing task id leaves taskId null.
        this.archived = intent.getBooleanExtra("EXTRA_CONTROLLER_ARCHIVED_SURVEY", false);
        this.emergency = intent.getBooleanExtra("EXTRA_CONTROLLER_EMERGENCY_SURVEY", false);
        this.taskId = intent.getStringExtra("EXTRA_CONTROLLER_TASK_ID");
    }

    /**
     * Sends the answer of one item unless the survey is archived. Selection items send only their
     * selected options; every other type sends all its options, whose values hold typed or slider
     * input. Nothing is sent when that list is null or empty, and the item keeps its changed flag
     * in that case.
     */
    public final void submitQuestionResult(SurveyItem item) {
        SurveyOption[] surveyOptionArr;
        if (!archived) {
            SurveyResultQuery query = new SurveyResultQuery();
            query.setSurveyResultId(survey.getSurveyResultId());
            query.setSurveyItemNo(item.getSurveyItemNo());
            List options;
            if (item.getAnswerDisplayType() == AnswerDisplayType.SINGLE_SELECTION || item.getAnswerDisplayType() == AnswerDisplayType.MULTIPLE_SELECTION) {
                options = item.getSelectedOptions();
            } else {
                options = Arrays.asList(item.getOptions());
            }
            if (options != null) {
                if (!options.isEmpty()) {
                    surveyOptionArr = (SurveyOption[]) options.toArray(new SurveyOption[options.size()]);
                    query.setSelectedOptions(surveyOptionArr);
                    // The flag is cleared before the request starts, so edits made while it is in
                    // flight mark the item changed again.
                    item.setItemHasChanged(false);
                    NetworkRequest execute2 = RequestFactory2.create(ApiEndpoint.SEND_SURVEY_QUESTION_RESULT, new SurveyResultCallback(this, 1), this);
                    sendResultRequest = execute2;
                    execute2.tag = query;
                    execute2.execute();
                }
            }
        }
    }

    @Override
    public final void detach() {
        if (loadSurveyRequest != null) {
            loadSurveyRequest.cancel();
        }
        if (surveyResultRequest != null) {
            surveyResultRequest.cancel();
        }
        if (sendResultRequest != null) {
            sendResultRequest.cancel();
        }
        if (constantsRequest != null) {
            constantsRequest.cancel();
        }
        if (analysisRequest != null) {
            analysisRequest.cancel();
        }
        view = null;
    }

    // Fetches the medical constant of every constant item, then runs the action
    // (directly when there is nothing to fetch).
    public static void loadConstantsThen(SurveyPresenter presenter, Runnable action) {
        // A one-element array, so each NetworkClient callback shares and can update the same
        // count.
        int[] requestsCount = {0};
        for (SurveyItem item : presenter.survey.getItems()) {
            if (item.getAnswerDisplayType() == AnswerDisplayType.MEDICAL_CONSTANT) {
                // A medical constant item needs at least one option; its first option carries the
                // constant id used in the request URL.
                Integer constantId = item.getOptions()[0].getMedicalConstantId();
                NetworkRequest executeWhenReady = RequestFactory2.create(ApiEndpoint.GET_CONSTANT_FROM_ID, new NetworkClient(item, requestsCount, action), presenter);
                executeWhenReady.addUrlProperty(constantId);
                requestsCount[0] = requestsCount[0] + 1;
                executeWhenReady.execute();
            }
        }
        // With no constant items the count stays 0 and no request exists to run the action later,
        // so it runs here at once.
        if (requestsCount[0] == 0) {
            action.run();
        }
    }

    /**
     * Returns false only for a mandatory item whose answer is missing or out of range; optional
     * items and unrecognised types pass. Selection items need at least one selected option;
     * constant items need a non-empty first-option value that parses as the constant's type and
     * lies between min and max inclusive.
     */
    public static boolean isAnswerValid(SurveyItem item) {
        boolean res = true;
        if (item.isMandatory()) {
            if (item.getAnswerDisplayType() == AnswerDisplayType.MULTIPLE_SELECTION || item.getAnswerDisplayType() == AnswerDisplayType.SINGLE_SELECTION) {
                return item.getSelectedOptions().size() > 0;
            } else if (item.getAnswerDisplayType() == AnswerDisplayType.MEDICAL_CONSTANT) {
                String value = item.getOptions()[0].getOptionValue();
                if (value.isEmpty()) {
                    return false;
                }
                MedicalConstant medicalConstant = item.getMedicalConstant();
                switch (medicalConstant.getDataType()) {
                    case DOUBLE:
                        // The bounds are parsed outside the try, so a malformed bound throws
                        // NumberFormatException to the caller.
                        double min = Double.parseDouble(medicalConstant.getMinValue());
                        double max = Double.parseDouble(medicalConstant.getMaxValue());
                        double optionValue;
                        try {
                            optionValue = Double.parseDouble(value);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // E.g. bounds 35 and 42 accept 36.5 and 42 but reject 42.1.
                        if (min <= optionValue) {
                            if (optionValue <= max) {
                                return res;
                            }
                        }
                        return false;
                    case INTEGER:
                        int min2 = Integer.parseInt(medicalConstant.getMinValue());
                        int max2 = Integer.parseInt(medicalConstant.getMaxValue());
                        int optionValue2;
                        try {
                            optionValue2 = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        if (min2 <= optionValue2) {
                            if (optionValue2 <= max2) {
                                return res;
                            }
                        }
                        return false;
                    default:
                        // An unrecognised data type is only logged, and the method falls through
                        // to return true.
                        Log.d("Unknown medical type", "Medical Type " + medicalConstant.getDataType() + " unknonwn");
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Puts a newline between entries and none after the last: {"a", "b"} gives "a\nb", and an
     * empty array gives an empty string.
     */
    public static String joinLines(SurveyPresenter presenter, String[] lines) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            sb.append(lines[i]);
            if (i < lines.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
