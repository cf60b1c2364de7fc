/*
 * Base for helpers owned by an AppController. Constructing one increments the controller's
 * initCount. initialize calls the subclass hook and, when the hook returns false, starts the
 * controller's services and marks the helper initialized. checkInitialized rejects use before
 * that.
 */
package app.analytics;

public abstract class InitializableHelper extends LazyRegistry {
    public boolean initialized;

    public abstract boolean onInitialize();

    public InitializableHelper(AppController controller) {
        super(controller);
        AppController registry = (AppController) this.controller;
        registry.initCount++;
    }

    /**
     * Only the path where the hook returns false sets initialized. A hook that returns true leaves
     * checkInitialized throwing and lets initialize be called again.
     */
    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // A subclass that handles initialization itself returns true.
        if (!onInitialize()) {
            AppController registry = (AppController) controller;
            registry.startServices();
            initialized = true;
        }
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
