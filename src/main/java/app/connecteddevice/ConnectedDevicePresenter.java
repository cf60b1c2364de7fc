package app.connecteddevice;

import android.app.Activity;

import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.WithingsConnectedDeviceSettings;

import net.openid.appauth.AuthorizationService;

import app.auth.ReportManager;
import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;
import app.ui2.CallbackHandler;
import app.ui2.ConnectedDeviceView;
import app.ui2.WithingsAuthController;

/**
 * Presenter of the Withings connection: loads the stay's Withings settings, starts the OAuth
 * authorization with them, and holds the request that sends the refresh token back.
 */
public final class ConnectedDevicePresenter extends AttachmentPresenter {

    public String logTag;
    public ConnectedDeviceView listener;
    public AuthorizationService authService;
    /** The Withings settings of the stay, null until loaded. */
    public WithingsConnectedDeviceSettings settings;
    /** The screen that receives the authorization result (request code 1001). */
    public Activity activity;
    public NetworkRequest request;

    /**
     * Loads the Withings settings of the current stay and shows the connection state; with
     * authorize, the authorization page opens once they are loaded.
     */
    public final void setLoading(boolean authorize) {
        if (listener instanceof Activity) {
            activity = (Activity) listener;
        }
        if (request != null && request.running) {
            request.cancel();
        }
        String stayUid = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
        request = RequestFactory2.create(ApiEndpoint.GET_WITHINGS_SETTING,
                new WithingsAuthController(this, authorize), new CallbackHandler(this, 0));
        request.addUrlProperty(stayUid);
        request.execute();
    }

    @Override
    public final void detach() {
        if (request != null) {
            request.cancel();
        }
        view = null;
    }
}
