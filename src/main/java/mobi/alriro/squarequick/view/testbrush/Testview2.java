/*
 * On each draw, strokes the accumulated path in black into a view-sized offscreen bitmap. It then
 * draws the pattern stretched over that bitmap with SRC_IN, so the pattern survives only where a
 * stroke is, and composites the result over the background. The offscreen bitmap exists only after
 * onSizeChanged, so before the first layout only the background is drawn.
 */
package mobi.alriro.squarequick.view.testbrush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Pattern-brush prototype: finger strokes go into an offscreen mask, and the pattern is drawn
 * through it (SRC_IN) over the background photo.
 */
public class Testview2 extends Testview {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap selectbitmap;
    private Bitmap cover;
    private Canvas coverCanvas;

    public Testview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the stroke's alpha matters, since SRC_IN keeps the pattern wherever the mask is
        // opaque.
        strokePaint.setColor(Color.BLACK);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void setSelectbitmap(Bitmap selectbitmap) {
        // Stores the pattern instead of setting a shader, so the inherited stroke paint stays a
        // plain black mask.
        this.selectbitmap = selectbitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new mask bitmap at the new size replaces the old one on every size change.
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
        // Cleared every frame because the whole path is drawn again below.
        cover.eraseColor(Color.TRANSPARENT);
        coverCanvas.drawPath(path, strokePaint);
        // Without a usable pattern, the plain black strokes are what shows.
        if (selectbitmap != null && !selectbitmap.isRecycled())
            coverCanvas.drawBitmap(selectbitmap, null, rect, maskPaint);
        canvas.drawBitmap(cover, 0, 0, null);
    }
}
