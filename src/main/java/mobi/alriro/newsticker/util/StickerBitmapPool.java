/*
 * Keeps one process-wide LruCache of decoded icons. A hit is handed to the listener at once, on
 * the caller's thread. A miss starts a new thread that decodes the file and then posts back to the
 * main looper. The cache is written and the listener is called there, so the cache is only filled
 * on the main thread.
 */
package mobi.alriro.newsticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import mobi.alriro.newsticker.resources.res.StickerRes;

/**
 * Memory cache of sticker icons keyed by file name: an absolute path (DIY) or an asset path.
 * Misses are decoded at half size off the UI thread and delivered on it (null on failure).
 */
public class StickerBitmapPool {
    private static StickerBitmapPool instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * sizeOf counts bytes, so the limit is in bytes: a 256 MB heap gives a 16 MB cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized StickerBitmapPool getInstance() {
        if (instance == null) {
            instance = new StickerBitmapPool();
        }
        return instance;
    }

    public void getIconBitmap(final Context context, final String fileName, final OnBitmapOperationListener listener) {
        Bitmap cached = cache.get(fileName);
        // A recycled bitmap counts as a miss and is decoded again; the put then replaces it.
        if (cached != null && !cached.isRecycled()) {
            listener.operation(cached);
            return;
        }
        // Misses are not merged, so two requests for the same name decode twice, and the later put
        // wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // A leading slash means a file on disk, the same rule StickerHistory uses.
                if (fileName.startsWith("/")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, leaving a quarter of the pixels.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(fileName, options);
                } else {
                    // StickerRes reads assets as stored, XOR-decoding the "key" folders.
                    bitmap = new StickerRes().getImageFromAssetsFile(context.getResources(), fileName, 2);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failed decodes are not cached, so the next request tries again.
                        if (bitmap != null) {
                            cache.put(fileName, bitmap);
                        }
                        listener.operation(bitmap);
                    }
                });
            }
        }).start();
    }

    public interface OnBitmapOperationListener {
        void operation(Bitmap bitmap);
    }
}
