package mobi.alriro.squarequick.view.testbrush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pattern-brush prototype: finger strokes go into an offscreen mask, and the pattern is drawn
 * through it (SRC_IN) over the background photo.
 */
public class Testview2 extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Bitmap selectbitmap;
    private Bitmap cover;
    private Canvas coverCanvas;

    public Testview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setSelectbitmap(Bitmap selectbitmap) {
        this.selectbitmap = selectbitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, rect, null);
        if (cover == null)
            return;
        cover.eraseColor(Color.TRANSPARENT);
        coverCanvas.drawPath(path, strokePaint);
        if (selectbitmap != null && !selectbitmap.isRecycled())
            coverCanvas.drawBitmap(selectbitmap, null, rect, maskPaint);
        canvas.drawBitmap(cover, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            path.moveTo(event.getX(), event.getY());
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
            path.lineTo(event.getX(), event.getY());
        invalidate();
        return true;
    }
}
