/*
 * Base class that holds either a lazily filled cache or an owning AppController, depending on
 * which constructor built it. getOrCreate casts controller to HashMap, so it needs the no-argument
 * constructor. release needs the AppController constructor. A mismatched pairing fails with
 * ClassCastException.
 */
package app.analytics;

import android.content.Context;

import checks.ParamValidator;
import java.util.HashMap;
import time.Clock;

public abstract class LazyRegistry implements ComponentProvider {
    // Holds the lazily filled cache or the owning controller, depending on the constructor used.
    public final Object controller;

    public LazyRegistry() {
        this.controller = new HashMap<>();
    }

    public abstract Object create(Object key);

    /**
     * The check and the insert run under the cache's lock, so concurrent callers make create run
     * at most once per key, and create runs while the lock is held. A key mapped to null counts as
     * present, because containsKey is tested and not the stored value.
     */
    public Object getOrCreate(Object key) {
        HashMap cache = (HashMap) controller;
        synchronized (cache) {
            if (!cache.containsKey(key)) {
                Object value = create(key);
                cache.put(key, value);
                return value;
            }
            return cache.get(key);
        }
    }

    /**
     * Shuts down the controller's service manager, after the same requireComponent check used on
     * other controller parts.
     */
    public void release() {
        ServiceManager manager = ((AppController) controller).serviceManager;
        AppController.requireComponent(manager);
        manager.shutdown();
    }

    public LazyRegistry(AppController controller) {
        ParamValidator.checkNotNull(controller);
        this.controller = controller;
    }

    @Override
    public Clock getClock() {
        throw null;
    }

    @Override
    public AppLogger getLogger() {
        throw null;
    }

    @Override
    public ServiceManager getServiceManager() {
        throw null;
    }

    @Override
    public Settings getSettings() {
        throw null;
    }

    @Override
    public Context getContext() {
        throw null;
    }
}
