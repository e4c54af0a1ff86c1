/*
 * Draws a plain colour stroke. The constructor takes a BaseBrushRes and copies its colour onto a
 * round-capped stroke paint. draw sizes the stroke from the canvas width and draws the inherited
 * path, and copyAndScaleCoords rebuilds the points at another scale.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class BaseBrushPath extends BrushPath {
    private Paint paint;

    public BaseBrushPath(BrushRes brushRes) {
        super(brushRes);
        // Any other BrushRes subtype fails this cast with ClassCastException.
        BaseBrushRes res = (BaseBrushRes) brushRes;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18.0f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Unlike BackGroundBrushPath, the width is not rounded: a 720 px canvas and
        // strokeWidthScale 0.025 give 18.0.
        paint.setStrokeWidth(canvas.getWidth() * strokeWidthScale);

        canvas.drawPath(path, paint);
    }

    /**
     * 获取克隆的BrushPath，并将点缩放为当前的比例
     *
     * @param currentCScale 缩放比例
     * @return 缩放处理后的BrushPath
     */
    @Override
    public BrushPath copyAndScaleCoords(float currentCScale, float moveX, float moveY) {
        // The copy keeps the width scale, and its points are multiplied by currentCScale.
        // moveX and moveY are not used.
        BrushPath brushPath = new BaseBrushPath(brushRes);
        brushPath.setStrokeWidthScale(strokeWidthScale);

        boolean first = true;

        for(PointF pointF: getPointFList()){

            float xx = pointF.x * currentCScale;
            float yy = pointF.y * currentCScale;
            if(first){
                brushPath.addFirstPoint(xx, yy);
                first = false;
            }else {
                brushPath.addNextPoint(xx, yy);
            }
        }

        return brushPath;
    }
}
