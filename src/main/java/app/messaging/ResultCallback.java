/*
 * Serves as one callback object for many unrelated asynchronous results: AppAuth token exchanges,
 * responses and failures from the app's request layer, and Firebase component creation. The
 * constructor stores a mode, an owner and a payload whose type depends on mode. Each entry point
 * casts both owner and payload to what its branch expects, so a mismatched combination fails with
 * ClassCastException. Most branches update the owner's state first and touch its view only while
 * it is attached. Some branches build new instances of this class, so one flow can chain into
 * another, as when a password step leads to a fusion authentication whose success lands in the
 * login branch.
 */
package app.messaging;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import app.ui.adapters.ImageLoadCallback;

import app.network3.ApiEndpoint;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.auth.ResultCode;
import app.auth.ServiceLocator;

import app.auth2.AuthResponseCallback;
import app.auth2.AuthenticationFlow;
import app.auth2.AuthenticationView;

import app.base.AttachmentPresenter;
import app.base.BaseActivity;

import app.ui.createstay.CreateStayCallback;
import createstay.CreateStayPresenter;

import app.createuser.ui.CreateUserClickListener;
import app.createuser.ui.CreateUserPresenter;
import app.createuser.ui.CreateUserView;

import app.dashboard.DashboardHost;
import app.dashboard.DashboardPresenter;

import app.document.DocumentCallback;
import app.document.DocumentPresenter;

import app.network.NetworkClient;

import analytics.Analytics;
import app.request.RequestFactory2;

import app.legalnotice.PasswordMode;

import app.document.model.DocumentMetadata;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrelia.prm.patient.common.exception.AuthException;
import com.garrelia.prm.patient.manager.network.model.PartnerTaskResponse;
import com.garrelia.prm.patient.manager.network.model.UserDataResponse;
import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.model.NotificationTypes;
import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;
import com.garrelia.prm.patient.screen.dashboard.PartnerWebViewActivity;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.sainthilaire.prm.patient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
 * Callback shared by several flows; {@code mode} selects the flow handled.
 */
public final class ResultCallback implements ResponseCallback, ResultListener, AuthorizationService.TokenResponseCallback, ComponentFactory {
    /**
     * Selects the branch in onResponse and onResult. onTokenRequestCompleted and create do not
     * read it.
     */
    public final int mode;
    /**
     * The object acted on: an AuthManager, a presenter or AuthenticationFlow, or a trace section
     * name for create.
     */
    public final Object owner;
    /**
     * Extra data whose type follows mode, such as a CompletableFuture, a UIAction, a
     * NetworkRequest or an id string.
     */
    public final Object payload;

