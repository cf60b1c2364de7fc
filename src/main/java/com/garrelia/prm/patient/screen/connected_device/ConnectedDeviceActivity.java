/*
 * Lets the user link an external account through an OAuth authorization flow and then exchange the
 * returned code for a token. onCreate creates the presenter, makes this activity its view and its
 * listener, gives it the shared AuthorizationService, and sets the labels to the disconnected
 * state. The connect button goes to a ClickHandler. onActivityResult picks up the authorization
 * answer for request code 1001 and posts a form-encoded token request to the provider's token
 * endpoint. Both network listeners are TokenExchangeCallback objects bound to the same presenter,
 * which later calls refresh to end loading.
 */
package com.garrelia.prm.patient.screen.connected_device;

import app.ui2.ClickHandler;
import app.ui2.ConnectedDeviceView;
import app.ui2.TokenExchangeCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;

import com.garrelia.prm.patient.manager.network.model.WithingsOAuth2Response;
import com.sainthilaire.prm.patient.R;

import app.auth.AuthManager;
import app.base.DrawerActivity;
import app.connecteddevice.ConnectedDevicePresenter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthorizationException;

import net.openid.appauth.internal.UriUtil;

import app.network2.NetworkRequest;

import app.log.RequestLog;

public class ConnectedDeviceActivity extends DrawerActivity implements ConnectedDeviceView {

    public final String logTag2 = "ConnectedDeviceActivity";
    public TextView connectionStateLabel;
    public TextView lastSyncText;
    public TextView lastSyncLabel;
    public TextView connectionStateText;
    public Button connectButton;
    public ConnectedDevicePresenter presenter2;

    public TextView descriptionText;

    @Override
    public final int getSelectedMenuId() {
        // Menu item the drawer marks as the current screen.
        return R.id.nav_screen_connected_devices;
    }

    @Override
    public final int getContentLayout() {
        return R.layout.activity_connected_device;
    }

    @Override
    public final void refreshUi() {

    }

    /** Once the refresh token is saved, loads the settings again to show the connection. */
    @Override
    public final void refresh() {
        presenter2.setLoading(false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logged for every result, including ones this screen does not handle.
        Log.d(logTag2, "onActivityResult called with requestCode: " + requestCode + ", resultCode: " + resultCode);
        List requestLog = RequestLog.entries;

        // Only a successful result for code 1001 that carries data is handled. A user who backs
        // out of the login gets a cancelled result, which ends in the error log below.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ConnectedDevicePresenter presenter = presenter2;
            AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
            // Both are read from the same intent. The error is checked first, so it wins even if a
            // response is also present.
            AuthorizationException error = AuthorizationException.fromIntent(data);
            String presenterTag = presenter.logTag;
            if (error != null) {
                Log.e(presenterTag, "Authorization failed: " + error.getMessage());
            } else if (response == null) {
                Log.e(presenterTag, "Authorization response is null");
            } else {
                Log.d(presenterTag, "Authorization succeeded, exchanging token...");
                // The client id comes from the original authorization request and the secret from
                // the presenter's settings. Both must be non-null or no request is sent.
                String clientId = response.request.clientId;
                String clientSecret = presenter.settings.getClientSecret();
                if (clientId != null && clientSecret != null) {
                    HashMap<String, String> extraParameters = new HashMap<>();
                    // Extra parameters are added next to the standard token exchange fields, so
                    // the body carries action and client_secret as well.
                    extraParameters.put("action", "requesttoken");
                    extraParameters.put("client_secret", clientSecret);
                    TokenRequest tokenRequest = response.createTokenExchangeRequest(extraParameters);
                    // Copied into a mutable map so client_id can be added below.
                    Map<String, String> parameters = new HashMap<>(tokenRequest.getRequestParameters());
                    // the token request parameters are the form body of a POST to the token
                    // endpoint, so the secret and the code stay out of its URL
                    if (TextUtils.isEmpty(parameters.get("client_id"))) {
                        // Added only when the generated parameters lack it or hold an empty value.
                        parameters.put("client_id", clientId);
                    }
                    // The endpoint comes from the same service configuration that produced the
                    // authorization request.
                    String url = tokenRequest.configuration.tokenEndpoint.toString();
                    TokenExchangeCallback successListener = new TokenExchangeCallback(presenter);
                    // Two separate instances on the same presenter, one used as callback and one
                    // as result listener.
                    TokenExchangeCallback errorListener = new TokenExchangeCallback(presenter);
                    NetworkRequest request = new NetworkRequest(WithingsOAuth2Response.class, url);
                    request.requestMode = 2;
                    request.headers.put("Accept", "application/json");
                    request.headers.put("Content-Type", "application/x-www-form-urlencoded");
                    // The body travels in the tag as a UTF-8 stream of the form-encoded map. For
                    // example {client_id=a, code=b} becomes pairs joined by '&', in the map's
                    // iteration order.
                    request.tag = new ByteArrayInputStream(UriUtil.formUrlEncode(parameters).getBytes(StandardCharsets.UTF_8));
                    request.external = true;
                    request.callback = successListener;
                    request.resultListener = errorListener;
                    request.execute();
                } else {
                    // Neither request nor callback runs on this path, so the presenter gets no
                    // notice beyond this log line.
                    Log.e(presenterTag, "Missing required parameters for token request");
                }
            }
        } else {
            Log.e(logTag2, "Unexpected requestCode or resultCode");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A static AppCompat flag. It is set before super.onCreate so that it is in force before
        // any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.connected_device_screen_title);

        // Instantiate and wire the presenter
        presenter2 = new ConnectedDevicePresenter();
        presenter2.logTag = "ConnectedDevicePresenter";
        presenter2.view = this;
        presenter2.listener = this;
        presenter2.authService = (AuthorizationService) AuthManager.getInstance(this).authService;

        // Starts out of loading. refresh() sets the same state again after a token exchange.
        presenter2.setLoading(false);

        // Initialize UI components
        connectButton = findViewById(R.id.buttonConnect);
        connectionStateLabel = findViewById(R.id.connectionStateLabel);
        lastSyncText = findViewById(R.id.lastSyncText);
        lastSyncLabel = findViewById(R.id.lastSyncLabel);
        connectionStateText = findViewById(R.id.connectionStateText);
        descriptionText = findViewById(R.id.textViewDescription);

        // Set text and listeners
        connectButton.setText(R.string.fragmentlogin_login_button);
        connectionStateLabel.setText(R.string.connected_device_state_title);
        connectionStateText.setText(R.string.connected_device_state_disconnected);
        // Placeholder until a sync time is known.
        lastSyncText.setText(" - ");
        lastSyncLabel.setText(R.string.connected_device_lastsync_title);
        // The description string is formatted with the app name as its argument.
        descriptionText.setText(getString(R.string.connected_device_Description, getString(R.string.app_name)));
        descriptionText.setVerticalScrollBarEnabled(false);

        connectButton.setOnClickListener(new ClickHandler(0, this));
    }
}
