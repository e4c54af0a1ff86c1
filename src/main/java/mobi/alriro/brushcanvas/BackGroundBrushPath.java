/*
 * Draws a brush stroke textured with a tiled image. The constructor takes a BackGroundBrushRes,
 * scales its icon to a bmpsize square and sets it as a repeating shader on a round-capped stroke
 * paint. draw sets the stroke width from the target canvas width and draws the inherited path, and
 * copyAndScaleCoords rebuilds the points at a new scale.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

public class BackGroundBrushPath extends BrushPath {
    private Paint paint;
    private Bitmap newbitmap;
    private Canvas mCoverCanvas;

    public BackGroundBrushPath(BrushRes brushRes) {
        super(brushRes);
        BackGroundBrushRes res = (BackGroundBrushRes) brushRes;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One tile of the pattern is bmpsize by bmpsize pixels; a bmpsize of 0 makes
        // createScaledBitmap throw.
        Bitmap bitmap = Bitmap.createScaledBitmap(res.getIconBitmap(),res.getBmpsize(),res.getBmpsize(),false);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20.0f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
    /**
     * 设置背景大小
     * */
    public void setSize(int width,int height){
        // Each call replaces the earlier bitmap and its canvas with a new ARGB_8888 pair of the
        // given size.
        newbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCoverCanvas = new Canvas(newbitmap);
    }
    @Override
    public void draw(Canvas canvas) {
        // Width is relative to the canvas, so the stroke scales with it: a 1080 px canvas and
        // strokeWidthScale 0.02 give round(21.6) = 22 px.
        int strokeWidth = Math.round(canvas.getWidth() * strokeWidthScale);
        paint.setStrokeWidth(strokeWidth);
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
        // The copy builds its own paint from the same resource and keeps the width scale. Only the
        // points are multiplied by currentCScale; moveX and moveY are not used here.
        BrushPath brushPath = new BackGroundBrushPath(brushRes);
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
