package mobi.alriro.newsticker.instafilter.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives a filter result on the main thread; bitmap is null when there was no source.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
