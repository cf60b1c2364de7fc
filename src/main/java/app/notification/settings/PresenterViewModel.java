/*
 * Presenter holding an account request. detach cancels that request only when its
 * interruptOnCancel flag is set, then drops the view reference.
 */
package app.notification.settings;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;

public final class PresenterViewModel extends AttachmentPresenter {
    public NetworkRequest accountRequest;

    @Override
    public final void detach() {
        NetworkRequest networkRequest = this.accountRequest;
        if (networkRequest != null && networkRequest.interruptOnCancel) {
            networkRequest.cancel();
        }
        view = null;
    }
}
