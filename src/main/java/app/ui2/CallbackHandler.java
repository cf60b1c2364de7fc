/*
 * Receives result-listener callbacks for a ConnectedDevicePresenter. Every kind runs the same
 * steps: if the presenter is attached, its view is cast to ConnectedDeviceView, which only
 * dereferences it, and a detached presenter is left alone.
 */
package app.ui2;

import app.connecteddevice.ConnectedDevicePresenter;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResultListener;

public final class CallbackHandler implements ResultListener {
    /**
     * Kind 0 and every other value lead to identical handling, so this value does not change what
     * happens.
     */
    public final int kind;
    public final ConnectedDevicePresenter owner;

    @Override
    public final void onResult(NetworkRequest request, NetworkClient error) {
        switch (this.kind) {
            case 0:
                ConnectedDevicePresenter presenter = this.owner;
                if (presenter.isAttached()) {
                    ((ConnectedDeviceView) presenter.view).getClass();
                    return;
                }
                return;
            default:
                ConnectedDevicePresenter presenter2 = this.owner;
                if (presenter2.isAttached()) {
                    ((ConnectedDeviceView) presenter2.view).getClass();
                    return;
                }
                return;
        }
    }

    public CallbackHandler(ConnectedDevicePresenter presenter, int kind) {
        this.kind = kind;
        this.owner = presenter;
    }
}
