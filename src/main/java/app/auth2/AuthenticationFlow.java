/*
 * Drives the sign-in sequence for the authentication screen: each call to
 * performAuthenticateProcess re-reads the shared session and takes only the next step that is
 * still needed. The steps are tried in this order: sign in again when no user profile is cached,
 * re-fetch the clinic list when the held clinic register has no code, show the first-activation,
 * password-change, activation-reminder or legal-notice screen when its flag is set, load stays
 * when none is chosen, and otherwise open the dashboard. handleUIAction and onActivityResult call
 * the sequence again once an outside step finishes. Session data sits in the shared ReportManager
 * instance, whose slots are cast to profile, stay, session parameters and clinic register.
 */
package app.auth2;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.auth.AppPreferences;
import app.auth.AuthManager;
import app.auth.ReportManager;
import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.messaging.ResultCallback;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.start.AccountRepository;
import app.util.InputValidators;

import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.Gender;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.model.SessionParameters;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;

import app.legalnotice.ActivationReminderFragment;
import app.legalnotice.ActivationSuccessFragment;
import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.LegalNoticeFragment;
import app.legalnotice.PasswordMode;

import app.callback.DateSelectedListener;
import app.request.RequestFactory2;

public final class AuthenticationFlow extends AttachmentPresenter {
    public final AccountRepository sessionStore;
    /**
     * performAuthenticateProcess reads these step flags in a fixed priority:
     * firstLoginMustActivate, then mustChangePassword, then mustActivateAccount, then
     * mustAcceptLegalNotice. Only the first one that is true is acted on in a run.
     */
    public boolean mustAcceptLegalNotice = false;
    public boolean mustActivateAccount = false;
    public boolean firstLoginMustActivate = false;
    public boolean mustChangePassword = false;
    public boolean clinicRegisterRequested = false;

    /**
     * Kept on the flow so the running requests stay reachable. performAuthenticateProcess assigns
     * fusionAuthRequest, clinicListRequest and patientStayRequest.
     */
    public NetworkRequest fusionAuthRequest;
    public NetworkRequest clinicListRequest;
    public NetworkRequest profileRequest;
    public NetworkRequest legalNoticeRequest;
    public NetworkRequest passwordRequest;
    public NetworkRequest patientStayRequest;
    public NetworkRequest dashboardRequest;

    /**
     * Supplies the web API base URL for the sign-in request and is stored with the account in
     * saveAccount. When it is null, it is filled from the shared manager's quinary slot before
     * use.
     */
    public ClinicRegister clinicRegister;
    /** Stays of the signed-in patient, as the last GET_PATIENT_STAYS_LIGHT returned them. */
    public PatientStayLight[] stays;
    /**
     * Read for the debug log and as the username given to the password-change screen. It is never
     * assigned in this class.
     */
    public String login;
    public String userProfileId;
    /**
     * Last action passed to handleUIAction, null included. It is forwarded in the dashboard
     * intent.
     */
    public UIAction currentAction = null;

    /**
     * TaskStackBuilder with addNextIntentWithParentStack places the declared parent activities
     * beneath the authentication screen, so Back leads through them rather than out of the app.
     */
    public static void launchAuthenticate(Activity context, UIAction action, Boolean fromAuth) {
        Intent authenticate = AttachmentPresenter.createIntent(context, action, AuthenticateActivity.class);
        authenticate.putExtra("fromAuthenticateScreen", fromAuth);

        TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(authenticate)
                .startActivities();
    }

    public AuthenticationFlow(AccountRepository sessionStore) {
        this.sessionStore = sessionStore;
    }

