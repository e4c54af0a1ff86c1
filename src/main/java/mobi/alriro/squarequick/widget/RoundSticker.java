/*
 * Draws the sticker's bitmap filled into a circle centred in the sticker's width and height,
 * transformed by the matrix passed in. While the sticker is selected it adds a white ring just
 * inside the edge.
 */
package mobi.alriro.squarequick.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * An image sticker drawn as a circle, with a white ring while selected.
 */
public class RoundSticker extends ImageLockSticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundSticker(int baseW) {
        super(baseW);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled())
            return;
        // The radius is half the shorter side. Example: a 200 by 100 sticker gets a radius of 50
        // centred at (100, 50).
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        // The shader is made fresh each draw, so a replaced bitmap shows at once. It is not scaled
        // to the sticker, so the circle shows the bitmap at its own pixel size.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // Applies the sticker's transform only until the restore below.
        canvas.concat(matrix);
        canvas.drawCircle(cx, cy, radius, paint);
        if (isSelect()) {
            // The ring is 1/20 of the radius wide. At radius 50 it is 2.5 wide and drawn at radius
            // 48.75, so its outer edge meets the circle's edge.
            ringPaint.setStrokeWidth(radius / 20f);
            canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2, ringPaint);
        }
        canvas.restore();
    }
}
