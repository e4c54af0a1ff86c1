/*
 * Draws a horizontal track with a filled segment and a round thumb, and turns touches into a
 * clamped integer progress. A touch's x position is mapped into the current range, stored, and
 * reported through the listener: onProgress on every down and on each move that changes the value,
 * onFinished on up or cancel. The range depends on centerMode, which min, clamp and xOf all read.
 * Switching the mode re-clamps the stored progress. Drawing and touch mapping share the same
 * thumbRadius inset at each end.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider of 0..max filled from the left, or in centre mode of -max..max filled from the middle.
 * setProgress never calls the listener.
 */
public class SeekBarView extends View {
    public interface OnSeekBarChangeListener {
        void onProgress(int progress);

        void onFinished(int progress);
    }

    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;
    private boolean centerMode;
    private int progress;
    /**
     * Also the inset at each end of the track, so the whole thumb stays inside the view at both
     * extremes.
     */
    private final float thumbRadius;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Out-of-range values are pulled into min()..MAX; in normal mode -5 becomes 0 and 150
        // becomes 100.
        this.progress = clamp(progress);
        invalidate();
    }

    public int getmax() {
        return MAX;
    }

    public void setCenterModeEnable(boolean enable) {
        centerMode = enable;
        // Leaving centre mode with a negative progress would put the thumb left of the track;
        // clamp turns -40 into 0.
        progress = clamp(progress);
        invalidate();
    }

    private int min() {
        return centerMode ? -MAX : 0;
    }

    private int clamp(int value) {
        return Math.max(min(), Math.min(MAX, value));
    }

    private float xOf(int value) {
        float width = getWidth() - 2 * thumbRadius;
        // In centre mode min() is -100, so the span is 200 and value 0 maps to thumbRadius + width
        // / 2, the middle of the track.
        return thumbRadius + width * (value - min()) / (MAX - min());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        float thumb = xOf(progress);
        paint.setColor(Color.WHITE);
        // In centre mode the fill starts at zero, so a negative progress fills leftwards from the
        // middle; otherwise it starts at the left end.
        canvas.drawLine(xOf(centerMode ? 0 : min()), cy, thumb, cy, paint);
        if (centerMode)
            canvas.drawCircle(xOf(0), cy, paint.getStrokeWidth() * 1.5f, paint);
        canvas.drawCircle(thumb, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout the usable width can be zero or negative, and dividing by it below would
        // give no usable value, so the touch is declined.
        if (width <= 0)
            return false;
        // Inverse of xOf: in normal mode, with width 200 and thumbRadius 10, x = 110 gives 0 + 100
        // / 200 * 100 = 50. Touches past either end clamp to the limits.
        int value = clamp(Math.round(min() + (event.getX() - thumbRadius) / width * (MAX - min())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                progress = value;
                if (listener != null)
                    listener.onProgress(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a changed value is reported, so moves within the same step send nothing.
                if (value != progress) {
                    progress = value;
                    if (listener != null)
                        listener.onProgress(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the last stored progress; the up event's own position is not applied.
                if (listener != null)
                    listener.onFinished(progress);
                break;
        }
        invalidate();
        return true;
    }
}
