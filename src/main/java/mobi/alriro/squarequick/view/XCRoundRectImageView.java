/*
 * Clips the image view's normal drawing to a rounded rectangle. With circle set, the corner radius
 * is half the shorter side. A white outline is drawn over the edge when choose is set, and both
 * setters only store their flag and redraw.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a rounded rectangle, or to a circle, with a ring when chosen.
 */
public class XCRoundRectImageView extends AppCompatImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private boolean circle;
    private boolean choose;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole ring inside the view bounds.
        float inset = ringPaint.getStrokeWidth() / 2;
        RectF rect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        // The corner radius is otherwise 6dp. Example: a 100 by 100 view at density 1 has a 1 px
        // inset, a 98 px rect and a circle radius of 49.
        float radius = circle ? Math.min(rect.width(), rect.height()) / 2 : 6 * getResources().getDisplayMetrics().density;
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (choose)
            canvas.drawRoundRect(rect, radius, radius, ringPaint);
    }
}
