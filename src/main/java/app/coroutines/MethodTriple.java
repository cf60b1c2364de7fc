/*
 * Immutable holder for three reflected methods, stored in constructor order: the first, second and
 * third arguments fill the three fields.
 */
package app.coroutines;

import java.lang.reflect.Method;

public final class MethodTriple {
	public final Method invokeSuspendMethod;

	public final Method createCoroutineMethod;

	public final Method getStateMethod;

	public MethodTriple(Method method, Method method2, Method method3) {
		this.invokeSuspendMethod = method;
		this.createCoroutineMethod = method2;
		this.getStateMethod = method3;
	}
}
