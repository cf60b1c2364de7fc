package com.garrelia.prm.patient.screen.connected_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.screen.authentication.Browser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Connecting a Withings account from the connected device screen, as the drawer opens it.
 * The test plays the browser's part only: it opens the authorize page that AppAuth starts and
 * hands its redirect to AppAuth's receiver; the code exchange and the refresh token are the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedDeviceActivityTest extends JobTest {

    /** A browser the device knows, so that AppAuth has one to open. */
    @Before
    public void installBrowser() {
        Browser.install();
    }

    private static String state(ConnectedDeviceActivity activity) {
        return activity.connectionStateText.getText().toString();
    }

    /** Opens the screen as the drawer does and lets the settings load. */
    private static ConnectedDeviceActivity open() throws Exception {
        SignedInSession.signIn();
        ConnectedDeviceActivity activity = Robolectric.buildActivity(ConnectedDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectedDeviceActivity.class)).setup().get();
        Jobs.waitFor(() -> activity.presenter2.settings != null);
        return activity;
    }

    /**
     * Clicks connect; the browser opens the authorize page the app starts, and the system delivers
     * its redirect to AppAuth, whose result reaches the screen.
     */
    private static void connect(ConnectedDeviceActivity activity) throws Exception {
        activity.connectButton.performClick();
        Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(1001, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Browser.Page authorize = Browser.visit(activity);
        assertEquals("prm-parc-withings", Uri.parse(authorize.url).getQueryParameter("client_id"));
        assertEquals(302, authorize.status);
    }

    @Test
    public void connectingWithingsSendsTheRefreshTokenAndShowsTheDeviceConnected() throws Exception {
        ConnectedDeviceActivity activity = open();
        assertEquals("Not connected", state(activity));
        assertTrue(activity.connectButton.isEnabled());

        connect(activity);
        Jobs.waitFor(() -> "Connected".equals(state(activity)));
        // the code and the client's secret go in the exchange's form body, not in its URL
        StubServer.Recorded exchange = StubServer.start().last("/withings/v2/oauth2");
        assertEquals("POST", exchange.method);
        assertNull(exchange.query);
        assertTrue(exchange.body.contains("client_secret="));
        JsonObject sent = JsonParser.parseString(StubServer.start().last("/ConnectedDevice/SetWithingsRefreshToken").body).getAsJsonObject();
        assertEquals("STAY-0001", sent.get("patientstayuid").getAsString());
        assertEquals("USR-0001", sent.get("userid").getAsString());
        assertEquals(StubServer.start().store().table("withingsTokens").get(0).getAsJsonObject().get("refresh_token").getAsString(),
                sent.get("refreshToken").getAsString());
        assertFalse(activity.connectButton.isEnabled());
        assertNotEquals(" - ", activity.lastSyncText.getText().toString());
    }

    @Test
    public void aRefusedCodeExchangeSendsNoRefreshToken() throws Exception {
        StubServer.start().store().find("withingsSettings", "clinicId", "1").addProperty("clientSecret", "stale-secret");
        ConnectedDeviceActivity activity = open();
        connect(activity);
        Jobs.waitFor(() -> StubServer.start().last("/withings/v2/oauth2") != null && StubServer.start().last("/withings/v2/oauth2").status != 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, StubServer.start().last("/withings/v2/oauth2").status);
        assertNull(StubServer.start().last("/ConnectedDevice/SetWithingsRefreshToken"));
        assertEquals("Not connected", state(activity));
    }
}
