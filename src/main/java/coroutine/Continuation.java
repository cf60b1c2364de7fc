package coroutine;

/**
 * Interface representing a continuation after a suspension point.
 */
public interface Continuation {
    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    CoroutineContext getContext();

    /**
     * Resumes the execution of the corresponding coroutine with the given result.
     */
    void resumeWith(Object result);
}
