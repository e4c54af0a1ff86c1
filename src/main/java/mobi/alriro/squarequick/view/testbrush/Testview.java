/*
 * Draws a background bitmap stretched to the view and, over it, a single path built from touches.
 * The path is stroked with a round 20dp brush whose shader tiles the chosen pattern bitmap. A down
 * starts a new subpath and a move adds a line, so all strokes accumulate in one path that nothing
 * here clears. Fields are protected so Testview2 can reuse the paint, path and background.
 */
package mobi.alriro.squarequick.view.testbrush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pattern-brush prototype: finger strokes are painted with the pattern tiled as a shader over the
 * background photo.
 */
public class Testview extends View {
    protected final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    protected Bitmap bitmap;

    public Testview(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setSelectbitmap(Bitmap selectbitmap) {
        // null removes the shader, so strokes fall back to the paint's plain colour. The tiling is
        // anchored at the canvas origin, not at the stroke.
        strokePaint.setShader(selectbitmap == null ? null
                : new BitmapShader(selectbitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up and other actions add no point; they only trigger the redraw below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            path.moveTo(event.getX(), event.getY());
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
            path.lineTo(event.getX(), event.getY());
        invalidate();
        // Returning true keeps the move events for this gesture coming to this view.
        return true;
    }
}
