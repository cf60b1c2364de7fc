/*
 * State shared between a CustomTabsConnection and code waiting on it: the latch opens once, on the
 * first connect or disconnect, after which clientRef holds the client or null. The context is held
 * weakly, so the holder does not keep it alive.
 */
package customtabs;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class CustomTabsHolder {
    public CustomTabsConnection connection;
    public final AtomicReference<CustomTabsClient> clientRef = new AtomicReference<>();
    public final WeakReference<Context> contextRef;
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public CustomTabsHolder(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
