/*
 * Callback interface that receives a Bundle result together with an error string.
 */
package app.analytics;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle bundle, String error);
}
