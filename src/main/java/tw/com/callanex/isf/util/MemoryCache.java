/*
 * Holds bitmaps by URL in a synchronized HashMap with no size limit or eviction; entries leave
 * only through clear, and a miss returns null.
 */
package tw.com.callanex.isf.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageLoader's in-memory cache of bitmaps by URL.
 */
public class MemoryCache {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        cache.clear();
    }
}