    public ResultCallback(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
        AuthManager authManager = (AuthManager) this.owner;
        // getClass is called only for its NullPointerException when owner is null.
        authManager.getClass();
        CompletableFuture future = (CompletableFuture) payload;
        // A CompletableFuture settles only once, so after either failure below the final complete
        // call has no effect. If both an error and a response arrive, the future still fails but
        // the tokens are saved.
        if (ex != null) {
            future.completeExceptionally(new AuthException(ex.getMessage()));
        }
        if (tokenResponse == null) {
            future.completeExceptionally(new AuthException("Unknown error occurred during token request."));
        }


        if (tokenResponse != null) {
            ServiceLocator serviceLocator = (ServiceLocator) authManager.session;
            serviceLocator.jailbroken = tokenResponse;
            // The access and refresh tokens are stored under fixed keys in the private shared_pref
            // file. apply writes them asynchronously.
            SharedPreferences sharedPref = ((Context) serviceLocator.buildVersion).getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("key_token_response", tokenResponse.accessToken);
            editor.putString("key_refresh_token_response", tokenResponse.refreshToken);
            editor.apply();
        }
        future.complete(tokenResponse);
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        switch (mode) {

            // Mode 0: the server returned a posted message, and payload is the request that sent
            // it.
            case 0: {

                Message message = (Message) result;


                MessagingPresenter checklistDetailPresenter = (MessagingPresenter) owner;
                if (checklistDetailPresenter.isAttached()) {
                    checklistDetailPresenter.addMessages(new Message[]{message});
                    MessagingActivity messagingActivity = (MessagingActivity) ((MessagingHost) checklistDetailPresenter.view);
                    messagingActivity.updateMessageList();

                    if (messagingActivity.messageAdapter.getItemCount() > 0) {
                        messagingActivity.messageList.smoothScrollToPosition(messagingActivity.messageAdapter.getItemCount() - 1);
                    }
                }

                // The request leaves activeRequests even when the view is gone, so the presenter
                // stops tracking it in every case.
                checklistDetailPresenter.activeRequests.remove((NetworkRequest) payload);
                break;
            }
            // Mode 2: a patient stay was returned, and payload is the UIAction passed back to the
            // presenter afterwards.
            case 2: {
                PatientStay patientStay = (PatientStay) result;

                AttachmentPresenter presenter = (AttachmentPresenter) owner;
                presenter.getClass();
                UIAction action = (UIAction) payload;


                // The stay is stored in the shared ReportManager, and toggleFlags is called on the
                // action, before the attachment check, so both take effect even if the screen has
                // gone.
                ReportManager.getOrCreateSharedInstance().secondary = patientStay;


                action.toggleFlags((byte) 2);

                boolean isAttached = presenter.isAttached();

                if (!isAttached) {
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) presenter.view;
                Dialog dialog = baseActivity.progressDialog;

                // The progress dialog may never have been created or may already be hidden, so
                // both conditions are checked.
                if (dialog != null && dialog.isShowing()) {

                    baseActivity.progressDialog.dismiss();
                }
                presenter.handleUIAction(action);

                break;
            }
            // Mode 3: an activation code was resent during account creation. Payload says whether
            // it went by e-mail or SMS, and each gets its own confirmation dialog and listener
            // mode.
            case 3: {
                CreateUserPresenter createUserPresenter = (CreateUserPresenter) owner;

                if (createUserPresenter.isAttached()) {

                    CreateUserActivity createUserActivity = (CreateUserActivity) ((CreateUserView) createUserPresenter.view);
                    createUserActivity.refreshUi();

                    NotificationTypes type = (NotificationTypes) payload;

                    switch (type) {
                        case EMAIL:
                            (new androidx.appcompat.app.AlertDialog.Builder(createUserActivity, R.style.AppTheme_Dialog)).setTitle(R.string.dialogactivation_resend_title).setMessage(R.string.dialogactivation_resend_mail_success).setPositiveButton("Ok", new CreateUserClickListener(createUserActivity, 2)).setCancelable(false).show();
                            break;
                        case SMS:

                            (new androidx.appcompat.app.AlertDialog.Builder(createUserActivity, R.style.AppTheme_Dialog)).setTitle(R.string.dialogactivation_resend_title).setMessage(R.string.dialogactivation_resend_sms_success).setPositiveButton("Ok", new CreateUserClickListener(createUserActivity, 3)).setCancelable(false).show();
                            break;
                        default:
                            // Any other notification type only logs an error; the UI was already
                            // refreshed above.
                            Log.e(CreateUserActivity.authenticateActivityName, "unknown type [" + type + "] for onRequestAccountActivation");
                    }
                }
                break;
            }

            // Mode 4: a partner task was opened from the dashboard, and payload is the Task used
            // for the analytics event.
            case 4: {
                PartnerTaskResponse partnerTaskResponse = (PartnerTaskResponse) result;
                DashboardPresenter dashboardPresenter = (DashboardPresenter) owner;
                dashboardPresenter.getClass();


                // A null response does nothing: no screen opens and no event is logged.
                if (partnerTaskResponse != null) {
                    String url = partnerTaskResponse.url;
                    String taskId = partnerTaskResponse.taskId;

                    DashboardHost dashboardHost = (DashboardHost) dashboardPresenter.view;
                    dashboardHost.getClass();

                    BaseActivity baseActivity = (BaseActivity) dashboardHost;
                    Intent partnerWebViewIntent = new Intent(baseActivity, PartnerWebViewActivity.class);
                    partnerWebViewIntent.putExtra("extra_url", url);
                    partnerWebViewIntent.putExtra("task_id", taskId);


                    baseActivity.startActivity(partnerWebViewIntent);

                    Task task = (Task) payload;
                    // The event records the numeric value of the task type under
                    // partner_task_type.
                    int currentPartnerTypeValue = task.getTaskType().getValue();

                    Bundle bundle = new Bundle();
                    String partnerTaskTypeKey = "partner_task_type";
                    bundle.putInt(partnerTaskTypeKey, currentPartnerTypeValue);

                    Analytics.instance.logEvent("open_partner_task", bundle);
                }
                break;
            }


            // Mode 9: a document's category was changed. Payload names the document by
            // patientDocumentId, and result carries its new label, category id and description.
            case 9: {
                PatientDocumentMobile updatedDocument = (PatientDocumentMobile) result;
                DocumentPresenter documentPresenter = (DocumentPresenter) owner;

                if (documentPresenter.isAttached()) {
                    Iterator documentIterator = documentPresenter.patientDocuments.iterator();

                    // Every document whose uid matches is updated, not only the first. The whole
                    // list is then regrouped by category and shown again.
                    while (documentIterator.hasNext()) {
                        PatientDocumentMobile patientDocument = (PatientDocumentMobile) documentIterator.next();
                        if (patientDocument.getUid().equals(((DocumentMetadata) payload).patientDocumentId)) {
                            patientDocument.setCategory(updatedDocument.getCategoryLabel(), updatedDocument.getCategoryId(), updatedDocument.getDescription());
                        }
                    }

                    ArrayList groupedDocuments = documentPresenter.groupByCategory(documentPresenter.patientDocuments);
                    DocumentActivity documentActivity = (DocumentActivity) ((DocumentCallback) documentPresenter.view);
                    documentActivity.showDocuments(groupedDocuments);
                }

                break;
            }


            // Mode 16: a password step finished. The ordinal of the PasswordMode payload picks the
            // next step, and ordinals other than 1 and 2 do nothing more.
            case 16: {
                AuthenticationFlow authenticationFlow = (AuthenticationFlow) owner;
                if (authenticationFlow.isAttached()) {
                    ((AuthenticateActivity) ((AuthenticationView) authenticationFlow.view)).refreshUi();
                }

                switch (((PasswordMode) payload).ordinal()) {
                    case 1:

                        authenticationFlow.mustChangePassword = false;
                        authenticationFlow.performAuthenticateProcess();
                        break;
                    case 2:

                        ReportManager reportManager = ReportManager.getOrCreateSharedInstance();
                        // Ordinal 2 chains a fusion authentication. Mode 17 has no case of its
                        // own, so its success falls into the default login branch with the shared
                        // ReportManager as payload, while failures go to AuthResponseCallback mode
                        // 5.
                        ResultCallback fusionAuthCallback = new ResultCallback(17, authenticationFlow, reportManager);
                        AuthResponseCallback fusionAuthErrorCallback = new AuthResponseCallback(authenticationFlow, 5);
                        authenticationFlow.fusionAuthRequest = RequestFactory2.create(ApiEndpoint.FUSION_AUTHENTICATION, fusionAuthCallback, fusionAuthErrorCallback);
                        authenticationFlow.fusionAuthRequest.execute();
                }

                break;
            }


            // Mode 18: an activation code was resent from the login screen. Unlike mode 3, a
            // single dialog is built, its message is picked by type and its button has no
            // listener.
            case 18: {
                AuthenticationFlow authenticationFlow = (AuthenticationFlow) owner;
                if (authenticationFlow.isAttached()) {
                    AuthenticateActivity authenticateActivity = (AuthenticateActivity) ((AuthenticationView) authenticationFlow.view);
                    authenticateActivity.refreshUi();
                    // The new activation code went out by the way in payload: SMS, else e-mail.
                    (new androidx.appcompat.app.AlertDialog.Builder(authenticateActivity, R.style.AppTheme_Dialog)).setTitle(R.string.dialogactivation_resend_title)
                            .setMessage(payload == NotificationTypes.SMS ? R.string.dialogactivation_resend_sms_success : R.string.dialogactivation_resend_mail_success)
                            .setPositiveButton("Ok", null).show();
                }
                break;
            }

            // Any other mode, mode 17 included, is a login result: owner is the AuthenticationFlow
            // and payload is the shared ReportManager.
            default: {
                AuthenticationFlow authenticationFlow = (AuthenticationFlow) owner;
                String login = authenticationFlow.login;
                // The login logged here is the one held before this response replaces it.
                Log.d("u7.i", "logUser(%s, pwd) success" + login);
                // A null body is turned into a server-error NetworkClient and passed to the flow's
                // failure path, as if the request itself had failed.
                if (result == null) {
                    NetworkClient serverError = new NetworkClient(ResultCode.ERROR_SERVER, null, null, 9);
                    authenticationFlow.onResult(request, serverError);
                } else {
                    UserDataResponse userDataResponse = (UserDataResponse) result;
                    authenticationFlow.mustAcceptLegalNotice = userDataResponse.getUserMustAcceptLegalNotice();
                    authenticationFlow.mustActivateAccount = userDataResponse.getUserMustActivateAccount();
                    authenticationFlow.firstLoginMustActivate = userDataResponse.getUserFirstLoginMustActivateAccount();
                    // A password change is required when the server asks for one or when the
                    // password's validity period has run out.
                    authenticationFlow.mustChangePassword = userDataResponse.needsPasswordChange() || userDataResponse.getUserPasswordValidityDurationHasExpired();
                    authenticationFlow.login = userDataResponse.getUserProfile().getLogin();
                    UserProfile userProfile = userDataResponse.getUserProfile();
                    ReportManager reportManager = (ReportManager) payload;
                    reportManager.primary = userProfile;
                    reportManager.quaternary = userDataResponse.getSessionParameters();
                    if (authenticationFlow.isAttached()) {
                        ((AuthenticateActivity) ((AuthenticationView) authenticationFlow.view)).refreshUi();
                    }
                    Bundle loginBundle = new Bundle();
                    String successKey = "success";
                    String successValue = String.valueOf(true);
                    loginBundle.putString(successKey, successValue);
                    Analytics.instance.logEvent("login", loginBundle);


                    FirebaseCrashlytics preferencesHelper = FirebaseCrashlytics.getInstance();
                    // The clinic id and group are set as Crashlytics custom keys, which are
                    // attached to later crash reports.
                    String clinicId = Integer.toString(authenticationFlow.clinicRegister.getClinicId().intValue());
                    String clinicIdKey = "ClinicId";
                    preferencesHelper.setCustomKey(clinicIdKey, clinicId);

                    String clinicGroup = authenticationFlow.clinicRegister.getGroup();
                    String groupKey = "ClinicGroup";
                    preferencesHelper.setCustomKey(groupKey, clinicGroup);

                    authenticationFlow.saveAccount();
                    authenticationFlow.performAuthenticateProcess();
                }
            }
        }
    }

