/*
 * Holds one shape-brush stroke as a list of stamp points, each drawn as an image of its
 * ShapeBrushRes. shouldDraw thins the input, adding a point only when it lies farther than 0.8
 * brush widths from the last stored one. draw stamps every stored point. copyAndScaleCoords builds
 * a scaled copy from cloned points.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShapeBrushPath extends BrushPath{
    private static final String TAG = "ShapeBrushPath";
    private ShapeBrushRes shapeBrushRes;
    private List<BrushPoint> brushPointList = new ArrayList<BrushPoint>();
    //是否添加过
    private boolean isAdd;
    public ShapeBrushPath(BrushRes brushRes) {
        super(brushRes);
        shapeBrushRes = (ShapeBrushRes) brushRes;
    }

    @Override
    public void addFirstPoint(float x, float y) {
        BrushPoint brushPoint = new BrushPoint(x, y, shapeBrushRes);
        brushPointList.add(brushPoint);
    }

    public List<BrushPoint> getBrushPointList() {
        return brushPointList;
    }

    /**
     * addFirstPoint must have run first, since the last point is read from the list. Squared
     * distances avoid a square root: with a brush width of 86.4 the threshold is 69.12, so a point
     * 70 px away (4900 > about 4778) is added and drawn.
     */
    @Override
    public boolean shouldDraw(float x, float y, float distance) {
        boolean needDraw=false;
        boolean needAdd=false;
        float atleastDist=0.8f * shapeBrushRes.getScreenBrushWidth();
        BrushPoint lastPoint = brushPointList.get(brushPointList.size() - 1);
        float result = (x - lastPoint.x) * (x - lastPoint.x) + (y - lastPoint.y) * (y - lastPoint.y);
        if(result>atleastDist*atleastDist){
            needAdd=true;
        }
        if(result>atleastDist*atleastDist){
            needDraw = true;
        }
        if(needAdd){
            addNextPoint(x,y);
        }
        return needDraw;
    }

    @Override
    public void addNextPoint(float x, float y) {
        BrushPoint brushPoint = new BrushPoint(x, y, shapeBrushRes);
        brushPointList.add(brushPoint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Coordinates are used as stored, with no scaling to the canvas.
        for (BrushPoint point: brushPointList){
            shapeBrushRes.drawBrushInCanvas(canvas,point.x,point.y,point.color,point.imageIndex,point.rotateDegree,point.toRight);
        }
    }

    public void setBrushPointList(List<BrushPoint> brushPointList) {
        this.brushPointList = brushPointList;
    }

    @Override
    public BrushPath copyAndScaleCoords(float xScale, float yScale, float strokeScale) {

        ShapeBrushPath copyPath = new ShapeBrushPath(this.brushRes);
        List<BrushPoint> scaledPoints = new ArrayList<BrushPoint>();
        for (BrushPoint brushPoint:brushPointList){
            try {
                // A point whose clone fails is logged and left out of the copy.
                BrushPoint clone = brushPoint.clone();
                clone.x=clone.x*xScale;
                clone.y=clone.y*xScale;
                scaledPoints.add(clone);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        copyPath.setBrushPointList(scaledPoints);
        Log.e(TAG, "copyAndScaleCoords: "+scaledPoints.size() );
        return copyPath;
    }
}
