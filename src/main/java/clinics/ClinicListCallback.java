package clinics;

import android.widget.Spinner;

import app.auth2.AuthenticationFlow;
import app.legalnotice.ClinicsCallback;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;

/**
 * Success of GET_CLINIC_LIST on the authentication screen: closes the loading dialog and hands the
 * clinics to the screen that asked for them. After a reload from another server (hasBaseUrl), the
 * clinic picker is opened so the user chooses among the new clinics.
 */
public final class ClinicListCallback implements ResponseCallback {
    public final boolean hasBaseUrl;
    public final AuthenticationFlow presenter;
    public final ClinicsCallback callback;
    public final Spinner spinner;

    public ClinicListCallback(boolean hasBaseUrl, AuthenticationFlow presenter, ClinicsCallback callback, Spinner spinner) {
        this.hasBaseUrl = hasBaseUrl;
        this.presenter = presenter;
        this.callback = callback;
        this.spinner = spinner;
    }

    @Override
    public void onResponse(NetworkRequest request, Object response) {
        // A list that arrives after the screen went away is dropped.
        if (!presenter.isAttached()) {
            return;
        }
        ((AuthenticateActivity) presenter.view).refreshUi();
        ClinicRegister[] clinics = (ClinicRegister[]) response;
        callback.onClinicsLoaded(clinics != null ? clinics : new ClinicRegister[0]);
        if (hasBaseUrl && spinner != null) {
            spinner.performClick();
        }
    }
}
