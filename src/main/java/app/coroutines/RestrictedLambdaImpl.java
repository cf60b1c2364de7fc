/*
 * A restricted, empty-context continuation that also acts as a function object of arity 2. It
 * renders as a lambda when it has no completion and otherwise uses the inherited text.
 */
package app.coroutines;

import coroutine.Continuation;
import runtime.FunctionBase;
import runtime.LambdaRenderer;

public abstract class RestrictedLambdaImpl extends RestrictedContinuationImpl implements FunctionBase {
	private final int arity = 2;

	@Override
	public int getArity() {
		return this.arity;
	}

	public RestrictedLambdaImpl(Continuation continuation) {
		super(continuation);
	}

	@Override
	public String toString() {
		String text;
		if (getCompletion() == null) {
			text = LambdaRenderer.renderLambdaToString(this);
		} else {
			text = super.toString();
		}
		return text;
	}
}
