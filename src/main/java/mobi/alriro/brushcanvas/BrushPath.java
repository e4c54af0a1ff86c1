package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke: the touch points and the Path through them. Stroke width is kept as a fraction of
 * the canvas width, so a copy with scaled points draws the same stroke on a bigger canvas.
 */
public abstract class BrushPath {
    protected BrushRes brushRes;
    protected Path path = new Path();
    protected float strokeWidthScale = 0.02f;
    protected List<PointF> pointFList = new ArrayList<>();

    public BrushPath(BrushRes brushRes) {
        this.brushRes = brushRes;
    }

    public void setStrokeWidthScale(float strokeWidthScale) {
        this.strokeWidthScale = strokeWidthScale;
    }

    public List<PointF> getPointFList() {
        return pointFList;
    }

    public void addFirstPoint(float x, float y) {
        path.moveTo(x, y);
        pointFList.add(new PointF(x, y));
    }

    public void addNextPoint(float x, float y) {
        path.lineTo(x, y);
        pointFList.add(new PointF(x, y));
    }

    public boolean shouldDraw(float x, float y, float distance) {
        addNextPoint(x, y);
        return true;
    }

    public abstract void draw(Canvas canvas);

    public abstract BrushPath copyAndScaleCoords(float scale, float moveX, float moveY);
}
