package app.messaging;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import androidx.collection.ArrayMap;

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
import base.BaseActivity;

import app.ui.createstay.CreateStayCallback;
import createstay.CreateStayPresenter;

import app.createuser.ui.CreateUserClickListener;
import app.createuser.ui.CreateUserPresenter;
import app.createuser.ui.CreateUserView;
import app.createuser.ui.NotificationTypesSwitchMap;

import app.dashboard.DashboardHost;
import app.dashboard.DashboardPresenter;

import app.document.DocumentCallback;
import app.document.DocumentPresenter;

import app.network.NetworkClient;

import helpers.Analytics;
import helpers.RequestFactory2;

import app.legalnotice.PasswordMode;

import app.document.model.DocumentMetadata;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

import bb.v_2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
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

import e1.i;
import e1.r;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import k1.k;

import l1.j_2;

import m6.m;

import net.openid.appauth.AuthorizationException;

import z2.o_2;

/**
 * Callback shared by several flows; {@code mode} selects the flow handled.
 */
public final class ResultCallback implements ResponseCallback, ResultListener, m1.a_2, r4.d_2, l1.h_2, z2.a_2, p5.a_2, z2.c_2 {
    /**
     * Selects the branch in each callback. A mode with no case falls to that switch's default, so
     * mode 17 is handled by the login branch of onResponse.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;

    public ResultCallback(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Completes the future with the token response and, when one is present, keeps it in memory
     * and in shared_pref. A future already failed above stays failed; the final complete call then
     * has no effect.
     */
    public void onTokenResponse(v_2 tokenResponse, AuthorizationException ex) {
        AuthManager authManager = (AuthManager) this.owner;
        // Throws NullPointerException here when owner is null, before any other step runs.
        authManager.getClass();
        CompletableFuture future = (CompletableFuture) payload;
        if (ex != null) {
            future.completeExceptionally(new AuthException(ex.getMessage()));
        }
        if (tokenResponse == null) {
            future.completeExceptionally(new AuthException("Unknown error occurred during token request."));
        }


        if (tokenResponse != null) {
            ServiceLocator serviceLocator = (ServiceLocator) authManager.session;
            serviceLocator.jailbroken = tokenResponse;
            SharedPreferences sharedPref = ((Context) serviceLocator.buildVersion).getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("key_token_response", tokenResponse.a);
            editor.putString("key_refresh_token_response", tokenResponse.c);
            // apply updates the preferences in memory at once and writes to disk in the
            // background.
            editor.apply();
        }
        future.complete(tokenResponse);
    }

