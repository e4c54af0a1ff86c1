package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;

/**
 * Single-image brush stamped along the stroke. Not a ShapeBrushRes, since callers dispatch on
 * instanceof.
 */
public class FireworksBrushRes extends BrushRes {
    private Bitmap bitmap;

    /**
     * Loads the image once; later calls keep the loaded bitmap.
     */
    public void loadBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getLocalImageBitmap();
        }
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
