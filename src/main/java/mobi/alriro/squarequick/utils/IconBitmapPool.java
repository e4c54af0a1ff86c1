/*
 * Keeps one process-wide map of bitmaps keyed by string, created lazily under the class lock.
 * clear() recycles each live bitmap before emptying the map.
 */
package mobi.alriro.squarequick.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of gallery icon bitmaps, emptied when the gallery stops.
 */
public class IconBitmapPool {
    private static IconBitmapPool singleton;
    private final Map<String, Bitmap> pool = new HashMap<>();

    public static synchronized IconBitmapPool getSingleton() {
        if (singleton == null)
            singleton = new IconBitmapPool();
        return singleton;
    }

    public synchronized void clear() {
        for (Bitmap bitmap : pool.values()) {
            // Skips null values and bitmaps that are already recycled.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        pool.clear();
    }
}
