// Stand-in for vn.tungdx.mediapicker.widget.PickerImageView (MediaPicker library, not served):
// a thumbnail that draws its selection state over the image through drawSelected.
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PickerImageView extends ImageView {

    private final Paint borderPaint = new Paint();

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelected(canvas);
    }

    /** Called after the image is drawn; outlines the view while it is selected. */
    protected void drawSelected(Canvas canvas) {
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
