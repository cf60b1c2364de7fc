/*
 * Holds a shared all-null method triple and a settable static triple slot.
 */
package app.coroutines;

public abstract class MethodCache {
	public static final MethodTriple emptyMethods = new MethodTriple(null, null, null);

	public static MethodTriple methods;
}
