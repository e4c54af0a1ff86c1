/*
 * Draws an eraser stroke. The paint uses PorterDuff CLEAR, so drawing its path makes the covered
 * pixels of the target canvas transparent. The width scales with the canvas as in the other brush
 * paths, and copies are made without any resource.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ClearBrushPath extends BrushPath {
    private Paint paint;


    public ClearBrushPath() {
        // No resource is needed, so null is passed to BrushPath.
        super(null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18.0f);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Width is the canvas width times strokeWidthScale; for example, 1080 * 0.03 gives 32.4 px
        // erased along the path.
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
        BrushPath brushPath = new ClearBrushPath();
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