    /**
     * Loads entries up to the limit: first for the entry's own code, then for each other code in
     * declaration order until the limit is used. Example: with a limit of 200 and 150 found first,
     * 50 remain for the next code.
     */
    @Override
    public Object apply(Object dbObject) {
        SQLiteDatabase db = (SQLiteDatabase) dbObject;

        j_2 dbStore = (j_2) owner;
        l1.a_2 queryOptions = dbStore.q;
        int limit = queryOptions.b;
        r entry = (r) payload;
        ArrayList entries = dbStore.f(db, (i) entry, limit);
        for (b1.c_2 eventCode : b1.c_2.values()) {

            // The entry's own code was already queried above, so it is skipped here.
            if (eventCode != ((i) entry).c) {
                int remaining = queryOptions.b - entries.size();
                if (remaining <= 0) {
                    break;
                }

                ArrayList toAdd = dbStore.f(db, entry.a(eventCode), remaining);
                entries.addAll(toAdd);
            }
        }
        Map<Long, Set<l1.i>> eventIdToMetadata = new HashMap<>();

        // The numeric ids are joined into the clause text itself; ids 3 and 7 give event_id IN
        // (3,7).
        StringBuilder ids = new StringBuilder("event_id IN (");
        for (int i = 0; i < entries.size(); i++) {

            ids.append(((l1.b_2) entries.get(i)).a);
            if (i < entries.size() - 1) {
                ids.append(',');
            }
        }
        ids.append(')');
        String query = "event_metadata";
        String[] columns = {"event_id", "name", "value"};
        String selection = ids.toString();
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;


        String orderBy = null;
        Cursor cursor = db.query(query, columns, selection, selectionArgs, groupBy, having, orderBy);
        // The cursor is closed even when reading a row fails.
        try {
            while (cursor.moveToNext()) {

                long eventId = cursor.getLong(0);
                Set<l1.i> metadata = eventIdToMetadata.get(eventId);
                if (metadata == null) {
                    metadata = new HashSet<>();
                    eventIdToMetadata.put(eventId, metadata);
                }

                metadata.add(new l1.i(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }

        ListIterator<l1.b_2> iterator = entries.listIterator();
        while (iterator.hasNext()) {
            l1.b_2 item = iterator.next();
            // Entries with no metadata rows are kept as they are.
            if (!eventIdToMetadata.containsKey(item.a)) {
                continue;
            }
            c5.d_2 builder = item.c.c();

            long eventId = item.a;
            Set<l1.i> eventMetadata = eventIdToMetadata.get(eventId);


            for (l1.i row : eventMetadata) {

                builder.h(row.a, row.b);
            }

            e1.h_2 newContext = builder.i();
            // Replaces the entry in place, keeping its id and list position, with a context that
            // carries every metadata pair.
            iterator.set(new l1.b_2(eventId, (i) item.b, newContext));
        }
        return entries;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        switch (mode) {

            case 0: {

                Message message = (Message) result;


                ChecklistDetailHost checklistDetailPresenter = (ChecklistDetailHost) owner;
                // The message is shown only while attached, but the request is dropped from
                // activeRequests in every case.
                if (checklistDetailPresenter.isAttached()) {
                    checklistDetailPresenter.addMessages(new Message[]{message});
                    MessagingActivity messagingActivity = (MessagingActivity) ((MessagingHost) checklistDetailPresenter.view);
                    messagingActivity.updateMessageList();

                    if (messagingActivity.messageAdapter.getItemCount() > 0) {
                        messagingActivity.messageList.smoothScrollToPosition(messagingActivity.messageAdapter.getItemCount() - 1);
                    }
                }

                checklistDetailPresenter.activeRequests.remove((NetworkRequest) payload);
                break;
            }
            case 2: {
                PatientStay patientStay = (PatientStay) result;

                AttachmentPresenter presenter = (AttachmentPresenter) owner;
                presenter.getClass();
                UIAction action = (UIAction) payload;


                // The stay is stored and the action flag toggled before the attachment check, so
                // both happen even when no view is attached.
                ReportManager.getOrCreateSharedInstance().secondary = patientStay;


                action.toggleFlags((byte) 2);

                boolean isAttached = presenter.isAttached();

                if (!isAttached) {
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) presenter.view;
                Dialog dialog = baseActivity.progressDialog;

                // The progress dialog may be absent or already closed.
                if (dialog != null && dialog.isShowing()) {

                    baseActivity.progressDialog.dismiss();
                }
                presenter.handleUIAction(action);

                break;
            }
            case 3: {
                CreateUserPresenter createUserPresenter = (CreateUserPresenter) owner;

                if (createUserPresenter.isAttached()) {

                    CreateUserActivity createUserActivity = (CreateUserActivity) ((CreateUserView) createUserPresenter.view);
                    createUserActivity.refreshUi();

                    NotificationTypes type = (NotificationTypes) payload;

                    // Switch-map case 1 shows the mail confirmation and case 2 the SMS one; any
                    // other type is only logged.
                    switch (NotificationTypesSwitchMap.$SwitchMap$com$garrelia$prm$patient$model$NotificationTypes[type.ordinal()]) {
                        case 1:
                            (new androidx.appcompat.app.AlertDialog.Builder(createUserActivity, R.style.AppTheme_Dialog)).setTitle(R.string.dialogactivation_resend_title).setMessage(R.string.dialogactivation_resend_mail_success).setPositiveButton("Ok", new CreateUserClickListener(createUserActivity, 2)).setCancelable(false).show();
                            break;
                        case 2:

                            (new androidx.appcompat.app.AlertDialog.Builder(createUserActivity, R.style.AppTheme_Dialog)).setTitle(R.string.dialogactivation_resend_title).setMessage(R.string.dialogactivation_resend_sms_success).setPositiveButton("Ok", new CreateUserClickListener(createUserActivity, 3)).setCancelable(false).show();
                            break;
                        default:
                            Log.e(CreateUserActivity.authenticateActivityName, "unknown type [" + type + "] for onRequestAccountActivation");
                    }
                }
                break;
            }

            case 4: {
                PartnerTaskResponse partnerTaskResponse = (PartnerTaskResponse) result;
                DashboardPresenter dashboardPresenter = (DashboardPresenter) owner;
                // Throws NullPointerException here when owner is null.
                dashboardPresenter.getClass();


                // A null response opens nothing and logs no event.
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
                    int currentPartnerTypeValue = task.getTaskType().getValue();

                    Bundle bundle = new Bundle();
                    String partnerTaskTypeKey = "partner_task_type";
                    bundle.putInt(partnerTaskTypeKey, currentPartnerTypeValue);

                    // The event is logged only after the partner page has been started.
                    Analytics.INSTANCE.logEvent(bundle, "open_partner_task");
                }
                break;
            }


            case 9: {
                PatientDocumentMobile updatedDocument = (PatientDocumentMobile) result;
                DocumentPresenter documentPresenter = (DocumentPresenter) owner;

                if (documentPresenter.isAttached()) {
                    Iterator documentIterator = documentPresenter.patientDocuments.iterator();

                    while (documentIterator.hasNext()) {
                        PatientDocumentMobile patientDocument = (PatientDocumentMobile) documentIterator.next();
                        // Every document whose uid matches gets the new category and description;
                        // the whole list is then regrouped and shown again.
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


            case 16: {
                AuthenticationFlow authenticationFlow = (AuthenticationFlow) owner;
                if (authenticationFlow.isAttached()) {
                    ((AuthenticateActivity) ((AuthenticationView) authenticationFlow.view)).refreshUi();
                }

                // Ordinal 1 clears the password-change requirement and resumes authentication.
                // Ordinal 2 starts a fusion authentication whose success is handled by mode 17,
                // the default branch below. Other ordinals only refresh the view.
                switch (((PasswordMode) payload).ordinal()) {
                    case 1:

                        authenticationFlow.mustChangePassword = false;
                        authenticationFlow.performAuthenticateProcess();
                        break;
                    case 2:

                        ReportManager reportManager = ReportManager.getOrCreateSharedInstance();
                        ResultCallback fusionAuthCallback = new ResultCallback(17, authenticationFlow, reportManager);
                        AuthResponseCallback fusionAuthErrorCallback = new AuthResponseCallback(authenticationFlow, 5);
                        authenticationFlow.fusionAuthRequest = RequestFactory2.create(ApiEndpoint.FUSION_AUTHENTICATION, fusionAuthCallback, fusionAuthErrorCallback);
                        authenticationFlow.fusionAuthRequest.execute();
                }

                break;
            }


            default: {
                AuthenticationFlow authenticationFlow = (AuthenticationFlow) owner;
                String login = authenticationFlow.login;
                Log.d("u7.i", "logUser(%s, pwd) success" + login);
                // A null body counts as a server error and ends the login here.
                if (result == null) {
                    NetworkClient serverError = new NetworkClient(ResultCode.ERROR_SERVER, null, null, 9);
                    authenticationFlow.showError(request, serverError);
                } else {
                    UserDataResponse userDataResponse = (UserDataResponse) result;
                    authenticationFlow.mustAcceptLegalNotice = userDataResponse.getUserMustAcceptLegalNotice();
                    authenticationFlow.mustActivateAccount = userDataResponse.getUserMustActivateAccount();
                    authenticationFlow.firstLoginMustActivate = userDataResponse.getUserFirstLoginMustActivateAccount();
                    // A password change is required when the server asks for one or when the
                    // password validity has expired.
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
                    Analytics.INSTANCE.logEvent(loginBundle, "login");


                    t4.d_2 preferencesHelper = t4.d_2.a();
                    // getClinicId must not be null here. The id is stored as its decimal string,
                    // so 42 becomes "42".
                    String clinicId = Integer.toString(authenticationFlow.clinicRegister.getClinicId().intValue());
                    String clinicIdKey = "ClinicId";
                    preferencesHelper.a.c(clinicIdKey, clinicId);

                    preferencesHelper = t4.d_2.a();

                    String clinicGroup = authenticationFlow.clinicRegister.getGroup();
                    String groupKey = "ClinicGroup";
                    preferencesHelper.a.c(groupKey, clinicGroup);

                    // The account is saved before the authentication process continues.
                    authenticationFlow.saveAccount();
                    authenticationFlow.performAuthenticateProcess();
                }
            }
        }
    }

    /**
     * Forwards each item to owner first, then to payload.
     */
    @Override
    public void d(p5.b_2 item) {
        ((p5.a_2) owner).d(item);
        ((p5.a_2) payload).d(item);
    }

    @Override
    public Object e(c5.d_2 container) {
        switch (mode) {
            case 7: {
                Context context = ((Context) container.a(Context.class));
                String version = ((a5.a_2) payload).d(context);
                return new k6.a_2((String) owner, version);
            }
            default: {
                String sectionName = (String) owner;
                r4.b_2 component = (r4.b_2) payload;
                try {
                    // The section is ended in finally, so begin and end stay paired even when
                    // creation throws.
                    Trace.beginSection(sectionName);
                    return component.f.e(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    @Override
    public Object execute() {
        switch (mode) {
            case 5: {
                k uploader = (k) owner;
                j_2 eventStore = (j_2) uploader.c;
                eventStore.getClass();
                Iterable eventIds = (Iterable) payload;
                // An empty id list skips the delete, so no statement with an empty IN list is run.
                if (eventIds.iterator().hasNext()) {
                    String deleteSql = "DELETE FROM events WHERE _id in " + j_2.o(eventIds);
                    SQLiteDatabase database = eventStore.a();
                    SQLiteStatement statement = database.compileStatement(deleteSql);
                    statement.execute();
                }

                return null;
            }
            default: {
                k dataMapper = (k) owner;
                dataMapper.getClass();
                Iterator entryIterator = ((Map) payload).entrySet().iterator();

                while (entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    // Each key is recorded with its count and the reason INVALID_PAYLOD.
                    long count = ((Integer) entry.getValue()).intValue();
                    h1.c_2 reason = h1.c_2.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    ((j_2) dataMapper.i).h(count, reason, key);
                }

                return null;
            }
        }
    }

    @Override
    public void f(o_2 task) {
        Intent intent = (Intent) payload;
        ((v5.h_2) owner).a(intent);
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient networkClient) {
        switch (mode) {
            default:
                DocumentPresenter documentPresenter = (DocumentPresenter) this.owner;
                documentPresenter.thumbnailRequests.remove((String) this.payload);
                String photoId = (String) payload;

                ImageLoadCallback cb = (ImageLoadCallback) documentPresenter.thumbnailTargets.remove(photoId);
                NetworkRequest networkRequest = request;
                // The cache file of the request is deleted whether or not a callback remains.
                File photoFile = networkRequest != null ? networkRequest.cacheFile : null;
                if (photoFile != null) {

                    photoFile.delete();
                }

                // The abort is not reported for a cancelled request.
                if (cb != null && !networkRequest.isCancelled) {

                    cb.onLoadAborted();
                }
                break;
            case 1:
                CreateStayPresenter createStayPresenter = (CreateStayPresenter) owner;

                if (createStayPresenter.isAttached()) {
                    CreateStayActivity createStayActivity = (CreateStayActivity) ((CreateStayCallback) createStayPresenter.view);
                    createStayActivity.loadingDialog.dismiss();

                }

                // The error is reported with the request held in payload rather than the one
                // passed in, and even when detached.
                createStayPresenter.onError((NetworkRequest) payload, networkClient);
                break;
        }
    }

    @Override
    public Object k(o_2 task) {
        switch (mode) {
            case 11: {
                HashMap extras = (HashMap) payload;
                m6.j_2 fetchHandler = (m6.j_2) owner;
                long minimumInterval = 0L;
                return fetchHandler.b(task, minimumInterval, (Map) extras);
            }
            case 12: {
                m6.j_2 fetchHandler = (m6.j_2) this.owner;
                Date fetchTime = (Date) this.payload;
                fetchHandler.getClass();
                // The stored fetch status is -1 on success, 2 when throttled and 1 for any other
                // failure; only success records the fetch time. A failed task without an exception
                // writes nothing.
                if (task.j()) {
                    m metadataClient = fetchHandler.g;
                    // Every status write takes the same metadata client lock.
                    synchronized (metadataClient.b) {
                        SharedPreferences preferences = metadataClient.a;
                        int successStatus = -1;
                        SharedPreferences.Editor editor = preferences.edit();
                        SharedPreferences.Editor statusEditor = editor.putInt("last_fetch_status", successStatus);
                        String fetchTimeKey = "last_fetch_time_in_millis";
                        long fetchTimeMillis = fetchTime.getTime();
                        SharedPreferences.Editor timeEditor = statusEditor.putLong(fetchTimeKey, fetchTimeMillis);
                        timeEditor.apply();
                    }
                } else {
                    Exception exception = task.g();
                    if (exception != null) {
                        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                            m metadataClient = fetchHandler.g;
                            synchronized (metadataClient.b) {
                                SharedPreferences.Editor editor = metadataClient.a.edit();
                                int throttledStatus = 2;
                                SharedPreferences.Editor statusEditor = editor.putInt("last_fetch_status", throttledStatus);
                                statusEditor.apply();
                            }
                        } else {
                            m metadataClient = fetchHandler.g;
                            synchronized (metadataClient.b) {
                                SharedPreferences.Editor editor = metadataClient.a.edit();
                                editor = editor.putInt("last_fetch_status", 1);
                                editor.apply();
                            }
                        }
                    }
                }

                return task;
            }
            case 19: {
                if (c2.b_2.e()) {
                    o_2 previousTask = task;
                    int responseCode = ((Integer) previousTask.h()).intValue();


                    // Only a 402 result leads to the follow-up call. Any other code, or a false
                    // check above, returns the task unchanged.
                    if (responseCode == 402) {
                        Context context = (Context) owner;

                        Intent payloadIntent = (Intent) payload;
                        o_2 refreshToken = v5.i.a(context, payloadIntent);


                        v0.a_2 completionListener = new v0.a_2();
                        s4.i executorService = new s4.i(2);
                        return refreshToken.e(completionListener, executorService);
                    }
                }
                return task;
            }
            default: {
                v5.i processor = (v5.i) this.owner;
                String key = (String) this.payload;
                // The key is removed while the processor lock is held, and the task is returned as
                // received.
                synchronized (processor) {
                    ArrayMap pending = (ArrayMap) processor.b;
                    pending.remove(key);
                    return task;
                }
            }
        }
    }
}
