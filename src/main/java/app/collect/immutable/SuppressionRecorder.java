/*
 * Records suppressed throwables in a side table instead of on the throwable itself. suppress maps
 * a weak key for the primary throwable to a Vector of the throwables it suppressed, and first
 * purges keys whose referent has been collected.
 */
package app.collect.immutable;

import checks.SuppressionBase;
import app.events.MetadataSource;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class SuppressionRecorder extends SuppressionBase {
    public final MetadataSource suppressionTable = new MetadataSource(7);

    @Override
    public final void suppress(Throwable throwable, Throwable suppressed) {
        if (suppressed == throwable) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        MetadataSource table = this.suppressionTable;
        ReferenceQueue queue = (ReferenceQueue) table.queue;
        ConcurrentHashMap map;
        // drops entries whose throwable has been collected
        while (true) {
            Reference reference = queue.poll();
            map = (ConcurrentHashMap) table.map;
            if (reference == null) {
                break;
            }
            map.remove(reference);
        }
        // The lookup key gets no queue, so this short-lived key is never enqueued; only the stored
        // key is registered.
        List list = (List) map.get(new WeakKey(throwable, null));
        if (list == null) {
            list = new Vector(2);
            // putIfAbsent settles a race between threads adding the first entry: the thread that
            // loses adopts the list already stored.
            List existing = (List) map.putIfAbsent(new WeakKey(throwable, queue), list);
            if (existing != null) {
                list = existing;
            }
        }
        list.add(suppressed);
    }
}
