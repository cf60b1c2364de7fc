/*
 * Service connection that publishes the browser's custom tabs client into a CustomTabsHolder and
 * releases its latch. On connect it warms the browser up and stores the client; on disconnect it
 * sets the reference back to null.
 */
package customtabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import net.openid.appauth.internal.Logger;

public final class CustomTabsConnection extends CustomTabsServiceConnection {
    public final CustomTabsHolder holder;

    public CustomTabsConnection(CustomTabsHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        Logger.debug("CustomTabsService is connected");
        customTabsClient.warmup(0);
        this.holder.clientRef.set(customTabsClient);
        // The latch is counted down on both connect and disconnect, so a waiting thread is
        // released either way and then finds either a client or null in clientRef.
        this.holder.readyLatch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Logger.debug("CustomTabsService is disconnected");
        this.holder.clientRef.set(null);
        this.holder.readyLatch.countDown();
    }
}
