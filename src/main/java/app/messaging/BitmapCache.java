/*
 * Keeps bitmaps keyed by strings in a least-recently-used cache whose budget counts bytes, and
 * recycles each bitmap as it leaves the cache; both values of mode lead to the same steps.
 */
package app.messaging;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
    public final int mode;

    public BitmapCache(int maxSize, int mode) {
        super(maxSize);
        this.mode = mode;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        // LruCache calls this for evictions, explicit removals and puts that replace an existing
        // key, so the displaced bitmap is recycled in each case and must not be drawn after that.
        switch (mode) {
            case 0:
                String cacheKey = (String) key;
                Bitmap value = (Bitmap) oldValue;
                Bitmap newBitmap = (Bitmap) newValue;

                value.recycle();


                super.entryRemoved(evicted, cacheKey, value, newBitmap);
                return;
            default:
                String str = (String) key;
                Bitmap value2 = (Bitmap) oldValue;
                Bitmap newBitmap2 = (Bitmap) newValue;

                value2.recycle();


                super.entryRemoved(evicted, str, value2, newBitmap2);
                return;
        }
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        switch (mode) {
            case 0:
                String a = (String) key;
                Bitmap b = (Bitmap) value;

                // The size is the bitmap's byte count, so maxSize is a byte budget: a 100 by 100
                // ARGB_8888 bitmap costs 40000.
                return b.getByteCount();
            default:
                String str = (String) key;
                Bitmap b2 = (Bitmap) value;

                return b2.getByteCount();
        }
    }
}
