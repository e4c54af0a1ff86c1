/*
 * Draws a glow stroke twice along one path: first in the resource colour with a SOLID blur mask,
 * then as a white line of the same width on top. The width comes from the canvas width times
 * strokeWidthScale, so copies made by copyAndScaleCoords for a larger canvas draw wider strokes
 * with their own blur radius.
 */
package mobi.alriro.brushcanvas;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Outer Glow Brush path
 */
public class OuterGlowBrushPath extends BrushPath {

    private static final String TAG = "OuterGlowBrushPath";
    private BlurMaskFilter maskFilter;
    private Paint paint;
    private Paint whitePaint;
    /**
     * The blur radius is this fraction of the stroke width. Example: a 30 px stroke gives a 12 px
     * glow.
     */
    private float lightSizeScale = 0.4f;

    public OuterGlowBrushPath(BrushRes brushRes) {
        super(brushRes);

        // The resource must be an OuterGlowBrushRes, or this cast throws ClassCastException.
        OuterGlowBrushRes glowBrushRes = (OuterGlowBrushRes) brushRes;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(glowBrushRes.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(maskFilter);
        paint.setStrokeJoin(Paint.Join.ROUND);

        whitePaint = new Paint();
        whitePaint.setColor(0xffffffff);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(18f);
        whitePaint.setAntiAlias(true);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setStrokeJoin(Paint.Join.ROUND);
    }


    public void draw(Canvas canvas) {
        // Example: strokeWidthScale 0.0278 on a 1080-wide canvas rounds to 30 px.
        int strokeWidth = Math.round(canvas.getWidth() * strokeWidthScale);

        // glow radius follows the stroke width of the first draw
        if(maskFilter == null){
            maskFilter = new BlurMaskFilter(strokeWidth * lightSizeScale, BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(maskFilter);
        }

        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);

        // The white pass comes second, so it covers the coloured core and leaves only the blurred
        // rim visible.
        whitePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, whitePaint);
    }



    @Override
    public BrushPath copyAndScaleCoords(float scaleXY, float moveX, float moveY) {
        BrushPath result = new OuterGlowBrushPath(brushRes);
        result.setStrokeWidthScale(strokeWidthScale);

        boolean first = true;
        for (PointF point : this.getPointFList()) {
            // Example: point (100, 200) with scaleXY 2 and no move becomes (200, 400).
            // strokeWidthScale is copied unchanged because the stroke width is derived from the
            // canvas.
            float newX = point.x * scaleXY + moveX;
            float newY = point.y * scaleXY + moveY;
            if (first) {
                result.addFirstPoint(newX, newY);
                first = false;
                continue;
            }
            result.addNextPoint(newX, newY);
        }

        return result;
    }

}
