/*
 * Lists each remote endpoint as an enum constant holding a relative path, an integer method code
 * and the type the response should be read as. Paths containing %s or %d are templates in
 * java.util.Formatter syntax, and their arguments fill the placeholders in the order they appear;
 * paths without placeholders are complete as written. The method code is stored unchanged and is
 * either 1 or 2 in every constant. Several constants pass null as the response type, so any reader
 * of responseType must handle null.
 */
package app.network3;

import com.garrelia.prm.patient.manager.network.model.ApiVersionResponse;
import com.garrelia.prm.patient.manager.network.model.CEMarkingResponse;
import com.garrelia.prm.patient.manager.network.model.ChecklistResponse;
import com.garrelia.prm.patient.manager.network.model.ChecklistSaveAnswerResponse;
import com.garrelia.prm.patient.manager.network.model.DynamicListItemResponse;
import com.garrelia.prm.patient.manager.network.model.DynamicListResponse;
import com.garrelia.prm.patient.manager.network.model.MyAccountResponse;
import com.garrelia.prm.patient.manager.network.model.MyStepItemResponse;
import com.garrelia.prm.patient.manager.network.model.MyStepsListResponse;
import com.garrelia.prm.patient.manager.network.model.PartnerTaskResponse;
import com.garrelia.prm.patient.manager.network.model.PatientProfileResponse;
import com.garrelia.prm.patient.manager.network.model.RegisterUrlResponse;
import com.garrelia.prm.patient.manager.network.model.SurveyAnswerSentResult;
import com.garrelia.prm.patient.manager.network.model.TasksResponse;
import com.garrelia.prm.patient.manager.network.model.UserDataResponse;
import com.garrelia.prm.patient.model.AnalysisSurveyResult;
import com.garrelia.prm.patient.model.ClinicFile;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.ConstantDataChart;
import com.garrelia.prm.patient.model.ConstantJSDatas;
import com.garrelia.prm.patient.model.ConstantStatisticValue;
import com.garrelia.prm.patient.model.Doctor;
import com.garrelia.prm.patient.model.DocumentCategory;
import com.garrelia.prm.patient.model.DocumentList;
import com.garrelia.prm.patient.model.DocumentTypeByFileCategory;
import com.garrelia.prm.patient.model.Form;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.HelpData;
import com.garrelia.prm.patient.model.HospitalizationReason;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.MyStepsFollowUpReasons;
import com.garrelia.prm.patient.model.PasswordProfile;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.model.SelfRegistrationDateLimits;
import com.garrelia.prm.patient.model.Survey;
import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.model.TimelineItem;
import com.garrelia.prm.patient.model.WithingsConnectedDeviceSettings;

import java.io.File;
import java.lang.reflect.Type;

public enum ApiEndpoint {
    /**
     * An array class such as DocumentCategory[].class declares a response holding a list of items,
     * and a plain class declares a single object.
     */
    GET_CATEGORIES_LIST("/File/GetFileCategories", 1, DocumentCategory[].class),
    SEND_METADATA("/File/EditDocumentProperties", 2, PatientDocumentMobile.class),
    /**
     * One %s placeholder takes the file category id, e.g. 7 gives fileCategoryId=7.
     */
    GET_FILE_TYPE_LIST("/File/GetDocumentTypesByFileCategory?fileCategoryId=%s", 1, DocumentTypeByFileCategory[].class),
    GET_REGISTERED_URL("/Register/GetRegisterURL?clinicCode=%s", 1, RegisterUrlResponse.class),
    GET_CLINIC_LIST("/Register/GetClinicList", 1, ClinicRegister[].class),
    SEND_DOCUMENT_UPDATED("/File/UpdatePatientDocument", 2, PatientDocumentMobile.class),
    /**
     * Uses the same path as SEND_DOCUMENT_UPDATED but adds a taskId query and uses method code 1
     * instead of 2.
     */
    GET_DOCUMENT_TO_UPDATE("/File/UpdatePatientDocument?taskId=%s", 1, PatientDocumentMobile.class),


    FUSION_AUTHENTICATION("/Account/UserInfo", 1, UserDataResponse.class),

    /**
     * This entry and the next declare String as their response type, and their paths differ only
     * in the text after '#'.
     */
    GET_LATEST_LEGAL_NOTICE("/Account/LegalNoticeHtml", 1, String.class),
    GET_LATEST_GDPR_NOTICE("/Account/LegalNoticeHtml#RGPD", 1, String.class),

    /**
     * A null response type means no response class is declared for this call.
     */
    SEND_LEGAL_NOTICE_ACCEPTANCE("/Account/LegalNoticeAcceptance", 1, null),

