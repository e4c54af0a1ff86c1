/*
 * Draws a filled circle whose radius is half the view's smaller side, in the chosen colour. When
 * ishasside is set, it first strokes a white ring at the edge and shrinks the fill, leaving a gap
 * between them.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a filled circle, with an outer ring when selected.
 */
public class MyRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private boolean ishasside;

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setIshasside(boolean ishasside) {
        this.ishasside = ishasside;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float ring = 2 * getResources().getDisplayMetrics().density;
        if (ishasside) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(Color.WHITE);
            // Inset by half the stroke so the whole ring lies inside the view.
            canvas.drawCircle(cx, cy, radius - ring / 2, paint);
            // Shrinking by two ring widths leaves a gap of one width. On a 40 px view at density 2
            // the ring is 4 px wide and spans radius 16 to 20, and the fill radius drops from 20
            // to 12.
            radius -= ring * 2;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
