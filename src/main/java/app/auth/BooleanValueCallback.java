/*
 * Casts each received web callback value to Boolean; a non-null value of another type throws
 * ClassCastException.
 */
package app.auth;

import android.webkit.ValueCallback;

public final class BooleanValueCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object o) {
        Boolean hasBack = (Boolean) o;
    }
}
