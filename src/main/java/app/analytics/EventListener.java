/*
 * Declares a single callback taking an event's time, parameters, origin and name.
 */
package app.analytics;

import android.os.Bundle;

public interface EventListener {
   void onEvent(long time, Bundle params, String origin, String name);
}
