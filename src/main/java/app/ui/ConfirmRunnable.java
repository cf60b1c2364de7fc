package app.ui;

import app.base.AttachmentPresenter;

/**
 * Runs once the user confirms a dialog. Kind 7 sends the request the presenter prepared before
 * asking (for example the change of the current stay).
 */
public final class ConfirmRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ConfirmRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            AttachmentPresenter presenter = (AttachmentPresenter) target;
            if (presenter.pendingRequest != null) {
                presenter.pendingRequest.execute();
            }
        }
    }
}
