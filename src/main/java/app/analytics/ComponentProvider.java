/*
 * Accessors for the clock, logger, service manager, settings and Android context that components
 * share.
 */
package app.analytics;

import android.content.Context;

import time.Clock;

public interface ComponentProvider {
    Clock getClock();
    AppLogger getLogger();
    ServiceManager getServiceManager();
    Settings getSettings();
    Context getContext();
}
