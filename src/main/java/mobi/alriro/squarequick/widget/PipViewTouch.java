/*
 * Adds gesture handling to the base image view. A scale detector and a gesture detector are
 * created once in init, and both receive every touch event. A pinch scales about its focus point
 * within mMinZoom..mMaxZoom, a one-finger scroll pans, and a double tap zooms to 1 or 2. Touches
 * are ignored while no drawable is set.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import mobi.alriro.squarequick.imagezoom.ImageViewTouchBaseForPip;

/**
 * The frame photo's touch layer: one-finger pan, pinch zoom within the zoom range given to
 * setImageBitmap, and double tap to switch between 1x and 2x.
 */
public class PipViewTouch extends ImageViewTouchBaseForPip {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PipViewTouch(Context context) {
        super(context);
    }

    public PipViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // The guard keeps a repeated init from replacing the detectors and losing their state.
        if (scaleDetector != null)
            return;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                // Example: current 1.5, factor 2, mMaxZoom 2 gives target 2, so postScale is
                // called with 2 / 1.5, about 1.33.
                float target = Math.max(mMinZoom, Math.min(mMaxZoom, current * detector.getScaleFactor()));
                // A zero current scale would make the ratio infinite, so the step is skipped.
                if (current > 0)
                    postScale(target / current, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Two-finger movement belongs to the pinch; panning too would fight the scaling.
                if (e2.getPointerCount() > 1 || scaleDetector.isInProgress())
                    return false;
                // The scroll distances are previous minus current positions, so they are negated
                // to move the image with the finger.
                postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold keeps a scale just above 1 from float rounding counting as
                // zoomed in.
                zoomTo(getScale() > 1.01f ? 1f : 2f);
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable the event is declined and can go to other views.
        if (getDrawable() == null)
            return false;
        // The scale detector sees each event first, so isInProgress is already up to date when
        // onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
