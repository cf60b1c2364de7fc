/*
 * Handles the result of a Withings token exchange for a ConnectedDevicePresenter. On success it
 * reads both tokens from the OAuth2 response. When both are present, it sends the refresh token
 * with the patient-stay and user ids in a SET_WITHING_REFRESH_TOKEN request, whose callbacks go to
 * a FormPresenter and a CallbackHandler of kind 1. On error it logs the payload message, but only
 * while the presenter is attached.
 */
package app.ui2;

import app.connecteddevice.ConnectedDevicePresenter;

import android.util.Log;

import com.garrelia.prm.patient.manager.network.model.WithingsOAuth2Response;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UserProfile;

import java.util.HashMap;

import app.auth.ReportManager;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;
import holder.FormPresenter;
import app.request.RequestFactory2;

public final class TokenExchangeCallback implements ResponseCallback, ResultListener {
    public final ConnectedDevicePresenter view;

    public TokenExchangeCallback(ConnectedDevicePresenter presenter) {
        this.view = presenter;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        ConnectedDevicePresenter presenter = this.view;
        presenter.getClass();
        WithingsOAuth2Response withingsOAuth2Response = (WithingsOAuth2Response) result;
        String accessToken = withingsOAuth2Response.getTokens().getAccessToken();
        String refreshToken = withingsOAuth2Response.getTokens().getRefreshToken();
        // Both tokens must be present. If either is null, the failure is logged and no request is
        // sent; the access token is otherwise used only for this check.
        if (accessToken == null || refreshToken == null) {
            Log.e(presenter.logTag, "Token exchange failed: tokens are null");
            return;
        }
        Log.d(presenter.logTag, "Token exchange succeeded, setting refresh token...");
        // Both ids come from the shared ReportManager instance: the stay from its secondary slot
        // and the user from its primary slot. Each is cast, so a different type there throws
        // ClassCastException.
        String uid = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
        String uid2 = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getUId();
        // The new request replaces presenter.request, and it receives its map of three ids as the
        // tag before it runs.
        presenter.request = RequestFactory2.create(ApiEndpoint.SET_WITHING_REFRESH_TOKEN, new FormPresenter(2, presenter), new CallbackHandler(presenter, 1));
        HashMap hashMap = new HashMap();
        hashMap.put("patientstayuid", uid);
        hashMap.put("refreshToken", refreshToken);
        hashMap.put("userid", uid2);
        NetworkRequest refreshRequest = presenter.request;
        refreshRequest.tag = hashMap;
        refreshRequest.execute();
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient error) {
        ConnectedDevicePresenter presenter = this.view;
        if (presenter.isAttached()) {
            // The payload is cast to String, so a non-String payload throws ClassCastException
            // before anything is logged.
            String message = (String) error.payload;
            ((ConnectedDeviceView) presenter.view).getClass();
            Log.e(presenter.logTag, "Token exchange failed: " + message);
        }
    }
}