    CHANGE_PASSWORD("/Account/ChangePatientPassword", 2, null),
    PASSWORD_PROFILE("/Account/GetPasswordProfile", 1, PasswordProfile.class),
    /**
     * The response is declared as a single Boolean.
     */
    RESET_PASSWORD("/Account/ResetPassword", 2, Boolean.class),
    CREATE_ACCOUNT("/Account/CreateAccount", 2, PatientProfileResponse.class),
    REQUEST_ACTIVATION_CODE_BY_LOGIN("/Account/RequestAccountActivationByLogin", 2, null),
    CHECK_PATIENT_BIRTHDATE_BY_LOGIN("/Account/CheckPatientBirthDateByLogin", 2, null),
    SEND_ACTIVATION_CODE("/Account/ActivateUserAccount", 2, null),
    GET_PATIENT_LIST("/Account/GetPatients", 1, Patient[].class),
    SEND_SETTING("/Account/UpdateNotificationPreferences", 2, null),
    GET_ACCOUNT_DATA("/Account/MyAccount", 1, MyAccountResponse.class),
    POST_ACCOUNT_DATA("/Account/EditMyAccount", 2, MyAccountResponse.class),
    CREATE_PATIENT("/Account/CreatePatient", 2, Patient.class),
    CHANGE_USER_EMAIL("/Account/ChangeEmail", 2, null),
    CHANGE_USER_CELL_NUMBER("/Account/ChangeCellNumber", 2, null),
    /**
     * Takes a %s for the stay id followed by a %d for the width; %d needs an integral argument
     * such as 300, and formatting a String there throws IllegalFormatConversionException.
     */
    GET_PATIENT_STAY_QRCODE("/Account/PatientStayQRCode?PatientStayUid=%s&width=%d", 1, null) ,

    /**
     * These three entries each take the clinic id as their only %s argument.
     */
    GET_DOCTOR_LIST("/FollowUp/GetDoctors?clinicId=%s", 1, Doctor[].class),
    GET_HOSPITALIZATION_REASON("/Data/GetClinicHospitalizationReasons?clinicId=%s", 1, HospitalizationReason[].class),
    GET_FOLLOWUP_REASON("/Data/GetClinicFollowUpReasons?clinicId=%s", 1, MyStepsFollowUpReasons[].class),
    SET_CURRENT_PATIENT_STAY("/FollowUp/SetCurrentPatientStay", 2, PatientStay.class),
    GET_PATIENT_STAYS_LIGHT("/FollowUp/GetPatientStaysLight", 1, PatientStayLight[].class),
    /**
     * These two use method code 2 even though their names start with GET, so the method code
     * cannot be inferred from a constant's name.
     */
    GET_CLINIC_DOCUMENT("/File/GetClinicDocumentByTask?taskUId=%s", 2, PatientDocumentMobile.class),
    GET_PATIENT_DOCUMENT("/File/GetPatientDocumentForTask?taskId=%s", 2, PatientDocumentMobile.class),
    SEND_DOCUMENT_FILE("/FollowUp/SendRequestedDocument?taskUId=%s", 2, null),
    GET_DOCUMENTS("/FollowUp/GetDocumentList", 1, DocumentList.class),
    /**
     * Despite its name, the response is declared as an array of Task.
     */
    SURVEY_LIST("/FollowUp/GetArchivedSurveys", 1, Task[].class),
    APPOINTMENTS_HISTORY_LIST("/Task/GetAppointmentHistory", 1, PeriodicAppointment[].class),
    GET_TIMELINE("/FollowUp/GetTimeline", 1, TimelineItem[].class),
    CREATE_STAY("/FollowUp/CreatePatientStay", 2, PatientStay.class),
    GET_CONSTANT_FROM_TASK("/FollowUp/GetConstantInputDefinition", 2, MedicalConstant.class),
    SEND_CONSTANT_VALUE("/FollowUp/SetConstantInputValue", 2, null),
    GET_SELF_REGISTRATION_DATE("/FollowUp/GetSelfRegistrationDateLimits?clinicId=%s", 1, SelfRegistrationDateLimits.class),


    /**
     * Three %s arguments in order: stay id, historical-view flag, page; each is written using its
     * string form, e.g. true and 2 give isHistoricalView=true&page=2.
     */
    GET_STEPS_LIST("/FollowUpStep/GetFollowUpStepsPagerList?patientStayUId=%s&isHistoricalView=%s&page=%s", 1, MyStepsListResponse.class),
    /**
     * This entry and the next share the same path and response type and differ only in whether
     * appointmentTypeUId is sent as a second argument.
     */
    GET_APPOINTMENT_TYPE("/FollowUpStep/CreateFollowUpStep?patientStayUId=%s", 1, MyStepItemResponse.class),
    GET_CREATE_STEPS("/FollowUpStep/CreateFollowUpStep?patientStayUId=%s&appointmentTypeUId=%s", 1, MyStepItemResponse.class),
    /**
     * The create response is declared as an array of appointments, while POST_UPDATE_STEPS
     * declares a single appointment.
     */
    POST_CREATE_STEPS("/FollowUpStep/CreateFollowUpStep", 2, MyStepsAppointement[].class),
    GET_UPDATE_STEPS("/FollowUpStep/UpdateFollowUpStep?patientStayUId=%s&appointmentUId=%s", 1, MyStepItemResponse.class),
    POST_UPDATE_STEPS("/FollowUpStep/UpdateFollowUpStep", 2, MyStepsAppointement.class),
    /**
     * Needs two %s arguments, the stay id first and the periodic appointment id second.
     */
    CANCEL_STEPS("/FollowUpStep/CancelFollowUpStep?patientStayUId=%s&periodicAppointmentUId=%s", 1, MyStepsAppointement.class),



