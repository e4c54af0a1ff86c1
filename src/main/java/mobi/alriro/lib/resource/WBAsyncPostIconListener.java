package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

public interface WBAsyncPostIconListener {
    /** The bitmap may be null or already recycled. */
    void postIcon(Bitmap bitmap);
}
