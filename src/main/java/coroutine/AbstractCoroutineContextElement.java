/*
 * Context element whose key is fixed at construction. As a single element, it folds by applying
 * the operation once; lookups, removal and merging are passed to helper routines with this element
 * as the receiver.
 */
package coroutine;

import ka.p;

import o2.u;
import o2.v_2;

/**
 * Base class for context elements that are identified by a fixed key.
 */
public abstract class AbstractCoroutineContextElement implements CoroutineContextElement {
    private final ContextKey key;

    public AbstractCoroutineContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, p operation) {
        la.j_2.e(operation, "operation");
        // A lone element is the whole context, so the fold is just one call with the initial value
        // and this element.
        return (R) operation.invoke(initial, this);
    }

    @Override
    public <E extends CoroutineContextElement> E get(ContextKey key) {
        return (E) v_2.a(this, key);
    }

    @Override
    public ContextKey getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return v_2.b(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        la.j_2.e(context, "context");
        return u.a(this, context);
    }
}
