package coroutine;

/**
 * Key under which a continuation interceptor is stored in a context.
 */
public final class ContinuationInterceptorKey implements ContextKey {
    /**
     * Shared key instance used to find and remove the interceptor within a context.
     */
    public static final ContinuationInterceptorKey KEY = new ContinuationInterceptorKey();
}
