package holder;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.manager.network.model.MyAccountResponse;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.ReportManager;
import app.auth2.AuthResultCallback;
import app.auth2.AuthenticationFlow;
import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network3.ApiEndpoint;

/**
 * Presenter helper shared by several screens; kind fixes the type of host and the role:
 * <ul>
 * <li>25: stay choice on the authentication screen (host: AuthenticateActivity);</li>
 * <li>8: patient choice of the stay creation wizard (host: CreateStayActivity);</li>
 * <li>11: appointment validation question (host: the step fragment);</li>
 * <li>2 and 9: success of the Withings refresh-token and account-edit requests (host: the screen's
 * presenter).</li>
 * </ul>
 */
public final class FormPresenter implements ResponseCallback {
    public final int kind;
    public final Object host;
    /** The host when it is a fragment, otherwise null. */
    public final Fragment fragment;

    public FormPresenter(int kind, Object host) {
        this.kind = kind;
        this.host = host;
        this.fragment = host instanceof Fragment ? (Fragment) host : null;
    }

    /**
     * New stays are created by the patient only in clinics that allow self-registration.
     */
    public boolean canAddStay() {
        ClinicRegister clinic = (ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary;
        return clinic != null && clinic.isAllowSelfRegistration();
    }

    /**
     * Kind 25: makes stay the current one on the server. The answer continues the authentication
     * through AuthResultCallback kind 1; a failure goes to the flow's error handling.
     */
    public void selectStay(PatientStayLight stay) {
        AuthenticateActivity activity = (AuthenticateActivity) host;
        AuthenticationFlow flow = (AuthenticationFlow) activity.presenter;
        activity.showWaitingMessage(R.string.activitylogin_dialog_get_stay_waiting);
        NetworkRequest request = new NetworkRequest(ApiEndpoint.SET_CURRENT_PATIENT_STAY);
        request.callback = new AuthResultCallback(flow, stay.getId(), 1);
        request.resultListener = flow;
        request.tag = stay.getId();
        // Kept on the flow so the waiting dialog's cancel button can stop it.
        flow.dashboardRequest = request;
        request.execute();
    }

    /**
     * Kind 8: the chosen patient is the one the stay is created for; choosing submits at once.
     */
    public void selectPatient(Patient patient) {
        CreateStayActivity activity = (CreateStayActivity) host;
        activity.patient = patient;
        activity.goToNextStep();
    }

    @Override
    public void onResponse(NetworkRequest request, Object response) {
        switch (kind) {
            case 9: {
                AttachmentPresenter presenter = (AttachmentPresenter) host;
                MyAccountResponse account = (MyAccountResponse) response;
                // The saved profile replaces the one of the session.
                if (account != null && account.getUserProfile() != null) {
                    ReportManager.getOrCreateSharedInstance().primary = account.getUserProfile();
                }
                if (presenter.isAttached()) {
                    BaseActivity activity = (BaseActivity) presenter.view;
                    activity.refreshUi();
                    // Leaves the edit form for the account display.
                    activity.onBackPressed();
                }
                return;
            }
            default: {
                AttachmentPresenter presenter = (AttachmentPresenter) host;
                Log.d(FormPresenter.class.getName(), "Refresh token set");
                if (presenter.isAttached()) {
                    ((BaseActivity) presenter.view).refresh();
                }
                return;
            }
        }
    }
}
