package mobi.alriro.squarequick.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.alriro.newsticker.imagezoom.graphics.FastBitmapDrawable;

/**
 * An ImageView drawn through base × supp: the base matrix places the bitmap in the view by the
 * display type, the supplementary matrix holds the user's pan, zoom, rotation and flips.
 */
public class ImageViewTouchBase extends ImageView {
    public enum DisplayType {
        /** Fit inside only when bigger than the view, else natural size. */
        NONE,
        /** Fit inside the view, centred. */
        FIT_TO_SCREEN,
        /** Same as NONE. */
        FIT_IF_BIGGER,
        /** Cover the whole view, centred. */
        FILL_TO_SCREEN
    }

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    protected float mMinZoom = 1f;
    protected float mMaxZoom = 4f;
    private DisplayType mDisplayType = DisplayType.NONE;
    /** Supp matrix to apply at the next base update; null keeps the current one. */
    private Matrix mNextMatrix;
    private boolean mPending;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /** Safe to call more than once. */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
    }

    /** Recomputes the base matrix for the display type and clears the user's changes. */
    public void resetDisplay() {
        mNextMatrix = new Matrix();
        updateBase();
    }

    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageDrawable(bitmap != null ? new FastBitmapDrawable(bitmap) : null);
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
        mNextMatrix = matrix != null ? new Matrix(matrix) : new Matrix();
        updateBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || mPending)
            updateBase();
    }

    private void updateBase() {
        float vw = getWidth(), vh = getHeight();
        if (vw <= 0 || vh <= 0) {
            mPending = true;
            return;
        }
        mPending = false;
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            float fit = Math.min(vw / dw, vh / dh);
            float scale;
            if (mDisplayType == DisplayType.FIT_TO_SCREEN)
                scale = fit;
            else if (mDisplayType == DisplayType.FILL_TO_SCREEN)
                scale = Math.max(vw / dw, vh / dh);
            else
                scale = Math.min(1f, fit);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        if (mNextMatrix != null) {
            mSuppMatrix.set(mNextMatrix);
            mNextMatrix = null;
        }
        applyMatrix();
    }

    protected void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
    }

    /** base × supp, the matrix the bitmap is drawn with. */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /** A copy of the user's (supplementary) matrix. */
    public Matrix getDisplayMatrix() {
        return new Matrix(mSuppMatrix);
    }

    /** The user's zoom, unaffected by rotation and flips. */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** The displayed bitmap's bounds in view coordinates, or null without an image. */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null)
            return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Scales about the bitmap's centre, so a flip (-1) stays in place. */
    public void postScale(float sx, float sy) {
        RectF r = getBitmapRect();
        if (r == null)
            return;
        mSuppMatrix.postScale(sx, sy, r.centerX(), r.centerY());
        applyMatrix();
    }

    protected void postScale(float scale, float px, float py) {
        mSuppMatrix.postScale(scale, scale, px, py);
        applyMatrix();
    }

    /** Rotates about the bitmap's centre. */
    public void postRotation(float degrees) {
        RectF r = getBitmapRect();
        if (r == null)
            return;
        mSuppMatrix.postRotate(degrees, r.centerX(), r.centerY());
        applyMatrix();
    }

    /** Zooms to scale (kept within the min/max zoom) about the view centre. */
    public void zoomTo(float scale) {
        scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
        float current = getScale();
        if (current > 0)
            postScale(scale / current, getWidth() / 2f, getHeight() / 2f);
    }

    public void dispose() {
        setImageDrawable(null);
    }
}