    @Override
    public final boolean handleUIAction(UIAction action) {
        // Stored before any check, so a null action also replaces the action later sent to the
        // dashboard.
        currentAction = action;
        if (action != null) {
            byte flags = action.getFlagActions();

            // Bits are tested in order, so an action with both bits 1 and 2 set is handled only
            // for bit 1 in this call. Each handled bit is toggled off so the same action is not
            // processed twice.
            if (InputValidators.hasFlags(flags, (byte) 1)) {
                BaseBundle params = action.getData();
                if (params != null) {
                    // A missing key sets the id to the empty string. A null bundle leaves the
                    // previous id in place.
                    userProfileId = params.getString("userProfileId", "");
                    params.getString("patientStayId", "");
                }

                action.toggleFlags((byte) 1);
                return true;
            } else if (InputValidators.hasFlags(flags, (byte) 2)) {
                // Clearing the stay slot makes the stay-selection step run again, once no earlier
                // flag step applies, before the sequence restarts with the shared clinic register.
                clinicRegisterRequested = true;
                ReportManager mgr = ReportManager.getOrCreateSharedInstance();
                mgr.secondary = null;
                clinicRegister = (ClinicRegister) mgr.quinary;
                performAuthenticateProcess();
                action.toggleFlags((byte) 2);
                return true;
            }
        } else {
            // no active action: clear the current session
            ReportManager mgr = ReportManager.getOrCreateSharedInstance();
            // With the profile slot cleared, the next performAuthenticateProcess starts again from
            // the sign-in request.
            mgr.primary = null;
            mgr.secondary = null;
            mgr.quaternary = null;
            mgr.tertiary = null;
        }
        return false;
    }
    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 5 and 6 are consumed here and return true even when the result is not OK,
        // so the base class never sees them. Only RESULT_OK restarts the sequence.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                // Accepting here marks both activation and legal notice as handled for the next
                // run.
                mustAcceptLegalNotice = false;
                mustActivateAccount = false;
                performAuthenticateProcess();
            }
            return true;
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                performAuthenticateProcess();
            }
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Runs a single step and returns. Callers re-enter it after each outside step finishes, and
     * each run picks the first unmet condition from the shared session. Nothing happens while no
     * view is attached.
     */
    public final void performAuthenticateProcess() {
        Log.d(AuthenticationFlow.class.getName(), "performAuthenticateProcess go");
        if (!isAttached()) {
            return;
        }
        ReportManager mgr = ReportManager.getOrCreateSharedInstance();

        AuthManager authManager = AuthManager.requireInstance();
        // With no cached user profile, the flow signs in again. If clinicRegister is null it falls
        // back to the shared clinic register, which must then be non-null for getWebApiUrl.
        if ((UserProfile) mgr.primary == null) {
            Log.d(AuthenticationFlow.class.getName(), "no userProfile --> logUser %s" + login);
            if (clinicRegister == null) {
                clinicRegister = (ClinicRegister) mgr.quinary;
            }
            authManager.setBaseUrl(clinicRegister.getWebApiUrl());

            ReportManager manager = ReportManager.getOrCreateSharedInstance();
            fusionAuthRequest = RequestFactory2.create(ApiEndpoint.FUSION_AUTHENTICATION, new ResultCallback(17, AuthenticationFlow.this, manager), new AuthResponseCallback(AuthenticationFlow.this, 5));
            fusionAuthRequest.execute();

        } else {
            // Here the base URL comes from the shared clinic register, not from the clinicRegister
            // field.
            authManager.setBaseUrl(((ClinicRegister) mgr.quinary).getWebApiUrl());
            // A held register without a code is replaced by the shared one, and the clinic list is
            // requested by the stay's internal clinic id and the session's customer code. A null
            // clinicRegister skips this step entirely.
            if (clinicRegister != null && !clinicRegister.hasCode()) {
                Log.d(AuthenticationFlow.class.getName(), "no valid clinicRegister -> retrieveClinicRegister via internalClinicId and customerCode");
                String clinicInternalId = ((PatientStay) mgr.secondary).getClinic().getInternalClinicId();
                String customerCode = ((SessionParameters) mgr.quaternary).getCustomerCode();
                clinicRegister = (ClinicRegister) mgr.quinary;
                authManager.setBaseUrl(clinicRegister.getWebApiUrl());
                NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_CLINIC_LIST);
                request.extras = new Bundle();
                request.shouldCache = false;
                request.getExtras().putString("BUNDLE_REQUEST_CLINIC_ID", clinicInternalId);
                request.getExtras().putString("BUNDLE_REQUEST_CUSTOMER_CODE", customerCode);
                clinicListRequest = request;
                request.resultListener = AuthenticationFlow.this;
                request.callback = new DateSelectedListener(AuthenticationFlow.this, clinicInternalId, customerCode, 8);
                request.execute();
            } else if (firstLoginMustActivate) {
                Log.d(AuthenticationFlow.class.getName(), "flag userFirstLoginMustActivateAccount");
                // The attached view is assumed to be an AuthenticateActivity. Each screen branch
                // refreshes the UI but swaps the fragment only while the activity is resumed;
                // otherwise no screen change happens in this run.
                AuthenticateActivity authView = (AuthenticateActivity) view;
                authView.refreshUi();
                if (authView.resumed) {
                    Fragment activationSuccessFragment = new ActivationSuccessFragment();
                    authView.replaceFragment(activationSuccessFragment, AuthenticateActivity.NINTH_FRAGMENT_TAG);
                }
            } else if (mustChangePassword) {
                Log.d(AuthenticationFlow.class.getName(), "flag userMustChangePassword or userPasswordValidityDurationHasExpired");
                AuthenticateActivity authView = (AuthenticateActivity) view;
                String uname = login;
                authView.refreshUi();
                if (authView.resumed) {
                    ChangePasswordFragment newFragment = ChangePasswordFragment.newInstance(PasswordMode.MUST_CHANGE_PASSWORD);
                    // The password-change screen opens with the login held by the flow.
                    newFragment.username = uname;
                    authView.replaceFragment(newFragment, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
                }
            } else if (mustActivateAccount) {
                Log.d(AuthenticationFlow.class.getName(), "flag userMustActivateAccount");
                AuthenticateActivity authView = (AuthenticateActivity) view;
                authView.refreshUi();
                if (authView.resumed) {
                    // A null cell number or email becomes an empty string, so the reminder always
                    // gets two non-null values. For example, a profile with only an email gives
                    // the values "" and that email.
                    String cellNo = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getCellNumber();
                    if (cellNo == null) {
                        cellNo = "";
                    }
                    String email = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getEmail();
                    if (email == null) {
                        email = "";
                    }

                    ActivationReminderFragment newFragment = new ActivationReminderFragment();
                    newFragment.setReminderValues(cellNo, email);
                    authView.replaceFragment(newFragment, AuthenticateActivity.PROFILE_FRAGMENT_TAG);
                }
            } else if (mustAcceptLegalNotice) {
                Log.d(AuthenticationFlow.class.getName(), "flag userMustAcceptLegalNotice");
                AuthenticateActivity authView = (AuthenticateActivity) view;
                authView.refreshUi();
                if (authView.resumed) {
                    Fragment newFragment = new LegalNoticeFragment();
                    // Retaining the instance keeps this fragment object across configuration
                    // changes such as rotation.
                    newFragment.setRetainInstance(true);
                    authView.replaceFragment(newFragment, AuthenticateActivity.THIRD_FRAGMENT_TAG);
                }
            } else if ((PatientStay) mgr.secondary == null) {
                Log.d(AuthenticationFlow.class.getName(), "no patientStay -> selectPatientStay");

                // select stay
                // A failure is reported by the flow, like the other requests of the login.
                patientStayRequest = RequestFactory2.create(ApiEndpoint.GET_PATIENT_STAYS_LIGHT, new AuthResponseCallback(AuthenticationFlow.this, 6), AuthenticationFlow.this);
                patientStayRequest.execute();
            } else if (isAttached()) {
                Log.d(AuthenticationFlow.class.getName(), "has valid listener -> open dashboard");

                // send to next activity
                Intent intent = createIntent(((BaseActivity) view), currentAction, DashboardActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the
                // dashboard does not return to the sign-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((BaseActivity) view).startActivity(intent);

            } else {
                Log.d(AuthenticationFlow.class.getName(), "nothing to do :-(");
            }
        }
    }
    /**
     * Saves the signed-in user only when neither first activation nor a password change is
     * pending. The profile in the shared manager must be set, because login, full name, uid and
     * gender are read from it and paired with clinicRegister.
     */
    public final void saveAccount() {
        if (!firstLoginMustActivate && !mustChangePassword) {
            String login = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getLogin();
            String fullName = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getFullName();
            String uid = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getUId();
            Gender gender = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getGender();
            Account account = new Account(uid, fullName, login, clinicRegister, gender);
            AppPreferences.getInstance().saveAccount(account);
        }
    }
}
