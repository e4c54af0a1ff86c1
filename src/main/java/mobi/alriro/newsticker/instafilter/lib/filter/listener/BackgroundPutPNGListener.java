package mobi.alriro.newsticker.instafilter.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * putBitmapToPNG gets the result first, still on the worker thread (for caching it); postFiltered
 * follows on the main thread.
 */
public interface BackgroundPutPNGListener extends OnPostFilteredListener {
    void putBitmapToPNG(Bitmap bitmap);
}
