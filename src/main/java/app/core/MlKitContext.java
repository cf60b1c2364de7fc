package app.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import components.ComponentRuntime;
import validation.ParamValidator;

/** Process-wide holder of the component runtime. */
public final class MlKitContext {

    public static final AtomicReference contextRef = new AtomicReference();
    public ComponentRuntime componentRuntime;

    /**
     * Fails the state check if no instance has been stored in contextRef.
     */
    public static MlKitContext getInstance() {
        MlKitContext firebaseApp = (MlKitContext) contextRef.get();
        ParamValidator.checkState(firebaseApp != null, "MlKitContext has not been initialized");
        return firebaseApp;
    }

    public final Object get(Class<?> component) {
        // An instance no longer held in contextRef counts as deleted and rejects lookups.
        ParamValidator.checkState(contextRef.get() == this, "MlKitContext has been deleted");
        ParamValidator.checkNotNull(componentRuntime);
        return componentRuntime.get(component);
    }

    public final Context getApplicationContext() {
        return (Context) this.get(Context.class);
    }
}