    GET_TASKS("/Task/GetTasks", 1, TasksResponse.class),
    GET_APPOINTMENTS("/Task/GetAppointmentsToCome", 1, PeriodicAppointment[].class),
    /**
     * Method code 2 with no declared response class.
     */
    CANCEL_TASK("/Task/CancelTask?taskId=%s", 2, null),


    GET_PARTNER_TASK("/PartnerTask/ConsultPartnerTask?taskUid=%s", 1, PartnerTaskResponse.class),
    /**
     * Uses the same taskUid query as GET_PARTNER_TASK, with code 2 and no declared response.
     */
    CLOSE_PARTNER_TASK("/PartnerTask/ClosePartnerTask?taskUid=%s", 2, null),

    START_SURVEY("/Survey/StartSurvey?taskId=%s", 2, Survey.class),
    SEND_SURVEY_QUESTION_RESULT("/Survey/SetSurveyAnswer", 2, SurveyAnswerSentResult.class),
    /**
     * The id goes into the path itself rather than into a query parameter, e.g. 42 gives
     * /Survey/SurveyResults/42.
     */
    SURVEY_RESULT("/Survey/SurveyResults/%s", 2, Survey.class),
    GET_EMERGENCY_SURVEY_TASK("/Survey/GetEmergencySurveyTask", 1, Task.class),
    CLOSE_SURVEY("/Survey/CloseSurveyTask?surveyResultId=%s", 2, AnalysisSurveyResult.class),


    GET_MESSAGES("/Message/GetMessages", 1, Message[].class),
    /**
     * Message file and thumbnail entries use code 2 with a null response type and have no
     * placeholders.
     */
    GET_MESSAGE_FILE("/Message/GetFullSize", 2, null),
    SET_FLAG_MESSAGES_AS_READ("/Message/FlagMessagesAsRead", 2, null),
    SEND_MESSAGE("/Message/SendMessage", 2, Message.class),
    GET_MESSAGE_FILE_THUMBNAIL("/Message/GetThumbnail", 2, null),
    SEND_MESSAGE_FILE("/Message/SendMessageFile", 2, Message.class),

    GET_FORM("/Form/FillForm?taskId=%s", 1, Form.class),
    /**
     * The save response is declared as an array of FormItem, and validation below declares a
     * single FormItem.
     */
    SAVE_FORM_ITEM("/Form/SaveFormItem", 2, FormItem[].class),
    /**
     * Two %d placeholders take the category id and then the item number, and both must be integral
     * values.
     */
    VALIDATE_CATEGORY_STEP("/Form/ValidateCategoryStep?categoryId=%d&itemNo=%d", 2, FormItem.class),
    /**
     * Takes item id and then option id, both integral, and the response is declared as String.
     */
    UPLOAD_FORM_FILE("/Form/UploadFormFile?itemId=%d&optionId=%d", 2, String.class),
    /**
     * Code 1 with no declared response, even though the name reads as a save.
     */
    SAVE_FORM_CORRECTING("/Form/SendCorrectedForm", 1, null),

    GET_CONSTANT_FROM_ID("/Data/GetConstantDefinition?constantId=%s", 1, MedicalConstant.class),
    /**
     * The two delete entries use different method codes: 1 here and 2 for the form file.
     */
    DELETE_PATIENT_DOCUMENT("/File/DeletePatientDocument?patientDocumentUId=%s", 1, null),
    DELETE_PATIENT_FORM_FILE("/Form/DeletePatientDocumentForm?itemId=%d&optionId=%d", 2, null),
    /**
     * This entry and the next differ only in the fixed thumbnail flag, and both declare
     * java.io.File as the response type.
     */
    DOWNLOAD_FILE("/File/DownloadFile?fileUid=%s&thumbnail=false", 1, File.class),
    DOWNLOAD_FILE_THUMBNAIL("/File/DownloadFile?fileUid=%s&thumbnail=true", 1, File.class),
    /**
     * The definition entries return ClinicFile, while the by-code download returns java.io.File;
     * all three use code 2.
     */
    DOWNLOAD_CLINIC_FILE_DEF_BY_CODE("/File/GetClinicDocumentDefinition?code=%s", 2, ClinicFile.class),
    DOWNLOAD_CLINIC_FILE_BY_CODE("/File/GetClinicDocumentByCode?code=%s", 2, File.class),
    DOWNLOAD_CLINIC_FILE_DEF_BY_TASK("/File/GetClinicDocumentDefinitionByTask?taskId=%s", 2, ClinicFile.class),
    CREATE_DOCUMENT_FILE("/File/CreateDocument", 2, PatientDocumentMobile.class),


