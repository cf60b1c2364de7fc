/*
 * Plays two separate roles, depending on which constructor filled target. With a StringBuilder, it
 * writes integers as a comma-separated list and uses pending as a first-item flag. With a
 * ConnectedDevicePresenter, it receives the Withings device settings, stores them on the
 * presenter, starts the AppAuth authorization flow when pending is true, and then updates the
 * connection state, connect button and last-sync text of the attached ConnectedDeviceActivity. The
 * create*Entry methods wrap this object, a key and a boxed value in an EventListener, adding an
 * integer per value type: 0 for long, 1 for boolean, 3 for String.
 */
package app.ui2;

import app.connecteddevice.ConnectedDevicePresenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import com.garrelia.prm.patient.model.WithingsConnectedDeviceSettings;
import com.garrelia.prm.patient.screen.connected_device.ConnectedDeviceActivity;
import com.sainthilaire.prm.patient.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.events.EventListener;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import app.withings.WithingsConstants;

import app.formatting.ItemFormatter;
import app.formatting.ItemSink;

public final class WithingsAuthController implements ResponseCallback, ItemFormatter {
    public final Object target;
    /**
     * Not final, because formatItem clears it after the first item.
     */
    public boolean pending;

    public WithingsAuthController(Uri uri, boolean pending, boolean extraFlag) {
        this.target = uri;
        this.pending = pending;
    }

    @Override
    public void formatItem(ItemSink sink, int value) {
        StringBuilder builder = (StringBuilder) this.target;
        if (this.pending) {
            this.pending = false;
        } else {
            builder.append(", ");
        }
        builder.append(value);
    }

    public EventListener createLongEntry(String key, long value) {
        Long boxed = value;
        return new EventListener(this, key, boxed, 0);
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        WithingsConnectedDeviceSettings withingsConnectedDeviceSettings = (WithingsConnectedDeviceSettings) result;
        ConnectedDevicePresenter presenter = (ConnectedDevicePresenter) this.target;
        presenter.settings = withingsConnectedDeviceSettings;
        // When pending is true, an authorization-code request is built from the URLs carried by
        // the settings and opened in a Custom Tab before the screen is updated.
        if (this.pending) {
            // Following AuthorizationServiceConfiguration's argument order, the account URL is the
            // authorization endpoint and the API URL is the token endpoint; the registration and
            // end-session endpoints are null.
            AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(Uri.parse(withingsConnectedDeviceSettings.getAccountUrl()), Uri.parse(withingsConnectedDeviceSettings.getApiUrl()), null, null);
            Activity activity = presenter.activity;
            String packageName = activity.getPackageName();
            List list = WithingsConstants.SCOPES;
            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(configuration, withingsConnectedDeviceSettings.getClientId(), ResponseTypeValues.CODE, Uri.parse(packageName + "://withings-auth"));
            builder.setScope(WithingsConstants.DEFAULT_SCOPE);
            AuthorizationRequest authRequest = builder.build();

            AuthorizationService authService = presenter.authService;
            Intent intent = authService.getAuthorizationRequestIntent(authRequest, authService.createCustomTabsIntentBuilder().build());
            // 1001 is the request code that comes back to the activity's onActivityResult with the
            // authorization result.
            activity.startActivityForResult(intent, 1001);
        }
        // The settings were just assigned, so this check fails only for a null response. When the
        // presenter is detached, the UI update is skipped.
        if (presenter.settings != null && presenter.isAttached()) {
            ConnectedDeviceView configStore = (ConnectedDeviceView) presenter.view;
            WithingsConnectedDeviceSettings currentSettings = presenter.settings;
            ConnectedDeviceActivity deviceActivity = (ConnectedDeviceActivity) configStore;
            deviceActivity.getClass();
            // When connected, the connect button is disabled and greyed out; when disconnected, it
            // is enabled and shown in the primary colour.
            if (currentSettings.getIsConnected()) {
                deviceActivity.connectionStateText.setText(R.string.connected_device_state_connected);
                deviceActivity.connectButton.setEnabled(false);
                deviceActivity.connectButton.setBackgroundColor(deviceActivity.getColor(R.color.color_grey_pressed));
            } else {
                deviceActivity.connectionStateText.setText(R.string.connected_device_state_disconnected);
                deviceActivity.connectButton.setEnabled(true);
                deviceActivity.connectButton.setBackgroundColor(deviceActivity.getColor(R.color.primary_color));
            }
            Date date = currentSettings.getLastRefreshDate();
            if (date != null) {
                // The date is formatted with the French locale, full weekday and month names, and
                // a 24-hour clock. A missing last-refresh date shows " - " instead.
                String formattedDate = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm", Locale.FRENCH).format(date);
                deviceActivity.lastSyncText.setText(formattedDate);
                return;
            }
            deviceActivity.lastSyncText.setText(" - ");
        }
    }

    public EventListener createStringEntry(String key, String value) {
        return new EventListener(this, key, value, 3);
    }

    public EventListener createBooleanEntry(String key, boolean value) {
        Boolean boxed = value;
        return new EventListener(this, key, boxed, 1);
    }

    public WithingsAuthController(ConnectedDevicePresenter presenter, boolean pending) {
        this.target = presenter;
        this.pending = pending;
    }

    /**
     * pending starts true, so the first formatItem call writes no separator.
     */
    public WithingsAuthController(StringBuilder builder) {
        this.target = builder;
        this.pending = true;
    }
}
