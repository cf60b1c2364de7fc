/*
 * Two fold operations that share one class, chosen by kind. Kind 0 turns elements into a
 * comma-separated string, and kind 1 adds one element to an accumulated context. Both are shared
 * singletons of arity 2, shaped as the operation argument of fold: each invoke takes the
 * accumulator and one element and returns the new accumulator.
 */
package coroutine;

import ka.p;

import la.k;

/**
 * Fold operations over context elements: joining them into a string, or merging an element
 * into an accumulated context.
 */
public final class ContextFoldOperation extends k implements p {
    public static final ContextFoldOperation toStringFolder = new ContextFoldOperation(2, 0);
    public static final ContextFoldOperation mergeFolder = new ContextFoldOperation(2, 1);
    public final int kind;

    public ContextFoldOperation(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        switch (kind) {
            // Joins the elements' strings with ", ".
            case 0: {
                String acc_s = (String) acc;
                CoroutineContextElement element_s = (CoroutineContextElement) element;
                la.j_2.e(acc_s, "acc");
                la.j_2.e(element_s, "element");
                // An empty accumulator takes the element alone, and later elements follow a comma;
                // from "", elements A then B give "A" and then "A, B".
                return acc_s.length() == 0 ? element_s.toString() : acc_s + ", " + element_s;
            }
            // Adds an element to the accumulated context, keeping the interceptor last.
            default: {
                CoroutineContext acc_ctx = (CoroutineContext) acc;
                CoroutineContextElement element_ce = (CoroutineContextElement) element;
                CoroutineContext result = element_ce;
                la.j_2.e(acc_ctx, "acc");
                la.j_2.e(result, "element");
                // Dropping the element's key from the accumulator first means a duplicate key is
                // replaced by the new element rather than kept twice.
                CoroutineContext left = acc_ctx.minusKey(element_ce.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                // Identity check against the shared empty instance: if nothing else remains, the
                // element alone is the result.
                if (left == empty) {
                    return result;
                }
                ContinuationInterceptorKey key = ContinuationInterceptorKey.KEY;
                // Any interceptor is moved to the outermost right position. For example, acc [X,
                // I] plus Y gives ((X, Y), I), and acc [I] plus Y gives (Y, I). If the element is
                // itself the interceptor, it was removed above and lands last through the branch
                // below.
                ContinuationInterceptor interceptor = (ContinuationInterceptor) left.get(key);
                if (interceptor == null) {
                    return new CombinedContext(left, element_ce);
                }
                CoroutineContext withoutKey = left.minusKey(key);
                if (withoutKey == empty) {
                    return new CombinedContext(element_ce, interceptor);
                }
                return new CombinedContext(new CombinedContext(withoutKey, element_ce), interceptor);
            }
        }
    }
}
