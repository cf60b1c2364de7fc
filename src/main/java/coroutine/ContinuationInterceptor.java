package coroutine;

/**
 * A context element that controls the continuation of coroutines.
 */
public interface ContinuationInterceptor extends CoroutineContextElement {
    int DEFAULT_PRIORITY = 0;

    /**
     * Returns a wrapper of the `continuation` that intercepts its resumption.
     */
    Continuation interceptContinuation(Continuation continuation);

    /**
     * Releases a continuation that was returned by [interceptContinuation].
     */
    void releaseInterceptedContinuation(Continuation continuation);
}
