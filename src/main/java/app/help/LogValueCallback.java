/*
 * Writes each received value to the debug log under the tag "output", after casting it to String.
 */
package app.help;

import android.util.Log;
import android.webkit.ValueCallback;

public final class LogValueCallback
        implements ValueCallback {
    @Override
    public final void onReceiveValue(final Object o) {
        Log.d("output", (String)o);
    }
}
