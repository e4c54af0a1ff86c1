/*
 * Drives the ImageViewTouchBase matrix from raw touch events. mode tracks the gesture. A down
 * starts a one-finger pan. A second pointer switches to two-finger mode, where each move pans by
 * the shift of the midpoint, scales by the ratio of finger distances clamped to the zoom range,
 * and rotates by the change in angle if rotation is enabled. Lifting one of two fingers goes back
 * to panning. lastX and lastY hold either the single finger or the midpoint, depending on mode, so
 * readTwoFingers must run before any two-finger move is computed.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import mobi.alriro.squarequick.imagezoom.ImageViewTouchBase;

/**
 * The square editor's photo: one-finger pan (snapping once to the view centre), two-finger pan,
 * pinch zoom and, when enabled, rotation. Each gesture step is reported to the sticker layer.
 */
public class PicViewTouch extends ImageViewTouchBase {
    public interface TranslateSpaceListener {
        /** Incremental scale factor of one pinch step. */
        void scale(float size);

        /** Incremental degrees of one rotate step. */
        void rotate(float rotate);

        /** Before a gesture changes anything. */
        void updateStart();

        /** Once when the gesture ends. */
        void updatedEnd();
    }

    public interface OnCenterListener {
        void centerListener();
    }

    private TranslateSpaceListener translateSpaceListener;
    private OnCenterListener onCenterListener;
    private boolean rotationEnabled;
    private boolean lockTouch;
    /**
     * Whether the photo was inside the snap zone at the last one-finger move. The snap fires only
     * when the photo enters the zone.
     */
    private boolean centered;
    private float lastX, lastY, lastDistance, lastAngle;
    private int mode; // 0 none, 1 one finger, 2 two fingers

    public PicViewTouch(Context context) {
        super(context);
    }

    public PicViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetRotationEnable(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setTranslateSpaceListener(TranslateSpaceListener listener) {
        translateSpaceListener = listener;
    }

    public void setOnCenterListener(OnCenterListener listener) {
        onCenterListener = listener;
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }

    /** Replaces the bitmap but keeps the user's pan, zoom and rotation; null clears the image. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        setImageBitmap(bitmap, getDisplayMatrix(), mMinZoom, mMaxZoom);
    }

    /** Multiplies the zoom by factor about the view centre, without telling the listener. */
    public void changeScale(float factor) {
        postScale(factor, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void flipHorizontal() {
        postScale(-1, 1);
        invalidate();
    }

    public void flipVertical() {
        postScale(1, -1);
        invalidate();
    }

    public void setRotate() {
        if (!rotationEnabled)
            return;
        postRotation(90);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked or with no drawable lets the touch reach other views.
        if (lockTouch || getDrawable() == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                lastX = event.getX();
                lastY = event.getY();
                if (translateSpaceListener != null)
                    translateSpaceListener.updateStart();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger enters two-finger mode. A third finger changes nothing,
                // since readTwoFingers reads only pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    mode = 2;
                    readTwoFingers(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    checkCenter();
                } else if (mode == 2 && event.getPointerCount() >= 2) {
                    // The previous midpoint, distance and angle are copied here because
                    // readTwoFingers overwrites those fields with the current ones.
                    float midX = lastX, midY = lastY, distance = lastDistance, angle = lastAngle;
                    readTwoFingers(event);
                    postTranslate(lastX - midX, lastY - midY);
                    // A zero previous distance, with both fingers at one point, would divide by
                    // zero, so scaling is skipped for that step.
                    if (distance > 0) {
                        float current = getScale();
                        // Clamps the target zoom, then turns it back into a step factor. Example:
                        // at scale 2 with max zoom 3, a distance going from 100 to 200 asks for 4
                        // but gets 3, so f is 1.5 and the listener receives 1.5.
                        float target = Math.max(mMinZoom, Math.min(mMaxZoom, current * lastDistance / distance));
                        float f = current > 0 ? target / current : 1f;
                        if (f != 1f) {
                            postScale(f, lastX, lastY);
                            if (translateSpaceListener != null)
                                translateSpaceListener.scale(f);
                        }
                    }
                    // Wraps the angle change into -180 to 180 so crossing the atan2 seam does not
                    // spin the photo. Example: going from 170 to -170 degrees gives (-340 + 540) %
                    // 360 - 180 = 20.
                    float degrees = (lastAngle - angle + 540f) % 360f - 180f;
                    if (rotationEnabled && degrees != 0) {
                        // Rotates about the current midpoint, so the point between the fingers
                        // stays in place.
                        mSuppMatrix.postRotate(degrees, lastX, lastY);
                        applyMatrix();
                        if (translateSpaceListener != null)
                            translateSpaceListener.rotate(degrees);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture goes on with the finger that stays down.
                if (event.getPointerCount() == 2) {
                    // The action index is the finger being lifted. The other of the two becomes
                    // the pan anchor, so the photo does not jump.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    mode = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                if (translateSpaceListener != null)
                    translateSpaceListener.updatedEnd();
                break;
        }
        return true;
    }

    /** Stores the two fingers' midpoint, distance and angle. */
    private void readTwoFingers(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        lastX = (event.getX(0) + event.getX(1)) / 2f;
        lastY = (event.getY(0) + event.getY(1)) / 2f;
        lastDistance = (float) Math.hypot(dx, dy);
        lastAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /** Snaps the photo to the view centre once when it comes near, and reports it. */
    private void checkCenter() {
        RectF r = getBitmapRect();
        // The snap zone is 8 dp on each axis. At density 3 the photo's centre must be within 24 px
        // of the view centre both horizontally and vertically.
        float snap = 8 * getResources().getDisplayMetrics().density;
        float dx = getWidth() / 2f - r.centerX();
        float dy = getHeight() / 2f - r.centerY();
        boolean near = Math.abs(dx) < snap && Math.abs(dy) < snap;
        if (near && !centered) {
            // Moves the remaining offset so the two centres match exactly.
            postTranslate(dx, dy);
            if (onCenterListener != null)
                onCenterListener.centerListener();
        }
        // Set on every one-finger move, so leaving the zone rearms the snap.
        centered = near;
    }
}
