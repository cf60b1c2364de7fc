package followup;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;

/**
 * Presenter of the follow-up screen: holds its running requests (archived surveys, appointment
 * history, constants) so that they are cancelled when the screen goes away.
 */
public final class FollowUpPresenter extends AttachmentPresenter {

    public NetworkRequest surveysRequest;
    public NetworkRequest appointmentsRequest;
    public NetworkRequest constantsRequest;

    @Override
    public final void detach() {
        cancel(surveysRequest);
        cancel(appointmentsRequest);
        cancel(constantsRequest);
        this.view = null;
    }

    private static void cancel(NetworkRequest request) {
        if (request != null && request.running) {
            request.cancel();
        }
    }
}
