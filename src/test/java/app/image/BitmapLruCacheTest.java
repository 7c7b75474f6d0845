/*
 * Fills BitmapLruCache with 2,000,000-byte bitmaps and checks both the byte count in currentSize
 * and least-recently-used eviction, including the effect of a get on recency.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapLruCacheTest {
    // 1000 x 500 ARGB_8888 = 2,000,000 bytes
    private static Bitmap big() {
        return Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void evictsLeastRecentlyUsedCoversDownToTheLowWaterMark() {
        BitmapLruCache cache = new BitmapLruCache();
        cache.put(big(), "a");
        cache.put(big(), "b");
        cache.put(big(), "c");
        cache.put(big(), "d");
        assertEquals(8000000, cache.currentSize);
        assertNotNull(cache.get("a")); // "a" is now the most recently used

        // After e the total would be 10,000,000. Evicting the least recently used entries b, c and
        // d in turn gives 8, 6 and then 4,000,000, the first total below the low-water mark, so a
        // and e remain.
        cache.put(big(), "e"); // 10 MB: trims until 2.5 MB of room is left below 8 MB
        assertEquals(4000000, cache.currentSize);
        assertNull(cache.get("b"));
        assertNull(cache.get("c"));
        assertNull(cache.get("d"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("e"));
    }

    @Test
    public void replacingAnIdCountsItsBytesOnce() {
        BitmapLruCache cache = new BitmapLruCache();
        cache.put(big(), "a");
        cache.put(big(), "a");
        // Putting the same id again replaces the entry, and its bytes are counted once, not added
        // a second time.
        assertEquals(2000000, cache.currentSize);
    }
}
