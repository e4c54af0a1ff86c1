/*
 * Draws a zoomable, rotatable photo, either through the base touch view or, for three template
 * types, clipped by a mask loaded from assets. For HANDSUP, HANDSDOWN and HEARTFRAME, onDraw opens
 * an offscreen layer and draws the mask scaled to fractions of the size given to setViewSize. It
 * then draws the photo with the view's image matrix in SRC_IN mode, so only pixels inside the mask
 * remain. While size is still 0 the mask rectangle is empty, and any other template type, or none,
 * uses the base drawing. dispose recycles both the photo the view was given and the mask.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.imagezoom.ImageViewTouchBaseForPip;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate;

public class PipTouchView extends PipViewTouch {
    public PipTouchView(Context context) {
        this(context, null);
    }

    public PipTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Kept so onDraw can draw the photo itself in the masked cases; dispose recycles it, so the
     * caller hands over ownership.
     */
    private Bitmap mBitmap;
    private Bitmap maskbitmap;
    private boolean mRotationEnabled = true;

    @Override
    public void onDraw(Canvas canvas) {
        // A null type is replaced by NOFRAME, which reaches the default branch and the base class
        // drawing.
        if (templateType == null)
            templateType = PIPTemplate.TemplateType.NOFRAME;
        switch (templateType) {
            case HANDSUP:
                // The separate layer keeps SRC_IN from using what is already on the canvas, so
                // only the mask drawn into this layer decides which photo pixels remain.
                int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                // Each draw recycles the previous mask and decodes it again from assets, passing 2
                // on devices not flagged as large-memory and 1 otherwise.
                if (maskbitmap != null && !maskbitmap.isRecycled()) {
                    maskbitmap.recycle();
                    maskbitmap = null;
                }
                if (!SquareQuickApplication.islargeMemoryDevice)
                    maskbitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "template/02/mask.png", 2);
                else
                    maskbitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "template/02/mask.png", 1);
                // The mask is stretched into a rectangle anchored at the top left with sides of
                // 0.79 and 0.89 of size; with size 800 that is 632 by 712 pixels.
                RectF maskRect = new RectF(0, 0, size * 0.79f, size * 0.89f);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(maskbitmap, new Rect(0, 0, maskbitmap.getWidth(), maskbitmap.getHeight()), maskRect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    canvas.drawBitmap(mBitmap, getImageMatrix(), paint);
                }
                paint.setXfermode(null);
                canvas.restoreToCount(saveCount);
                break;
            case HANDSDOWN:
                saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                if (maskbitmap != null && !maskbitmap.isRecycled()) {
                    maskbitmap.recycle();
                    maskbitmap = null;
                }
                if (!SquareQuickApplication.islargeMemoryDevice)
                    maskbitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "template/08/mask.png", 2);
                else
                    maskbitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "template/08/mask.png", 1);
                // Same steps as HANDSUP with another mask; size 800 gives a rectangle of 388.8 by
                // 534.4.
                maskRect = new RectF(0, 0, size * 0.486f, size * 0.668f);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(maskbitmap, new Rect(0, 0, maskbitmap.getWidth(), maskbitmap.getHeight()), maskRect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    canvas.drawBitmap(mBitmap, getImageMatrix(), paint);
                }
                paint.setXfermode(null);
                canvas.restoreToCount(saveCount);

                break;
            case HEARTFRAME:
                saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                if (maskbitmap != null && !maskbitmap.isRecycled()) {
                    maskbitmap.recycle();
                    maskbitmap = null;
                }
                if (!SquareQuickApplication.islargeMemoryDevice)
                    maskbitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "template/20/mask.png", 2);
                else
                    maskbitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "template/20/mask.png", 1);
                // With size 800 these fractions give a rectangle of 669 by 585.
                maskRect = new RectF(0, 0, size * 0.83625f, size * 0.73125f);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(maskbitmap, new Rect(0, 0, maskbitmap.getWidth(), maskbitmap.getHeight()), maskRect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    canvas.drawBitmap(mBitmap, getImageMatrix(), paint);
                }
                paint.setXfermode(null);
                canvas.restoreToCount(saveCount);
                break;
            default:
                super.onDraw(canvas);
        }

    }

    /**
     * Shifts the image so its bounds sit midway between the view edges. In a 1000-wide view,
     * bounds from 100 to 700 give deltaX = (-100 + 300) / 2 = 100, leaving 200 on each side.
     */
    public void setCenter() {
        RectF rect = getBitmapRect();
        float deltaX = -rect.left;
        float deltaY = -rect.top;

        deltaX = (deltaX + (getWidth() - rect.right)) / 2;
        deltaY = (deltaY + (getHeight() - rect.bottom)) / 2;
        this.postTranslate(deltaX, deltaY);
    }

    private int size;
    private PIPTemplate.TemplateType templateType;

    public void setTemplateType(PIPTemplate.TemplateType templateType) {
        this.templateType = templateType;
    }

    public void setViewSize(int size) {
        this.size = size;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float min_zoom, float max_zoom) {
        setDisplayType(ImageViewTouchBaseForPip.DisplayType.NONE);
        super.setImageBitmap(bitmap, matrix, min_zoom, max_zoom);
        mBitmap = bitmap;
        invalidate();
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Uses no initial matrix and zoom limits of 1 to 4.
        setImageBitmap(bitmap, null, 1, 4);
    }

    public int screenHeightDp() {
        return px2dip(getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest dp; 1920 px at density 3 gives 640.5,
     * which becomes 640.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Screens under 450 dp high count as small.
     */
    public boolean isMinScreen() {
        return screenHeightDp() < 450 ? true : false;
    }

    /**
     * Each call adds a quarter turn while rotation is enabled; after SetRotationEnable(false) it
     * does nothing.
     */
    public void setRotate() {
        if (!mRotationEnabled) {
            return;
        }
        postRotation(90);
    }

    public void SetRotationEnable(boolean enabled) {
        this.mRotationEnabled = enabled;
    }

    /**
     * A scale of -1 on one axis mirrors the image; zoomTo is then called with the current scale
     * before the redraw.
     */
    public void flipVertical() {
        postScale(1, -1);
        zoomTo(getScale());
        invalidate();
    }

    public void flipHorizontal() {
        postScale(-1, 1);
        zoomTo(getScale());
        invalidate();
    }


    @Override
    public void dispose() {
        // Recycles the photo passed in through setImageBitmap, so the caller must not draw it
        // afterwards, and then releases the mask.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        recycleBitmap();
    }

    public void recycleBitmap() {
        if (maskbitmap != null && !maskbitmap.isRecycled()) {
            maskbitmap.recycle();
            maskbitmap = null;
        }
    }

    public Bitmap getMaskbitmap() {
        return maskbitmap;
    }
}
