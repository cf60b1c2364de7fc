/*
 * Base for continuations that carry a coroutine context and wrap themselves through that context's
 * interceptor on demand. intercepted() looks up the interceptor once and caches the result,
 * falling back to this when there is no interceptor or it returns null. releaseIntercepted() hands
 * the cached wrapper back to the interceptor and marks the slot with a released sentinel.
 */
package app.coroutines;

import coroutine.Continuation;
import coroutine.ContinuationInterceptor;
import coroutine.ContinuationInterceptorKey;
import coroutine.CoroutineContext;
import coroutine.CoroutineContextElement;
import runtime.Checks;

public abstract class ContinuationImpl extends BaseContinuation {
	public ContinuationImpl(Continuation completion, CoroutineContext coroutineContext) {
		super(completion);
		this._context = coroutineContext;
	}

	public ContinuationImpl(Continuation continuation) {
		// Takes the completion's context; with a null completion the stored context is null, and
		// getContext() passes that null to Checks.checkNotNull.
		this(continuation, continuation != null ? continuation.getContext() : null);
	}

	@Override
	public CoroutineContext getContext() {
		CoroutineContext coroutineContext = this._context;
		Checks.checkNotNull(coroutineContext);
		return coroutineContext;
	}

	public final Continuation intercepted() {
		Continuation continuation = this.intercepted;
		if (continuation == null) {
			ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) getContext().get(ContinuationInterceptorKey.KEY);
			if (continuationInterceptor != null) {
				Continuation interceptContinuation = continuationInterceptor.interceptContinuation(this);
				continuation = interceptContinuation != null ? interceptContinuation : this;
			} else {
				continuation = this;
			}
			this.intercepted = continuation;
		}
		return continuation;
	}

	@Override
	public void releaseIntercepted() {
		Continuation continuation = this.intercepted;
		// Only a real wrapper is released; when the cache holds this or nothing, no interceptor
		// lookup happens.
		if (continuation != null && continuation != this) {
			CoroutineContextElement element = getContext().get(ContinuationInterceptorKey.KEY);
			Checks.checkNotNull(element);
			((ContinuationInterceptor) element).releaseInterceptedContinuation(continuation);
		}
		// Set in every case, so the slot is no longer null and a later intercepted() returns the
		// sentinel instead of asking the interceptor again.
		this.intercepted = ReleasedContinuation.INSTANCE;
	}

	private final CoroutineContext _context;
	private transient Continuation intercepted;
}
