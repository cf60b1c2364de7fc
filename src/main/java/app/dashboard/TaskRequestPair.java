/*
 * Holds two network requests built from a ClinicRegister and sent together, each with its own
 * callback, and can cancel both. The mode set at construction picks the request kinds: 2 and 4 for
 * mode 0, and 1 and 3 for any other mode. Until load runs, both fields are null and cancel has
 * nothing to stop.
 */
package app.dashboard;

import com.garrelia.prm.patient.model.ClinicRegister;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import app.support.RequestFactory;

public final class TaskRequestPair {
    public NetworkRequest firstRequest;
    public NetworkRequest secondRequest;
    public final int mode;

    public TaskRequestPair(int mode) {
        this.mode = mode;
    }

    /**
     * Both modes cancel the same way. Each request is cancelled only when it is non-null and its
     * interruptOnCancel flag is set, so calling this before load, or twice, has no effect.
     */
    public final void cancel() {
        switch (mode) {
            case 0:
                {
                    NetworkRequest first = this.firstRequest;
                    if (first != null && first.interruptOnCancel) {
                        first.cancel();
                    }
                    NetworkRequest second = this.secondRequest;
                    if (second != null && second.interruptOnCancel) {
                        second.cancel();
                    }
                    return;
                }
            default:
                {
                    NetworkRequest first = this.firstRequest;
                    if (first != null && first.interruptOnCancel) {
                        first.cancel();
                    }
                    NetworkRequest second = this.secondRequest;
                    if (second != null && second.interruptOnCancel) {
                        second.cancel();
                    }
                    return;
                }
        }
    }

    // The mode selects which pair of request kinds is created
    public final void load(ClinicRegister clinicRegister, ResponseCallback firstCallback, ResponseCallback secondCallback) {
        switch (mode) {
            case 0:
                {
                    // A null from the factory is tolerated, and that request is simply skipped.
                    // Calling load again overwrites both fields, so the earlier requests can no
                    // longer be cancelled through this object.
                    this.firstRequest = RequestFactory.create(clinicRegister, 2);
                    this.secondRequest = RequestFactory.create(clinicRegister, 4);
                    NetworkRequest first = this.firstRequest;
                    if (first != null) {
                        first.callback = firstCallback;
                        first.execute();
                    }
                    NetworkRequest second = this.secondRequest;
                    if (second != null) {
                        second.callback = secondCallback;
                        second.execute();
                    }
                    return;
                }
            default:
                {
                    this.firstRequest = RequestFactory.create(clinicRegister, 1);
                    this.secondRequest = RequestFactory.create(clinicRegister, 3);
                    NetworkRequest first = this.firstRequest;
                    if (first != null) {
                        first.callback = firstCallback;
                        first.execute();
                    }
                    NetworkRequest second = this.secondRequest;
                    if (second != null) {
                        second.callback = secondCallback;
                        second.execute();
                    }
                    return;
                }
        }
    }
}
