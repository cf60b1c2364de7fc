/*
 * Applies successful replies that change stored user state, choosing the action from the kind
 * given at construction. Kind 0 copies the login value into the shared profile's email, and kind 1
 * stores the returned PatientStay as the current stay and restarts authentication. Any other kind
 * stores the login value as the profile's cell number. The profile branches then ask an attached
 * AuthenticateActivity to redraw its profile fragment.
 */
package app.auth2;

import android.util.Log;

import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;

import app.auth.ReportManager;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

public final class AuthResultCallback implements ResponseCallback {

    private final int kind;

    /**
     * Value written into the profile for kind 0 and the default, and only logged for kind 1.
     */
    private final String login;

    private final AuthenticationFlow presenter;

    public AuthResultCallback(AuthenticationFlow presenter, String login, int kind) {
        this.kind = kind;
            this.presenter = presenter;
            this.login = login; }

        @Override
        public void onResponse(NetworkRequest request, Object response) {
            final AuthenticationFlow presenter = this.presenter;
            switch (this.kind) {
                case 0:
                    ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).setEmail(this.login);
                    if (presenter.isAttached()) {
                        ((AuthenticateActivity) presenter.view).updateProfileFragment();
                    }
                    break;
                case 1:
// Récupération de l'objet
            final PatientStay stay = (PatientStay) response;

            Log.d("u7.i", "setCurrentPatientStay(" + this.login + ") success");

// On définit le séjour en cours
            ReportManager.getOrCreateSharedInstance().secondary = stay;
            presenter.performAuthenticateProcess();
            break;
                default:
                    ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).setCellNumber(this.login);
                    if (presenter.isAttached()) {
                        ((AuthenticateActivity) presenter.view).updateProfileFragment();
                    }

            }

        }

}
