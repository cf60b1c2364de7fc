/*
 * Builds a TextDetectionLogger for each Snapshot key requested through the LazyRegistry create
 * hook, using the stored MlKitContext. The constructor's checked NameNotFoundException is passed
 * on unwrapped by throwing it as if unchecked.
 */
package app.vision;

import android.content.pm.PackageManager;

import app.analytics.LazyRegistry;
import app.core.MlKitContext;
import app.records.Snapshot;

public final class MetricsFactory extends LazyRegistry {
    public final MlKitContext provider;

    public MetricsFactory(MlKitContext provider) {
        this.provider = provider;
    }

    @Override
    public final Object create(Object object) {
        try {
            return new TextDetectionLogger(provider, (Snapshot) object);
        } catch (PackageManager.NameNotFoundException e) {
            // rethrowUnchecked always throws itself, so this throw statement only satisfies the
            // compiler and never runs.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so the original checked exception escapes with its
        // own type.
        throw (T) thrown;
    }
}
