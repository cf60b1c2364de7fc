package app.myaccount;

import com.garrelia.prm.patient.model.Address;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;

/**
 * Presenter of the account screen: the account load, the account edit (with the address it
 * sends) and the password change requests.
 */
public final class MyAccountPresenter extends AttachmentPresenter {

    public NetworkRequest accountRequest;
    /** The account edit request. */
    public NetworkRequest request;
    public NetworkRequest passwordRequest;
    /** Address filled from the edit form and sent with the account edit. */
    public final Address address = new Address();

    @Override
    public final void detach() {
        for (NetworkRequest pending : new NetworkRequest[] {accountRequest, request, passwordRequest}) {
            if (pending != null) {
                pending.cancel();
            }
        }
        this.view = null;
    }
}
