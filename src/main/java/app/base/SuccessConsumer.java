/*
 * Continues a session end that succeeded, for the 401 cancel path as type 0 and for logout as type
 * 1. Both types do the same: they start another session end through a new AuthManager for the
 * screen, pass its result to DispatchConsumer type 1 with the presenter, and route failures to
 * ErrorLogFunction type 1.
 */
package app.base;

import java.util.function.Consumer;

import app.auth.AuthManager;
import app.dispatch.DispatchConsumer;

public final class SuccessConsumer implements Consumer {
    public final BaseActivity activity;
    public final int type;

    public SuccessConsumer(BaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        switch (this.type) {
            case 0: {
                BaseActivity activity = this.activity;
                AttachmentPresenter presenter = activity.presenter;
                // The screen must still have its presenter; after onDestroy it is null and
                // getClass throws.
                presenter.getClass();
                new AuthManager(activity).startEndSession().thenAccept(new DispatchConsumer(1, presenter)).exceptionally(new ErrorLogFunction(1));
                return;
            }
            default: {
                BaseActivity owner = this.activity;
                AttachmentPresenter ownerPresenter = owner.presenter;
                ownerPresenter.getClass();
                new AuthManager(owner).startEndSession().thenAccept(new DispatchConsumer(1, ownerPresenter)).exceptionally(new ErrorLogFunction(1));
                return;
            }
        }
    }
}
