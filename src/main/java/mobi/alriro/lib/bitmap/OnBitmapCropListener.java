package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapCropListener {
    /** Called on the main thread; the bitmap is null when decoding failed. */
    void onBitmapCropFinish(Bitmap bitmap);
}
