package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One sticker image. Its size is that of its bitmap once one is set; the canvas draws it through
 * the matrix of the renderable that holds it.
 */
public class Sticker {
    private Bitmap bitmap;
    private int width;
    private int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * baseW is the host view width; the size comes from the bitmap set later.
     */
    public Sticker(int baseW) {
    }

    public Sticker(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The sticker takes ownership of the bitmap. A null bitmap keeps the last size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(Canvas canvas, Matrix matrix) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
