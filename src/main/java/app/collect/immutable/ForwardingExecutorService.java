/*
 * Implements each ExecutorService method declared here by forwarding it, unchanged, to the
 * delegate field of ExecutorHost, and toString as well. Each method casts this to ExecutorHost, so
 * a subclass instance that is not an ExecutorHost fails with ClassCastException on its first call.
 * All these methods are final and keep no state, so results, blocking and exceptions are those of
 * the delegate.
 */
package app.collect.immutable;

import core.ExecutorHost;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ForwardingExecutorService implements ExecutorService {
    /**
     * Waits on the delegate's termination; nothing is tracked here.
     */
    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return ((ExecutorHost) this).delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        return ((ExecutorHost) this).delegate.invokeAll(collection);
    }

    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return ((ExecutorHost) this).delegate.invokeAny(collection);
    }

    @Override
    public final boolean isShutdown() {
        return ((ExecutorHost) this).delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return ((ExecutorHost) this).delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        ((ExecutorHost) this).delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return ((ExecutorHost) this).delegate.shutdownNow();
    }

    @Override
    public final Future submit(Runnable task) {
        return ((ExecutorHost) this).delegate.submit(task);
    }

    /**
     * The wrapper prints exactly as its delegate does, so output cannot tell the two apart.
     */
    @Override
    public final String toString() {
        return ((ExecutorHost) this).delegate.toString();
    }

    @Override
    public final List invokeAll(Collection collection, long timeout, TimeUnit unit) throws InterruptedException {
        return ((ExecutorHost) this).delegate.invokeAll(collection, timeout, unit);
    }

    @Override
    public final Object invokeAny(Collection collection, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return ((ExecutorHost) this).delegate.invokeAny(collection, timeout, unit);
    }

    /**
     * On normal completion the returned Future yields the given result object.
     */
    @Override
    public final Future submit(Runnable task, Object result) {
        return ((ExecutorHost) this).delegate.submit(task, result);
    }

    @Override
    public final Future submit(Callable task) {
        return ((ExecutorHost) this).delegate.submit(task);
    }
}
