package mobi.alriro.newsticker.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.BackgroundPutPNGListener;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * Filters bitmaps one at a time on a worker thread and answers on the main thread. The result is
 * always a new ARGB_8888 bitmap of the source size; the source is never changed or recycled. A
 * null or recycled source gives a null result.
 */
public class GPUFilter {
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void asyncFilterForType(Context context, Bitmap src, GPUFilterType type,
                                          OnPostFilteredListener listener) {
        asyncFilterForFilter(src, GPUFilterFactory.createFilterForType(context, type), listener);
    }

    /**
     * A BackgroundPutPNGListener gets putBitmapToPNG on the worker thread before postFiltered.
     */
    public static void asyncFilterForFilter(final Bitmap src, final GPUImageFilter filter,
                                            final OnPostFilteredListener listener) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filterBitmap(src, filter);
                if (listener instanceof BackgroundPutPNGListener) {
                    ((BackgroundPutPNGListener) listener).putBitmapToPNG(result);
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        });
    }

    private static Bitmap filterBitmap(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(filter.apply(px, w, h), 0, w, 0, 0, w, h);
        return out;
    }
}
