package coroutine;

/**
 * An element of a coroutine context, which is itself a context.
 */
public interface CoroutineContextElement extends CoroutineContext {
    /**
     * Returns the key element that defines the identity of this context element.
     */
    ContextKey getKey();
}