    GET_CHECKLIST("/CheckList/FillCheckList?taskId=%s", 1, ChecklistResponse.class),
    SAVE_CHECKLIST_ANSWER("/CheckList/SaveAnswer", 2, ChecklistSaveAnswerResponse.class),
    /**
     * Takes %d for the group id and then %s for the status, e.g. 5 and true give
     * groupId=5&status=true.
     */
    TOGGLE_CHECKLIST_GROUP_EDIT("/CheckList/EditGroupEdition?groupId=%d&status=%s", 1, ChecklistSaveAnswerResponse.class),
    VALID_CHECKLIST("/CheckList/ValidateCheckList", 2, ChecklistResponse.class),


    /**
     * Arguments are inserted as given; nothing in this enum URL-encodes a search criterion, so any
     * encoding has to happen before formatting.
     */
    GET_DYNAMIC_LIST("/List/GetList?idListType=%s&searchCriteria=%s", 1, DynamicListResponse.class),
    GET_DYNAMIC_LIST_ITEM("/List/GetListItem?idListType=%s&key=%s", 1, DynamicListItemResponse.class),

    /**
     * Looks up the connected-device settings by stay id; the next entry posts a refresh token and
     * declares a Boolean response.
     */
    GET_WITHINGS_SETTING("/ConnectedDevice/GetWithingsConnectedDeviceSetting?patientStayUId=%s", 1, WithingsConnectedDeviceSettings.class),
    SET_WITHING_REFRESH_TOKEN("/ConnectedDevice/SetWithingsRefreshToken", 2, Boolean.class),
    GET_HELP_INFORMATIONS("/Information/GetMedicalDeviceInformations", 1, CEMarkingResponse.class),
    GET_ABOUT_US("/Information/GetAboutUs?mobileVersion", 1, String.class),
    GET_HELP_USER_MANUAL("/UserManual/GetUserManual", 1, File.class),
    GET_IS_USER_MANUAL_AVAILABLE("/UserManual/IsUserManualAvailable", 1, Boolean.class),

    /**
     * Chart entries take the stay id first; the next two add one more %s for the constant id.
     */
    GET_MEDICAL_CONSTANTS_STATISTICS("/Charts/GetMedicalConstantsStatistics?patientStayUId=%s", 1, ConstantStatisticValue[].class),
    GET_WS_VERSION("/Account/GetVersionInformation?clinicId=%s", 1, ApiVersionResponse.class),
    GET_MEDICAL_DATA_CHART("/Charts/GetMedicalDataChart?patientStayUId=%s&medicalConstantId=%s", 1, ConstantDataChart.class),
    GET_CONSTANT_VALUES("/Charts/GetConstantValues?patientStayUId=%s&constantId=%s", 1, ConstantJSDatas.class),
    /**
     * This entry and the next two take four %s arguments in the same order: stay id, constant id,
     * target date, mode.
     */
    GET_MEDICAL_STEP_VALUES("/Charts/GetStepsValues?patientStayUId=%s&constantId=%s&targetDate=%s&mode=%s", 1, ConstantJSDatas.class),
    GET_MEDICAL_SLEEP_VALUES("/Charts/GetSleepValues?patientStayUId=%s&constantId=%s&targetDate=%s&mode=%s", 1, ConstantJSDatas.class),
    GET_MEDICAL_SIMPLE_CONNECTED_CONSTANT_VALUES("/Charts/GetSimpleConnectedDeviceConstantValues?patientStayUId=%s&constantId=%s&targetDate=%s&mode=%s", 1, ConstantJSDatas.class),
    /**
     * The last constant ends with a semicolon so that the fields and constructor can follow.
     */
    GET_HELP_DATA("/Help/GetData?mobileVersion=%s", 1, HelpData.class);

    /**
     * This is the raw template, with its placeholders still present.
     */
    public final String path;
    /**
     * Stored exactly as passed to the constructor.
     */
    public final int methodType;
    /**
     * Declared as Type but always assigned from a Class argument, which may be an array class or
     * null.
     */
    public final Type responseType;

    /**
     * Takes a raw Class, and null is stored unchanged into responseType.
     */
    ApiEndpoint(String path, int method, Class responseType) {
        this.path = path;
        this.methodType = method;
        this.responseType = responseType;
    }
}
