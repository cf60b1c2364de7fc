/*
 * Continuation base that reports the empty coroutine context. Its constructor throws
 * IllegalArgumentException when a non-null completion reports any other context instance, so the
 * chain stays context-free.
 */
package app.coroutines;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import coroutine.EmptyCoroutineContext;

public abstract class RestrictedContinuationImpl extends BaseContinuation {

	@Override
	public CoroutineContext getContext() {
		return EmptyCoroutineContext.INSTANCE;
	}

	public RestrictedContinuationImpl(Continuation continuation) {
		super(continuation);
		// The check uses identity, not equals, and a null completion passes.
		if (continuation != null && continuation.getContext() != EmptyCoroutineContext.INSTANCE) {
			throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
		}
	}
}
