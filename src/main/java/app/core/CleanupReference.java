/*
 * Phantom reference that is enqueued on the given queue after its referent is collected. It
 * carries the caller's set and a cleanup action that this constructor fixes to NoOpRunnable.
 */
package app.core;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference {

  public final Set strongRefs;
  public final java.lang.Runnable cleanup;

  public CleanupReference(Object referent, ReferenceQueue queue, Set strongRefs) {
    super(referent, queue);
    this.strongRefs = strongRefs;
    this.cleanup = NoOpRunnable.INSTANCE;
  }
}
