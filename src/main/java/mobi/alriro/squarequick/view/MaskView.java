package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Centre guides (one vertical and one horizontal line through the middle) shown while the photo
 * sits snapped at the centre. Takes no touches.
 */
public class MaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xB3FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), paint);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
    }
}
