package coroutine;

import ka.p;

/**
 * Context for a coroutine: a set of elements, each found by its key.
 */
public interface CoroutineContext {
    /**
     * The context element with the given key or `null` otherwise.
     */
    <E extends CoroutineContextElement> E get(ContextKey key);

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * to current accumulator value and each element of this context.
     */
    <R> R fold(R initial, p operation);

    /**
     * Returns a context containing elements from this context and elements from other [context].
     */
    CoroutineContext plus(CoroutineContext context);

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    CoroutineContext minusKey(ContextKey key);
}
