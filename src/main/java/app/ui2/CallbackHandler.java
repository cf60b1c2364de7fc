package app.ui2;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResultListener;

/**
 * Failure listener for the presenter's requests. The token exchange uses kind 1. Both branches
 * only null-check the attached view and show nothing.
 */
public final class CallbackHandler implements ResultListener {
    public final int kind;
    public final WithingsPresenter owner;

    @Override
    public final void onResult(NetworkRequest request, NetworkClient error) {
        switch (this.kind) {
            case 0:
                WithingsPresenter presenter = this.owner;
                // Only an attached view is touched. getClass() throws if the view is null.
                if (presenter.isAttached()) {
                    ((ConfigStore) presenter.view).getClass();
                    return;
                }
                return;
            default:
                WithingsPresenter presenter2 = this.owner;
                if (presenter2.isAttached()) {
                    ((ConfigStore) presenter2.view).getClass();
                    return;
                }
                return;
        }
    }

    public CallbackHandler(WithingsPresenter presenter, int kind) {
        this.kind = kind;
        this.owner = presenter;
    }
}
