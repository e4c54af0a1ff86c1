// Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView library, not served):
// shows its bitmap fit-centred with a crop frame that is moved by dragging inside it and resized
// by dragging its corners or (free mode) its edges, free or locked to a custom ratio; the outside
// is dimmed. getCroppedBitmap returns the part of the source bitmap under the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only FREE and CUSTOM exist in this stub; the library's CropMode also has fixed ratios such
     * as SQUARE and RATIO_16_9, and circle modes.
     */
    public enum CropMode {FREE, CUSTOM}

    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW}

    private final float density = getResources().getDisplayMetrics().density;
    private final float handleRadius = 8 * density;
    private final float minFrameSize = 40 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap bitmap;
    /** Where the bitmap is drawn, in view coordinates; scale is view px per source px. */
    private final RectF imageRect = new RectF();
    private float scale;
    private final RectF frame = new RectF();

    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private int ratioX = 1;
    private int ratioY = 1;
    private float initialFrameScale = 1f;
    private float touchPadding;

    private boolean touching;
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * density;
    }

    public void setInitialFrameScale(float frameScale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, frameScale));
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    /**
     * In this stub the ratio is only stored and takes effect while the mode is CUSTOM; the
     * library's setCustomRatio also switches the crop mode to CUSTOM.
     */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = getWidth() - 2 * handleRadius;
        float h = getHeight() - 2 * handleRadius;
        scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        float left = (getWidth() - iw) / 2;
        float top = (getHeight() - ih) / 2;
        imageRect.set(left, top, left + iw, top + ih);
        resetFrame();
    }

    /** The largest frame of the current ratio inside the image, times the initial scale, centred. */
    private void resetFrame() {
        if (imageRect.isEmpty()) {
            return;
        }
        float w = imageRect.width();
        float h = imageRect.height();
        if (cropMode == CropMode.CUSTOM) {
            float ratio = (float) ratioX / ratioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawBitmap(bitmap, null, imageRect, paint);

        paint.setColor(0xAA000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(density);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || (guideShowMode == ShowMode.SHOW_ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(frame.left, frame.top, handleRadius, paint);
        canvas.drawCircle(frame.right, frame.top, handleRadius, paint);
        canvas.drawCircle(frame.left, frame.bottom, handleRadius, paint);
        canvas.drawCircle(frame.right, frame.bottom, handleRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = handleRadius + touchPadding;
                boolean inX = x > frame.left - slop && x < frame.right + slop;
                boolean inY = y > frame.top - slop && y < frame.bottom + slop;
                dragLeft = inY && Math.abs(x - frame.left) < slop;
                dragRight = inY && !dragLeft && Math.abs(x - frame.right) < slop;
                dragTop = inX && Math.abs(y - frame.top) < slop;
                dragBottom = inX && !dragTop && Math.abs(y - frame.bottom) < slop;
                if (cropMode == CropMode.CUSTOM && !((dragLeft || dragRight) && (dragTop || dragBottom))) {
                    // A locked ratio is resized only from a corner.
                    dragLeft = dragRight = dragTop = dragBottom = false;
                }
                dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && frame.contains(x, y);
                touching = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMove) {
                    moveFrame(x - lastX, y - lastY);
                } else if (cropMode == CropMode.CUSTOM) {
                    resizeKeepingRatio(x, y);
                } else {
                    resizeFree(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                dragLeft = dragTop = dragRight = dragBottom = dragMove = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    private void resizeFree(float x, float y) {
        float minW = Math.min(minFrameSize, imageRect.width());
        float minH = Math.min(minFrameSize, imageRect.height());
        if (dragLeft) {
            frame.left = Math.max(imageRect.left, Math.min(frame.right - minW, x));
        }
        if (dragRight) {
            frame.right = Math.min(imageRect.right, Math.max(frame.left + minW, x));
        }
        if (dragTop) {
            frame.top = Math.max(imageRect.top, Math.min(frame.bottom - minH, y));
        }
        if (dragBottom) {
            frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + minH, y));
        }
    }

    /** Resizes from the dragged corner; the opposite corner stays put. */
    private void resizeKeepingRatio(float x, float y) {
        if (!(dragLeft || dragRight)) {
            return;
        }
        float ratio = (float) ratioX / ratioY;
        float anchorX = dragLeft ? frame.right : frame.left;
        float anchorY = dragTop ? frame.bottom : frame.top;
        float maxW = dragLeft ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = dragTop ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float w = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) * ratio);
        w = Math.max(w, Math.max(minFrameSize, minFrameSize * ratio));
        w = Math.min(w, Math.min(maxW, maxH * ratio));
        float h = w / ratio;
        frame.left = dragLeft ? anchorX - w : anchorX;
        frame.right = frame.left + w;
        frame.top = dragTop ? anchorY - h : anchorY;
        frame.bottom = frame.top + h;
    }

    /** The source pixels under the frame (the whole bitmap before the view is laid out). */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        if (imageRect.isEmpty()) {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        int left = Math.round((frame.left - imageRect.left) / scale);
        int top = Math.round((frame.top - imageRect.top) / scale);
        left = Math.max(0, Math.min(bitmap.getWidth() - 1, left));
        top = Math.max(0, Math.min(bitmap.getHeight() - 1, top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width() / scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height() / scale)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
