package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stamps the FireworksBrushRes image around the stroke points. The random offset, rotation, size
 * and alpha of each stamp are drawn once when the point is added, so every replay is identical.
 */
public class FireworksBrushPath extends BrushPath {
    private FireworksBrushRes fireworksBrushRes;
    private List<float[]> stamps = new ArrayList<>(); // offsetX, offsetY (in stroke widths), rotation, size, alpha
    private Random random = new Random();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FireworksBrushPath(BrushRes brushRes) {
        super(brushRes);
        fireworksBrushRes = (FireworksBrushRes) brushRes;
    }

    @Override
    public void addFirstPoint(float x, float y) {
        super.addFirstPoint(x, y);
        stamps.add(newStamp());
    }

    @Override
    public void addNextPoint(float x, float y) {
        // Points closer than 20 px to the last kept point are skipped.
        PointF last = pointFList.get(pointFList.size() - 1);
        float dx = x - last.x;
        float dy = y - last.y;
        if (dx * dx + dy * dy < 400) return;
        super.addNextPoint(x, y);
        stamps.add(newStamp());
    }

    private float[] newStamp() {
        return new float[]{random.nextFloat() - 0.5f, random.nextFloat() - 0.5f,
                random.nextInt(360), 0.6f + random.nextFloat() * 0.8f, 120 + random.nextInt(136)};
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bmp = fireworksBrushRes.getBitmap();
        if (bmp == null || bmp.isRecycled()) return;
        float strokeWidth = canvas.getWidth() * strokeWidthScale;
        Matrix matrix = new Matrix();
        for (int i = 0; i < pointFList.size(); i++) {
            PointF p = pointFList.get(i);
            float[] s = stamps.get(i);
            float size = strokeWidth * 2 * s[3];
            float scale = size / Math.max(bmp.getWidth(), bmp.getHeight());
            matrix.reset();
            matrix.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
            matrix.postRotate(s[2]);
            matrix.postScale(scale, scale);
            matrix.postTranslate(p.x + s[0] * strokeWidth * 2, p.y + s[1] * strokeWidth * 2);
            paint.setAlpha((int) s[4]);
            canvas.drawBitmap(bmp, matrix, paint);
        }
    }

    @Override
    public BrushPath copyAndScaleCoords(float scale, float moveX, float moveY) {
        FireworksBrushPath copy = new FireworksBrushPath(brushRes);
        copy.setStrokeWidthScale(strokeWidthScale);
        for (PointF p : pointFList) {
            copy.pointFList.add(new PointF(p.x * scale, p.y * scale));
        }
        // The random values are shared, not drawn again, so the copy looks the same.
        copy.stamps = stamps;
        return copy;
    }
}
