package createstay;

import android.app.Activity;

import app.auth.ReportManager;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;
import app.ui.createstay.CreateStayDataFragment;

import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.Doctor;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.SelfRegistrationDateLimits;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;

/**
 * Answers of the create-stay requests, by kind: 0 the stay is created (CREATE_STAY), 1 its
 * failure, 2 the patient list, 3 the clinic's doctors, which are followed by 4 the dates a stay
 * may start. Results reach the screen only while it is attached; the data is kept on the
 * presenter, so showing a step again needs no new request.
 */
public final class CreateStayRequestCallback implements ResponseCallback, ResultListener {
    public final CreateStayPresenter presenter;
    public final int kind;

    public CreateStayRequestCallback(CreateStayPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        CreateStayPresenter presenter = this.presenter;
        switch (kind) {
            case 0: {
                presenter.createStayRequest = null;
                if (presenter.isAttached()) {
                    CreateStayActivity activity = (CreateStayActivity) presenter.view;
                    activity.refreshUi();
                    // The caller reloads the stays, the new one included, on RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return;
            }
            case 2: {
                presenter.patients = (Patient[]) result;
                if (presenter.isAttached()) {
                    String userId = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getUId();
                    CreateStayActivity activity = (CreateStayActivity) presenter.view;
                    activity.patientListDialog.dismiss();
                    activity.patientListFragment.setPatients(userId, presenter.patients);
                }
                return;
            }
            case 3: {
                presenter.doctors = (Doctor[]) result;
                ClinicRegister clinic = (ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary;
                NetworkRequest limitsRequest = new NetworkRequest(ApiEndpoint.GET_SELF_REGISTRATION_DATE);
                limitsRequest.addUrlProperty(clinic.getInternClinicId());
                limitsRequest.callback = new CreateStayRequestCallback(presenter, 4);
                limitsRequest.resultListener = this;
                // Kept as doctorRequest, so the data dialog's cancel stops it too.
                presenter.doctorRequest = limitsRequest;
                limitsRequest.execute();
                return;
            }
            default: {
                presenter.dateLimits = (SelfRegistrationDateLimits) result;
                showStayData(presenter);
                return;
            }
        }
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient client) {
        if (presenter.isAttached()) {
            ((CreateStayActivity) presenter.view).refreshUi();
        }
        // The error is shown the way every presenter shows one.
        presenter.onResult(request, client);
    }

    /**
     * Fills step 1 with the clinic's name, doctors and date limits, once both have arrived.
     */
    public static void showStayData(CreateStayPresenter presenter) {
        if (!presenter.isAttached() || presenter.doctors == null || presenter.dateLimits == null) {
            return;
        }
        String clinicName = ((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getName();
        CreateStayActivity activity = (CreateStayActivity) presenter.view;
        activity.dataDialog.dismiss();
        CreateStayDataFragment dataFragment = activity.stayDataFragment;
        dataFragment.clinicNameView.setText(clinicName);
        dataFragment.doctors = presenter.doctors;
        dataFragment.dateLimits = presenter.dateLimits;
        dataFragment.populateDialogs();
    }
}
