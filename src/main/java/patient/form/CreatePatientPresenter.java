/*
 * Attachment-based presenter holding the create-patient network request.
 */
package patient.form;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;

public final class CreatePatientPresenter extends AttachmentPresenter {
    public NetworkRequest request;
}
