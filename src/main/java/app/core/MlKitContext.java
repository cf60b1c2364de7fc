/*
 * Process-wide holder of the component runtime, kept in contextRef. getInstance fails with
 * IllegalStateException until an instance has been stored there.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.components.ComponentRuntime;

/** Process-wide holder of the component runtime. */
public final class MlKitContext {

    public static final AtomicReference contextRef = new AtomicReference();
    public ComponentRuntime componentRuntime;

    public static MlKitContext getInstance() {
        MlKitContext firebaseApp = (MlKitContext) contextRef.get();
        Preconditions.checkState(firebaseApp != null, "MlKitContext has not been initialized");
        return firebaseApp;
    }

    public final Object get(Class<?> component) {
        // Fails once contextRef holds a different instance or none, and also when componentRuntime
        // is still null.
        Preconditions.checkState(contextRef.get() == this, "MlKitContext has been deleted");
        Preconditions.checkNotNull(componentRuntime);
        return componentRuntime.get(component);
    }

    public final Context getApplicationContext() {
        // Resolved like any other component, so the same checks apply.
        return (Context) this.get(Context.class);
    }
}
