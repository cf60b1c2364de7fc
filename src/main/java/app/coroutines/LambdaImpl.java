/*
 * A context-carrying continuation that also acts as a function object of arity 2. It renders
 * itself as a lambda only when it has no completion.
 */
package app.coroutines;

import coroutine.Continuation;
import runtime.FunctionBase;
import runtime.LambdaRenderer;

public abstract class LambdaImpl extends ContinuationImpl implements FunctionBase {
	private final int arity = 2;

	@Override
	public int getArity() {
		return this.arity;
	}

	public LambdaImpl(Continuation continuation) {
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
