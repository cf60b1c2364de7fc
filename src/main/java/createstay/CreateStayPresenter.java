package createstay;

import com.garrelia.prm.patient.model.Doctor;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.SelfRegistrationDateLimits;

import java.util.Date;

import app.base.AttachmentPresenter;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.start.NavigationState;

/**
 * Presenter of the create-stay screen. It keeps what the three steps chose (stay data, patient,
 * health cover) and what was loaded for them, so that going back to a step needs no new request,
 * and the running requests, so that the progress dialogs can cancel them.
 */
public final class CreateStayPresenter extends AttachmentPresenter {

    public NavigationState navigationState;

    // Loaded data
    public Doctor[] doctors;
    public SelfRegistrationDateLimits dateLimits;
    public Patient[] patients;

    // Running requests
    public NetworkRequest doctorRequest;
    public NetworkRequest hospitalizationRequest;
    public NetworkRequest followUpRequest;
    public NetworkRequest patientListRequest;
    public NetworkRequest createStayRequest;

    // Step 1: the stay
    public Date surgeryDate;
    public int doctorId;
    /**
     * Null when no reason was picked.
     */
    public Long hospitalizationReasonId, followUpReasonId;

    // Step 2: the patient, either one picked from the list or one known by its id
    public Patient patient;
    public String patientId;
    public String searchQuery;

    // Step 3
    public boolean withCoverageChanges;

    /**
     * Callbacks the injector clears; the screen itself does not use them.
     */
    public Runnable onPatientSelected, onStayCreated;

    /**
     * Shows a failed request's error the way every presenter does.
     */
    public final void onError(NetworkRequest request, NetworkClient result) {
        onResult(request, result);
    }
}