    /**
     * Creates the payload component through its own factory inside a trace section named by owner.
     */
    @Override
    public Object create(ComponentContainer container) {
        String sectionName = (String) owner;
        Component component = (Component) payload;
        try {
            // endSection sits in finally, so the section closes even when the factory throws;
            // Trace sections must begin and end in pairs on the same thread.
            Trace.beginSection(sectionName);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient networkClient) {
        switch (mode) {
            // Default mode: a document thumbnail failed to load. Payload is the photo id that keys
            // the presenter's thumbnailRequests and thumbnailTargets maps.
            default:
                DocumentPresenter documentPresenter = (DocumentPresenter) this.owner;
                documentPresenter.thumbnailRequests.remove((String) this.payload);
                String photoId = (String) payload;

                ImageLoadCallback cb = documentPresenter.thumbnailTargets.remove(photoId);
                NetworkRequest networkRequest = request;
                // The request may be null. Its cache file, if any, is deleted so the failed
                // download leaves nothing on disk.
                File photoFile = networkRequest != null ? networkRequest.cacheFile : null;
                if (photoFile != null) {

                    photoFile.delete();
                }

                // The callback hears of the error unless the request was cancelled; a null request
                // counts as not cancelled.
                if (cb != null && (networkRequest == null || !networkRequest.isCancelled)) {

                    cb.onLoadError();
                }
                break;
            // Mode 1: stay creation failed. The UI refreshes only while the view is attached, and
            // then the presenter's own failure handling gets the request stored in payload rather
            // than the one passed in.
            case 1:
                CreateStayPresenter createStayPresenter = (CreateStayPresenter) owner;

                if (createStayPresenter.isAttached()) {
                    CreateStayActivity createStayActivity = (CreateStayActivity) ((CreateStayCallback) createStayPresenter.view);
                    createStayActivity.refreshUi();

                }

                createStayPresenter.onResult((NetworkRequest) payload, networkClient);
                break;
        }
    }


}
