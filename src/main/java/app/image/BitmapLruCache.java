/*
 * Keeps decoded bitmaps by string id in an access-ordered map and tracks their total byte size,
 * evicting the least recently used ones once that total passes maxSize. put adds each bitmap's
 * size to currentSize and then calls trimToSize, while get reads through the map, which moves the
 * entry to the most recent end. The map itself is wrapped as synchronized.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLruCache {
    public long currentSize;
    public final long lowWaterMark;
    /**
     * Access order (the third argument, true) makes iteration start at the least recently read or
     * written entry, which is the one trimToSize evicts first.
     */
    public final Map entries = Collections.synchronizedMap(new LinkedHashMap(20, 1.5f, true));
    public final boolean enabled = true;
    public final long maxSize = 8000000;

    /** The entries, under the name the page recyclers read them by. */
    @SuppressWarnings("unchecked")
    public final Map<String, Bitmap> getCache() {
        return (Map<String, Bitmap>) entries;
    }

    public BitmapLruCache() {
        this.lowWaterMark = 2500000L;
    }

    // Evicts least recently used entries until there is lowWaterMark bytes of room below maxSize.
    public final void trimToSize() {
        try {
            // With maxSize 8000000 and lowWaterMark 2500000, a size of 8100000 starts eviction
            // that continues until the total is at most 5500000 or the map is empty; an exception
            // during this ends the trim and is ignored.
            if (this.currentSize > this.maxSize) {
                Iterator it = this.entries.entrySet().iterator();
                do {
                    if (!it.hasNext()) {
                        return;
                    }
                    long j = this.currentSize;
                    Object value = ((Map.Entry) it.next()).getValue();
                    this.currentSize = j - (value != null ? ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight() : 0L);
                    it.remove();
                } while (this.currentSize + this.lowWaterMark > this.maxSize);
            }
        } catch (Exception e) {
        }
    }

    public final Bitmap get(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Map map = this.entries;
        try {
            if (map.containsKey(id)) {
                return (Bitmap) map.get(id);
            }
            return null;
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            return null;
        }
    }

    public final void put(Bitmap bitmap, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (!this.enabled) {
            return;
        }
        Map map = this.entries;
        try {
            if (map.containsKey(id)) {
                long j = this.currentSize;
                Bitmap bitmap2 = (Bitmap) map.get(id);
                // Replacing an existing id first subtracts the old bitmap's size, so the same
                // entry is never counted twice.
                this.currentSize = j - (bitmap2 != null ? bitmap2.getRowBytes() * bitmap2.getHeight() : 0L);
            }
            map.put(id, bitmap);
            this.currentSize += bitmap.getRowBytes() * bitmap.getHeight();
            trimToSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
