/*
 * Weak map key for a Throwable, compared by identity. The identity hash is taken at construction,
 * so hashCode stays the same after the referent is cleared and a queued key can still be found and
 * removed.
 */
package app.collect.immutable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class WeakKey extends WeakReference<Throwable> {
    public final int hash;

    public WeakKey(Throwable throwable, ReferenceQueue<Throwable> queue) {
        super(throwable, queue);
        this.hash = System.identityHashCode(throwable);
    }

    @Override
    public final boolean equals(Object object) {
        if (object != null && object.getClass() == WeakKey.class) {
            if (this == object) {
                return true;
            }
            WeakKey other = (WeakKey) object;
            // Two live keys are equal only when they refer to the same object; a cleared key still
            // equals itself through the identity check above.
            if (this.hash == other.hash && get() == other.get()) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
