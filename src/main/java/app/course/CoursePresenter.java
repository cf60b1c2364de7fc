package app.course;

import com.garrelia.prm.patient.common.exception.InvalidPhoneNumberException;
import com.garrelia.prm.patient.model.PatientStay;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;

/**
 * Presenter of the course screen: the account data request and the stay it loaded.
 */
public final class CoursePresenter extends AttachmentPresenter {
    public NetworkRequest request;
    public PatientStay patientStay;

    /**
     * Opens the dialer on the nurse's number; throws InvalidPhoneNumberException for an empty
     * number or one with letters.
     */
    public final void callNurse(String phoneNumber) throws InvalidPhoneNumberException {
        dialPhoneNumber(phoneNumber);
    }

    @Override
    public final void detach() {
        if (request != null) {
            request.cancel();
        }
        view = null;
    }
}
