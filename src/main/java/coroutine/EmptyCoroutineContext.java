/*
 * A context with no elements. get finds nothing, fold returns the initial value untouched, plus
 * yields the other context, and minusKey returns itself.
 */
package coroutine;

import java.io.Serializable;

import ka.p;

/**
 * An empty coroutine context.
 */
public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final <E extends CoroutineContextElement> E get(ContextKey key) {
        la.j_2.e(key, "key");
        return null;
    }

    @Override
    public final Object fold(Object initial, p operation) {
        return initial;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        la.j_2.e(context, "context");
        return context;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        la.j_2.e(key, "key");
        return this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * Deserialization resolves to the shared INSTANCE, so identity comparisons against it, as in
     * the merge fold, still hold for deserialized copies.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
