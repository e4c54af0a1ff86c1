/*
 * Builds an editing surface from one inflated layout: a background image, a zoomable centre
 * picture, a sticker canvas, a drag-snap text layer and a mask view, stacked in this frame. Ratio
 * and mode changes resize the frame itself, while the background can be pixelated and mirrored on
 * the GPU from a kept unfiltered copy. Touch gestures on the centre picture are forwarded to the
 * sticker methods, so image stickers marked moving follow the picture: upReview stores a lock
 * point, startStickerRenderable maps it when a gesture begins, and endStickerRenderable pans by
 * how far it moved. getResultBitmap composites background, picture, stickers and snap text into
 * one output bitmap. The sticker canvas reports taps back through the StickerCopyCallBack methods,
 * which keep the selection flags, the transform panel mode and the canvas touch state in step,
 * often by posting to the shared Handler.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.imagezoom.ImageViewTouchBase;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.squarequick.widget.ImageLockSticker;
import mobi.alriro.squarequick.widget.RoundSticker;

/**
 * Frame that owns every editing layer and acts as the sticker canvas callback. Its fields hold the
 * current mode, the bitmaps being shown or exported and the selected sticker, and the public
 * methods are called by the hosting activity.
 */
public class SizeView extends FrameLayout implements StickerCopyCallBack {

    /**
     * S keeps a ratio-driven size with the background shown; R hides the background and shrinks
     * the frame to the picture's drawn size.
     */
    private S_type type = S_type.S;//默认S型
    private ScaleRes.ScaleType ratio = ScaleRes.ScaleType.INS_11;//显示比例
    /**
     * Starts as 5 in dp and is turned into pixels once in iniView.
     */
    private int margin = 5;

    private MaskView maskView;
    private PicViewTouch picView;
    private BgImageView bgImage;
    private MyStickerCanvasView surfaceView;
    private TemplateSquareActivity activity;
    private ImageLockSticker selectedSticker;

    /**
     * Background currently handed to bgImage; it may be the plain image or the pixelated result.
     */
    private Bitmap bgBitmap;
    private Bitmap srcBitmap;
    /**
     * Filtered background produced by callFilterBitmap and consumed once by getResultBitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Unfiltered source for pixelation, so each new mosaic size is filtered from the original
     * rather than from an already pixelated image.
     */
    private Bitmap mosaicBitmap;
    /**
     * Pixel fraction for the pixelation filter, mosaic size divided by 1000; 0 after a new plain
     * background is set.
     */
    private float mosaicOffset = 0;
    private DragSnapView dragSnapView;

    /**
     * Column-major 4x4 matrix in OpenGL layout, passed to each pixelation filter as its transform;
     * it starts as identity and setMirrorBg swaps in a rotation about the y axis.
     */
    float[] mMatrix =
            {
                    1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f,
            };

    /**
     * Alternates between 0 and 180 degrees on each setMirrorBg call.
     */
    private int yRotate;
    private ImageTransformPanel panel;
    /**
     * Counts redraw ticks for message 222 and is reset to 0 when the run stops.
     */
    int num = 0;
    private SmallTextSticker textSticker;

    private int parentHeight;
    /**
     * Message 222 redraws the sticker canvas and schedules itself again 40 ms later; counts 1 to
     * 30 redraw, and the 31st arrival stops the loop, so one run gives at most 30 redraws, about
     * 1.2 s. The same Handler runs all the posted follow-ups in this class, and dispose sets it to
     * null, so nothing that posts to it may be called afterwards.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 222:
                    num++;
                    if (num > 30) {
                        handler.removeMessages(222);
                        num = 0;
                    } else {
                        if (surfaceView != null) {
                            surfaceView.invalidate();
                            handler.sendEmptyMessageDelayed(222, 40);
                        }
                    }

                    break;
            }
        }
    };

    public enum S_type {
        S,  //正方形
        R   //矩形
    }

    /**
     * Only the inflation constructor exists, so the view is meant to be declared in XML; setup
     * happens entirely in iniView.
     */
    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Inflates the layout into this frame and looks up each layer before wiring them, since the
     * listener and canvas calls below need those references.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size, this, true);
        maskView = (MaskView) findViewById(R.id.mask_view);
        picView = (PicViewTouch) findViewById(R.id.pic_view);
        picView.SetRotationEnable(true);
        bgImage = (BgImageView) findViewById(R.id.bg_image_view);
        surfaceView = (MyStickerCanvasView) findViewById(R.id.surface_view);
        dragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);

        // Forwards the picture's gesture events so moving stickers track it: updateStart records
        // their positions, scale and rotate apply the same increments to them, and updatedEnd pans
        // them by how far their lock points moved.
        picView.setTranslateSpaceListener(new PicViewTouch.TranslateSpaceListener() {

            @Override
            public void scale(float size) {
                scaleStickerRenderable(size);
            }

            @Override
            public void rotate(float rotate) {
                rotateStickerRenderable(rotate);
            }

            @Override
            public void updateStart() {
                startStickerRenderable();
            }

            @Override
            public void updatedEnd() {
                endStickerRenderable();
            }
        });
        // Starts rendering and registers this frame as the canvas callback; a canvas swapped in
        // later through setSurfaceView gets none of this.
        surfaceView.invalidate();
        surfaceView.startRender();
        surfaceView.setStickerCallBack(this);
        surfaceView.setVisibility(VISIBLE);
        // Converts the dp value to pixels in place, so running this conversion a second time would
        // scale it twice.
        margin = ScreenInfoUtil.dip2px(getContext(), margin);
        // Fits the picture to the view so its first display matrix is a known baseline.
        centerDisplay();
    }

    /**
     * Replaces the frame's layout params with a fresh centred set; LayoutParams here is
     * FrameLayout's, so the gravity takes effect inside a FrameLayout parent.
     */
    public void setLayout(int width, int height) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
    }

    /**
     * 在正方形与矩形之间切换
     */
    public S_type setSquare() {
        // Fits the picture first so the drawn size measured later comes from the fitted matrix.
        centerDisplay();
        if (type == S_type.S) {
            type = S_type.R;
            bgImage.setVisibility(GONE);
            picView.setLockTouch(true);
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Deferred until after the next layout pass, because the picture matrix and getHeight
            // only reflect the new params once layout has run.
            post(new Runnable() {
                @Override
                public void run() {
                    setStickerViewSize();
                    setSnapCenter(getHeight());
                }
            });
        } else {
            setRatio(ratio);
        }
        return type;
    }

    /**
     * Stores the ratio, returns to S mode and sizes the frame for it. With a screen width of 1080
     * the cases give 1080x1080, 1080x540, 1080x607 (1080*9/16 truncated) or 1080x399 (1080*315/851
     * truncated). The parentHeight cases divide first, so parentHeight 1500 gives widths 1200 and
     * 1000, and setParentSize must have run or they get width and height 0. A ratio outside the
     * listed cases keeps the previous layout params.
     */
    public void setRatio(ScaleRes.ScaleType ratio) {
        this.ratio = ratio;
        type = S_type.S;
        bgImage.setVisibility(VISIBLE);
        picView.setLockTouch(false);
        switch (ratio) {
            case INS_11:
                setLayout(ScreenInfoUtil.screenWidth(SizeView.this.getContext()), ScreenInfoUtil.screenWidth(SizeView.this.getContext()));
                break;
            case INS_45:
                setLayout(parentHeight / 5 * 4, parentHeight);
                break;
            case PINTEREST:
                setLayout(parentHeight / 3 * 2, parentHeight);
                break;
            case COVER:
                setLayout(ScreenInfoUtil.screenWidth(SizeView.this.getContext()),
                        ScreenInfoUtil.screenWidth(SizeView.this.getContext()) * 315 / 851);
                break;
            case TWITTER:
                setLayout(ScreenInfoUtil.screenWidth(SizeView.this.getContext()), ScreenInfoUtil.screenWidth(SizeView.this.getContext()) / 2);
                break;
            case YOUTUBE:
                setLayout(ScreenInfoUtil.screenWidth(SizeView.this.getContext()), ScreenInfoUtil.screenWidth(SizeView.this.getContext()) * 9 / 16);
                break;
        }
        // Posted so the snap layer is centred on the height after the new layout, and the picture
        // is refitted to the new size.
        post(new Runnable() {
            @Override
            public void run() {
                setSnapCenter(getHeight());
                centerDisplay();
            }
        });
    }

    /**
     * 按图片的显示大小设置视图大小
     */
    public void setStickerViewSize() {
        int width = picView.getWidth();
        int height = picView.getHeight();
        if (picView != null && picView.getDrawable() != null) {
            width = picView.getDrawable().getBounds().width();
            height = picView.getDrawable().getBounds().height();
            Matrix m = picView.getImageMatrix();
            float[] values = new float[10];
            m.getValues(values);
            float sx = values[0];
            float sy = values[4];
            width = (int) (width * sx);
            height = (int) (height * sy);
        }
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
    }

    /**
     * Sets the picture with an identity base matrix and passes the two floats on to picView as
     * given; srcBitmap is not updated here, unlike setImageBitmap.
     */
    public void setImageCenterBitmap(Bitmap bm) {
        if (picView != null && bm != null) {
            Matrix m = new Matrix();
            picView.setImageBitmap(bm, m, 0.3F, 4.0F);
        }
    }

    /**
     * 设置中间的图片
     *
     * @param bm
     */
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap leaves everything as it was. The view is cleared with null before the new
        // bitmap is set, both through the state-keeping setter.
        if (picView != null && bm != null) {
            picView.setImageBitmapWithStatKeep(null);
            if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bm) {
                srcBitmap = null;
            }
            picView.setImageBitmapWithStatKeep(bm);
            // srcBitmap always ends up referring to the bitmap now on screen.
            srcBitmap = bm;
        }
    }

    /**
     * 设置背景
     *
     * @param bm
     */
    public void setBgImageBitmap(Bitmap bm) {
        // Shows bm, which may be null to clear the view, and drops any mosaic state, so a later
        // callFilterBitmap filters this plain background with a pixel fraction of 0.
        if (bgImage != null) {
            if (bgBitmap != bm && bgBitmap != null && !bgBitmap.isRecycled())
                bgBitmap = null;
            bgBitmap = bm;
            bgImage.setImageBitmap(bgBitmap);
            // Reset so callFilterBitmap and the next setMosaicOffset start from no mosaic.
            mosaicOffset = 0;
            if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
                mosaicBitmap = null;
            }
            mosaicBitmap = null;
        }
    }

    /**
     * 设置大小为正方形大小
     */
    public void setRectangleSize() {
        // Always sets a screen-width square first; in R mode that is replaced by wrap/match sizing
        // and then the picture-sized layout once layout has run. In S mode the frame stays square
        // whatever ratio was chosen.
        setLayout(ScreenInfoUtil.screenWidth(SizeView.this.getContext()), ScreenInfoUtil.screenWidth(SizeView.this.getContext()));
        if (type == S_type.R) {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            post(new Runnable() {
                @Override
                public void run() {
                    setStickerViewSize();
                }
            });
        }
    }

    /**
     * 改变缩放比例
     *
     * @param scaleBa
     */
    public void setScreenScale(final float scaleBa) {
        // Posted so it runs after pending layout work. The value passed is scaleBa divided by the
        // current picture scale: current 2 and scaleBa 1.5 give 0.75, and the same factor is
        // applied to moving stickers.
        handler.post(new Runnable() {
            @Override
            public void run() {
                float scale = 1 / picView.getScale();
                upReview(null);
                picView.changeScale(scale * scaleBa);
                scaleStickerRenderable(scale * scaleBa);
            }

        });
    }

    /**
     * 设置马赛克背景图片
     */
    public void setMosaicBg(Bitmap bm) {
        // A null or recycled bitmap is ignored. Otherwise it becomes the unfiltered mosaic source
        // and is pixelated at size 28, a fraction of 0.028.
        if (bm != null && !bm.isRecycled()) {
            if (mosaicBitmap != null && !mosaicBitmap.isRecycled() && mosaicBitmap != bm) {
                mosaicBitmap = null;
            }
            mosaicBitmap = bm;
            setMosaicOffset(28);
        }
    }

    public void setMosaicOffset(float mosaicSize) {
        // The size becomes a fraction of the image width, e.g. 28 gives 0.028 and 100 gives 0.1.
        // The filter runs asynchronously on mosaicBitmap, so setMosaicBg must have stored a
        // source, and the current mirror matrix is applied too.
        mosaicOffset = mosaicSize / 1000f;
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        filter.setFractionalWidthOfPixel(mosaicOffset);
        filter.setTransform(mMatrix);
        filter.setMix(1f);
        GPUFilter.asyncFilterForFilter(mosaicBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // The result replaces the shown background only if it exists and is not recycled,
                // and bgImage is still present.
                if (bgImage != null) {
                    if (bgBitmap != bitmap && bgBitmap != null && !bgBitmap.isRecycled())
                        bgBitmap = null;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bgBitmap = bitmap;
                        bgImage.setImageBitmap(bgBitmap);
                    }
                }
            }
        });

    }

    public void setMirrorBg() {
        // Rebuilds the matrix from identity each time so rotations never pile up; with yRotate
        // toggling 0, 180, 0, each call flips the mirror state. Only the matrix changes, and the
        // background is refiltered by the next setMosaicOffset or callFilterBitmap.
        mMatrix =
                new float[]
                        {
                                1.0f, 0.0f, 0.0f, 0.0f,
                                0.0f, 1.0f, 0.0f, 0.0f,
                                0.0f, 0.0f, 1.0f, 0.0f,
                                0.0f, 0.0f, 0.0f, 1.0f,
                        };
        yRotate += 180;
        if (yRotate == 360) {
            yRotate = 0;
        }
        android.opengl.Matrix.rotateM(mMatrix, 0, yRotate, 0.0f, 1.0f, 0.0f);
    }

    /**
     * Runs the pixelation filter with the current pixel fraction and mirror matrix to produce the
     * export background, then asks the activity to start sharing once the result arrives.
     */
    public void callFilterBitmap() {
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        if (mosaicOffset == 0) {
            filter.setFractionalWidthOfPixel(0);
        } else {
            filter.setFractionalWidthOfPixel(mosaicOffset);
        }
        filter.setTransform(mMatrix);
        filter.setMix(1f);
        // The result goes to the activity's share step, unless setActivity was never called or
        // dispose has run. A mosaic background is filtered again from its unfiltered source, as
        // setMosaicOffset does, so the mirror is not applied twice.
        GPUFilter.asyncFilterForFilter(mosaicBitmap != null ? mosaicBitmap : bgBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // Stored for getResultBitmap, which draws it in S mode and then drops it, so every
                // export needs a fresh call here first.
                shareBitmap = bitmap;
                if (activity != null)
                    activity.toShareImage();
            }
        });
    }

    /**
     * 生成结果图片
     *
     * @return
     */
    public Bitmap getResultBitmap(int fixedsize) {
        // Builds the export image at width fixedsize with the view's own aspect ratio: a 1080x810
        // view and fixedsize 2048 give 2048x1536. The view must be laid out, since the height is
        // scaled by getHeight over getWidth.
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        FastBitmapDrawable drawable = (FastBitmapDrawable) picView.getDrawable();
        // With no picture it returns an empty fixedsize square instead of compositing.
        if (drawable == null) {
            return Bitmap.createBitmap(fixedsize, fixedsize, Bitmap.Config.ARGB_4444);
        }
        Bitmap bt = drawable.getBitmap();
        Bitmap b = null;
        int width = fixedsize;
        int height = (int) (width * ((float) getHeight() / getWidth()));

        // On each OutOfMemoryError the next try halves the width and height and uses a smaller
        // pixel config. The last try uses width 50 at the same ratio. If every try fails, the
        // method returns null.
        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                width /= 2;
                height /= 2;
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                try {
                    width /= 2;
                    height /= 2;
                    b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    width = 50;
                    height = (int) (width * ((float) getHeight() / getWidth()));
                    try {
                        b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        if (b == null || b.isRecycled()) {
            return null;
        }

        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // including ones given a null paint.
        Canvas c = new Canvas(b);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        c.setDrawFilter(pfd);

        c.drawColor(Color.TRANSPARENT);

        // The background is drawn only in S mode and stretched over the whole output; the filtered
        // share copy is preferred over the plain background when one exists.
        if (type == S_type.S) {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                c.drawBitmap(shareBitmap, null, new Rect(0, 0, width, height), null);
            } else if (bgBitmap != null && !bgBitmap.isRecycled()) {
                c.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
            }
        }
        // The share copy is used only once, so it is dropped after this export.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap = null;
        }

        if (bt != null) {
            // Copies the picture's view matrix and scales it by output width over view width, e.g.
            // 2048 / 1080 ≈ 1.9, so the picture sits where it appeared on screen. Because width
            // shrinks on each memory fallback, the factor follows the size actually allocated.
            Matrix m = picView.getImageViewMatrix();
            Matrix mm = new Matrix();
            mm.set(m);
            float s = (float) width / picView.getWidth();
            mm.postScale(s, s);
            c.drawBitmap(bt, mm, null);
        }
        // The canvas renders its stickers into a separate bitmap that is stretched onto the
        // output. It is recycled on a later Handler turn, after this draw has already used it.
        if (getStickerCount() != 0) {
            final Bitmap stickers = surfaceView.getResultBitmap();
            c.drawBitmap(stickers, new Rect(0, 0, stickers.getWidth(), stickers.getHeight()), new Rect(0, 0, width, height), null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stickers.isRecycled()) {
                        stickers.recycle();
                    }
                }
            });
        }
        // Snap text is drawn last so it lies above the picture and stickers.
        dragSnapView.drawSnapInCanvas(c);
        return b;
    }

    /**
     * 获取带阴影的结果图片
     *
     * @return
     */
    public Bitmap setShadow(Bitmap source, int shadowColor) {
        // Adds a 5 dp shadow frame, makes the result the centre picture and returns it; a null,
        // recycled or zero-radius source comes back unchanged and is set as the picture.
        Bitmap b = shadowfilter(source, shadowColor, ScreenInfoUtil.dip2px(getContext(), 5f));
        if (source != null && !source.isRecycled()) {
            source = null;
        }
        setImageBitmap(b);
        return b;
    }

    /**
     * 获取带边框的结果图片
     *
     * @return
     */
    public Bitmap setBorder(Bitmap source, int color) {
        // Same pattern as setShadow with a 3 dp solid border.
        Bitmap b = borderFilter(source, color, ScreenInfoUtil.dip2px(getContext(), 3));
        if (source != null && !source.isRecycled()) {
            source = null;
        }
        setImageBitmap(b);
        return b;
    }

    /**
     * 获取带渐变边框的结果图片
     *
     * @return
     */
    public Bitmap setGradientBorder(Bitmap source, int[] colors) {
        // Same pattern with a 3 dp gradient border.
        Bitmap b = borderColorsFilter(source, colors, ScreenInfoUtil.dip2px(getContext(), 3));
        if (source != null && !source.isRecycled()) {
            source = null;
        }
        setImageBitmap(b);
        return b;
    }

    /**
     * 生成阴影图片
     *
     * @return
     */
    public Bitmap getShadowBitmap(Bitmap bm) {
        // Draws a blurred alpha mask of bm at alpha 155, then bm itself at the same offset on top,
        // so the picture sits on its soft shadow. extractAlpha reports through offset where the
        // mask lies relative to bm, and that offset sets the canvas size and drawing position. A
        // null or recycled input gives a blank 10x10 placeholder, which also becomes the picture.
        Bitmap resultBitmap = null;
        if (bm != null && !bm.isRecycled()) {
            Paint paint = new Paint();
            paint.setAlpha(155);
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            int offset[] = new int[2];
            Bitmap alphaBitmap = bm.extractAlpha(paint, offset);
            resultBitmap = Bitmap.createBitmap(alphaBitmap.getWidth() - offset[0] * 2, alphaBitmap.getHeight() - offset[1] * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(resultBitmap);
            canvas.drawBitmap(alphaBitmap, -offset[0], -offset[1], paint);
            canvas.drawBitmap(bm, -offset[0], -offset[1], null);
            setImageBitmap(resultBitmap);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            setImageBitmap(bitmap);
            resultBitmap = bitmap;
        }
        return resultBitmap;
    }

    /**
     * 生成阴影
     *
     * @param original 原始图像
     * @return 带阴影图像
     */
    private Bitmap shadowfilter(Bitmap original, int shadowcolor, int radius) {

        // Null, recycled or non-positive radius inputs are returned as they are.
        if (original == null) {
            return original;
        }
        if (original.isRecycled()) {
            return original;
        }
        if (radius <= 0) {
            return original;
        }
        // Keeps the longer side and shrinks the shorter one so that, after insetting by radius on
        // every edge, the picture keeps its aspect ratio. For 1000x800 with radius 10: 820 / 1020
        // ≈ 0.8039, so the height becomes 804; the inset rect is 980x784, which is again 1.25:1.
        int shadowWidth = original.getWidth();
        int shadowHeight = original.getHeight();
        Bitmap shadowBitmap = null;
        if (shadowHeight > shadowWidth) {
            float sideRatio = ((float) (shadowHeight + radius * 2) / (float) (shadowWidth + radius * 2));
            shadowWidth = (int) (shadowHeight / sideRatio + 0.5f);
            try {
                // If ARGB_8888 runs out of memory, ARGB_4444 is tried; a second failure is not
                // caught.
                shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(shadowBitmap);
            Paint paint = new Paint();
            paint.setColor(shadowcolor);
            // The filled rect casts a shadow of the given radius offset by 8 and 7 pixels; the
            // shadow layer is then cleared so the picture drawn over the rect gets none.
            paint.setShadowLayer(radius, 8, 7, shadowcolor);
            Rect rectF = new Rect(radius, radius, shadowWidth - radius, shadowHeight - radius);
            canvas.drawRect(new Rect(rectF), paint);
            paint.setShadowLayer(0, 0, 0, 0);
            canvas.drawBitmap(original, null, rectF, paint);
        } else {
            float sideRatio = ((float) (shadowHeight + radius * 2) / (float) (shadowWidth + radius * 2));
            shadowHeight = (int) (shadowWidth * sideRatio + 0.5f);
            try {
                shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(shadowBitmap);
            Paint paint = new Paint();
            paint.setColor(shadowcolor);
            paint.setShadowLayer(radius, 8, 7, shadowcolor);
            Rect rectF = new Rect(radius, radius, shadowWidth - radius, shadowHeight - radius);
            canvas.drawRect(new Rect(rectF), paint);
            paint.setShadowLayer(0, 0, 0, 0);
            canvas.drawBitmap(original, null, rectF, paint);
        }
        return shadowBitmap;
    }


    /**
     * 生成边框
     *
     * @param original 原始图像
     * @return 带边框图像
     */
    private Bitmap borderFilter(Bitmap original, int color, int borderWidth) {

        // Null, recycled or non-positive width inputs are returned as they are.
        if (original == null) {
            return original;
        }
        if (original.isRecycled()) {
            return original;
        }
        if (borderWidth <= 0) {
            return original;
        }
        // The output keeps the original size, so the picture is shrunk into the inset rect rather
        // than cropped: 1000x800 with border 9 draws it at 982x782 inside a frame of the colour.
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap shadowBitmap = null;
        try {
            shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(shadowBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        Rect rectF = new Rect(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        // The same paint is used for the picture, so any alpha in the colour also fades the
        // picture.
        canvas.drawBitmap(original, null, rectF, paint);
        return shadowBitmap;
    }


    /**
     * 生成渐变边框
     *
     * @param original 原始图像
     * @return 带边框图像
     */
    private Bitmap borderColorsFilter(Bitmap original, int[] colors, int borderWidth) {

        if (original == null) {
            return original;
        }
        if (original.isRecycled()) {
            return original;
        }
        if (borderWidth <= 0) {
            return original;
        }
        // Same size and inset rule as borderFilter, but the frame is a diagonal gradient from the
        // top-left to the bottom-right corner with evenly spaced colours, mirrored beyond the
        // ends. LinearGradient needs at least two colours.
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap shadowBitmap = null;
        try {
            shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(shadowBitmap);
        LinearGradient linearGradient = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.MIRROR);
        Paint paint = new Paint();
        paint.setShader(linearGradient);
        Rect rectF = new Rect(0, 0, width, height);
        canvas.drawRect(rectF, paint);

        Rect rectF2 = new Rect(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        // A separate anti-aliased paint keeps the gradient shader off the picture.
        canvas.drawBitmap(original, null, rectF2, paint2);
        return shadowBitmap;
    }

    public void changeDisplayType() {
        // Any display type other than fill switches to fill, and fill switches to fit;
        // resetDisplay reapplies the picture matrix for the new type.
        if (picView != null) {
            if (picView.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN) {
                picView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            } else {
                picView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
            }
            picView.resetDisplay();
        }
    }

    public void centerDisplay() {
        picView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        picView.resetDisplay();
    }

    /**
     * Reports 0 when there is no canvas, so callers can use it before checking the view.
     */
    public int getStickerCount() {
        if (surfaceView != null) {
            return surfaceView.getStickersCount();
        }
        return 0;
    }

    /**
     * Releases references and stops all posted work. The activity is dropped so a late filter
     * result in callFilterBitmap does not call back into it, and text stickers release their own
     * images.
     */
    public void dispose() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap = null;
        }
        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            mosaicBitmap = null;
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap = null;
        }
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap = null;

        }
        if (picView != null) {
            picView.dispose();
        }
        if (activity != null) {
            activity = null;
        }
        if (surfaceView != null && this.getStickerCount() > 0) {
            List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
            if (stickerRenderables != null) {
                for (StickerRenderable stickerRenderable : stickerRenderables) {
                    Sticker sticker = stickerRenderable.getSticker();
                    if (sticker instanceof SmallTextSticker) {
                        ((SmallTextSticker) sticker).releaseImage();
                    } else {
                        Bitmap bitmap = sticker.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap = null;
                        }
                    }
                }
            }
        }
        // Removes every pending Runnable and message, including the 222 redraw loop, before the
        // Handler is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * 添加涂鸦层
     */
    public void addbrushsticker(Bitmap bitmap, float left, float top) {
        // Every image sticker is deselected before the new brush layer is added at (left, top).
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof ImageLockSticker) {
                ((ImageLockSticker) sticker).setIsSelect(false);
            }
        }
        // The brush layer is sized to the bitmap, left unselected, and drawn into a fresh
        // ARGB_8888 copy so the sticker holds its own pixels apart from the caller's bitmap.
        ImageLockSticker imageSticker = new ImageLockSticker(bitmap.getWidth(), bitmap.getHeight());
        imageSticker.setIsSelect(false);
        imageSticker.setName("brush");
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (bitmap != null && !bitmap.isRecycled()) {

            bitmap = null;
        }
        imageSticker.setBitmap(tempBitmap);
        selectedSticker = imageSticker;
        // Only the translation is set, placing the layer at (left, top); scale and rotation stay
        // identity.
        Matrix sm = new Matrix();
        Matrix tm = new Matrix();
        Matrix rm = new Matrix();
        tm.postTranslate(left, top);
        surfaceView.addSticker(imageSticker, sm, tm, rm, true);
        if (surfaceView.getVisibility() != VISIBLE) {
            surfaceView.setVisibility(VISIBLE);
        }
        // Records the lock point in unrotated picture space so the layer can follow later picture
        // gestures.
        upReview(selectedSticker);
        surfaceView.onShow();
        surfaceView.selected();
        // The focus, selection and touch flags are set on a later Handler turn, after the canvas
        // has processed the new sticker.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.invalidate();
                surfaceView.findFocus();
                surfaceView.setSelected(true);
                surfaceView.setTouchResult(true);
            }
        });
    }

    /**
     * Index into the Fibonacci offsets used to stagger round stickers; it cycles from 0 to 8.
     */
    private int indexRound = 0;

    /**
     * 添加贴纸或者涂鸦
     */
    public void addSticker(Bitmap bitmap, String name) {
        try {
            List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
            for (StickerRenderable stickerRenderable : stickerRenderables) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ((ImageLockSticker) sticker).setIsSelect(false);
                }
            }
            ImageLockSticker imageSticker = null;
            if (name.equals("brush")) {
                imageSticker = new ImageLockSticker(bitmap.getWidth(), bitmap.getHeight());
            } else {
                imageSticker = new ImageLockSticker(getWidth());
            }
            imageSticker.setIsSelect(true);
            imageSticker.setName(name);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Initial scale by name: diy 2, brush 0.75, anything else 1.
            float imageStickerScaleSize = 1.0f;
            if (name.equals("diy")) {
                imageStickerScaleSize = 2f;
            } else if (name.equals("brush")) {
                imageStickerScaleSize = 0.75f;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
            imageSticker.setBitmap(tempBitmap);
            selectedSticker = imageSticker;
            Matrix sm = new Matrix();
            Matrix tm = new Matrix();
            Matrix rm = new Matrix();
            rm.postScale(imageStickerScaleSize, imageStickerScaleSize);

            // Places the new sticker at one fifth of the frame on small screens and one third
            // otherwise: a 1080x1080 frame gives (216, 216) or (360, 360).
            if (SysConfig.isMinScreen()) {
                tm.postTranslate((float) getWidth() / 5, (float) getHeight() / 5);
            } else {
                tm.postTranslate((float) getWidth() / 3, (float) getHeight() / 3);
            }

            if (name.equals("brush")) {
                surfaceView.addSticker(imageSticker, sm, tm, rm, true);
            } else {
                surfaceView.addSticker(imageSticker, sm, tm, rm, false);
            }
            if (surfaceView.getVisibility() != VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }
            upReview(selectedSticker);
            surfaceView.onShow();
            surfaceView.selected();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setStickerCopy();
        }

    }

    /**
     * Adds a round sticker, deselecting only the other round stickers, and scales it so its height
     * becomes a third of parentHeight on small screens and a sixth otherwise. Errors are printed
     * and swallowed, and setStickerCopy always runs.
     */
    public void addRoundSticker(Bitmap bitmap) {
        try {
            List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
            for (StickerRenderable stickerRenderable : stickerRenderables) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof RoundSticker) {
                    ((RoundSticker) sticker).setIsSelect(false);
                }
            }
            RoundSticker imageSticker = new RoundSticker(getWidth());
            imageSticker.setIsSelect(true);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            canvas.drawBitmap(bitmap, 0, 0, null);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
            imageSticker.setBitmap(tempBitmap);
            float imageStickerScaleSize = 1.0f;
            if (SysConfig.isMinScreen()) {
                // The cast makes the division floating point: parentHeight 1200 and sticker height
                // 400 give 1200 / 3 / 400 = 1.0, or 0.5 with the sixth.
                imageStickerScaleSize = (float) parentHeight / 3 / imageSticker.getHeight();
            } else {
                imageStickerScaleSize = (float) parentHeight / 6 / imageSticker.getHeight();
            }
            selectedSticker = imageSticker;
            Matrix sm = new Matrix();
            Matrix tm = new Matrix();
            Matrix rm = new Matrix();
            rm.postScale(imageStickerScaleSize, imageStickerScaleSize);

            // 按斐波那契数列错开每个新圆的位置
            if (SysConfig.isMinScreen()) {
                // Index i adds (arr[i], arr[i + 1]) to the base spot, e.g. i = 4 adds (3, 5) and i
                // = 8 adds (21, 34).
                tm.postTranslate((float) getWidth() / 5 + getFeibo()[indexRound], (float) getHeight() / 5 + getFeibo()[indexRound + 1]);
            } else {
                tm.postTranslate((float) getWidth() / 3 + getFeibo()[indexRound], (float) getHeight() / 3 + getFeibo()[indexRound + 1]);
            }

            // Wrapping at 9 keeps indexRound + 1 at most 9, inside the 11-entry array, and every
            // tenth sticker starts the pattern over.
            indexRound++;
            if (indexRound == 9) {
                indexRound = 0;
            }
            surfaceView.addSticker(imageSticker, sm, tm, rm, false);
            if (surfaceView.getVisibility() != VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }
            upReview(selectedSticker);
            surfaceView.onShow();
            surfaceView.selected();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setStickerCopy();
        }

    }

    /**
     * Sets the transform panel to picture or text mode from the sticker list; the last image or
     * text sticker in the list decides, and stickers of neither kind, or an empty list, leave the
     * flag as it was.
     */
    public void setStickerCopy() {
        panel = surfaceView.getImageTransformPanel();
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        if (panel != null) {
            for (StickerRenderable stickerRenderable : stickerRenderables) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    panel.setPicture(true);
                } else if (sticker instanceof SmallTextSticker) {
                    panel.setPicture(false);
                }
            }
        }
    }

    /**
     * 贴图的缩放
     */
    public void scaleStickerRenderable(float m) {
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof ImageLockSticker && ((ImageLockSticker) sticker).isMoving()) {
                Matrix rm = stickerRenderable.newScaleTransform();
                rm.postScale(m, m);
            }
            surfaceView.invalidate();
        }
    }

    /**
     * 贴图的旋转
     */
    public void rotateStickerRenderable(float d) {
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof ImageLockSticker && ((ImageLockSticker) sticker).isMoving()) {
                Matrix rm = stickerRenderable.newRotateTransform();
                rm.postRotate(d);
            }
        }
        surfaceView.invalidate();
    }

    /**
     * 记录当前贴图的lastpoint
     */
    public void startStickerRenderable() {
        // Maps each moving sticker's lock point through the picture's current display matrix and
        // saves it as the last point; it must run at gesture start, before endStickerRenderable
        // compares against it.
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof ImageLockSticker && ((ImageLockSticker) sticker).isMoving()) {
                ImageLockSticker imageLockSticker = (ImageLockSticker) sticker;
                float[] lockPoint = imageLockSticker.getLockPoint();
                picView.getDisplayMatrix().mapPoints(lockPoint);
                imageLockSticker.setLastPoint(lockPoint);
            }
        }
    }

    /**
     * 通过上次的lastpoint和新的lockpoint设置平移
     */
    public void endStickerRenderable() {
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof ImageLockSticker && ((ImageLockSticker) sticker).isMoving()) {
                ImageLockSticker imageLockSticker = (ImageLockSticker) sticker;
                float[] lockPoint = imageLockSticker.getLockPoint();
                float[] lastPoint = imageLockSticker.getLastPoint();
                picView.getDisplayMatrix().mapPoints(lockPoint);
                Matrix rm = stickerRenderable.newPanTransform();
                rm.postTranslate(lockPoint[0] - lastPoint[0], lockPoint[1] - lastPoint[1]);
            }
        }
        surfaceView.invalidate();
    }

    /**
     * 图片逆向平移和放大
     */
    public void upReview(Sticker selected) {

        int surfaceW = getWidth();
        int surfaceH = getHeight();
        // 图片旋转的角度
        float degree = 0;
        float[] values = new float[9];
        picView.getDisplayMatrix().getValues(values);
        float rx = values[Matrix.MSCALE_X];
        float ry = values[Matrix.MSKEW_X];
        double radians = Math.atan2(ry, rx);
        degree = -(float) (radians * (180 / Math.PI));
        float[] rp1 = new float[]{0.0f, 0.0f};
        float[] rp2 = new float[]{0.0f, surfaceH};
        picView.getDisplayMatrix().mapPoints(rp1);
        picView.getDisplayMatrix().mapPoints(rp2);
        float scale = (float) Math.sqrt(Math.pow(rp1[0] - rp2[0], 2.0D) + Math.pow(rp1[1] - rp2[1], 2.0D)) / surfaceH;

        float[] stickerTranslate = new float[]{0.0f, 0.0f};
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();

        // Only the selected sticker gets a new lock point; passing null updates none.
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (selected == sticker && sticker instanceof ImageLockSticker) {
                // The sticker centre is the midpoint of its corners (0, 0) and (width, height)
                // under its pan transform alone.
                float[] boundLocalVertices = new float[]{0.0F, 0.0F, stickerRenderable.width, stickerRenderable.height};
                Matrix tm = stickerRenderable.lastPanTransform();
                tm.mapPoints(boundLocalVertices);
                float imgCenterX = (boundLocalVertices[0] + boundLocalVertices[2]) / 2.0F;
                float imgCenterY = (boundLocalVertices[1] + boundLocalVertices[3]) / 2.0F;
                stickerTranslate[0] = imgCenterX;
                stickerTranslate[1] = imgCenterY;
                float[] pointCenter = new float[]{surfaceW / 2, surfaceH / 2};
                picView.getDisplayMatrix().mapPoints(pointCenter);
                pointCenter[0] -= surfaceW / 2f;
                pointCenter[1] -= surfaceH / 2f;

                // Undoes the picture transform step by step: remove the centre shift, rotate back
                // by 360 − degree, then divide by scale about the centre. With a 1000x1000 view
                // and the picture only scaled 2x about the centre, a sticker centred at (700, 500)
                // stores (600, 500), which maps back to (700, 500) at the next gesture start.
                Matrix matrix = new Matrix();
                matrix.postTranslate(-pointCenter[0], -pointCenter[1]);
                matrix.postRotate(360 - degree, surfaceW / 2f, surfaceH / 2f);
                matrix.postScale(1f / scale, 1f / scale, surfaceW / 2f, surfaceH / 2f);
                matrix.mapPoints(stickerTranslate);
                ImageLockSticker imageSticker = (ImageLockSticker) sticker;
                imageSticker.setLockPoint(stickerTranslate);
            }
        }

    }

    /**
     * 刷新当前文字贴纸的图片和大小
     */
    public void updateWatermarkSticker() {
        // Redraws the remembered text sticker and resizes the canvas's current sticker to match,
        // so the text sticker is expected to be the current one. Without a text sticker it does
        // nothing, and exceptions are printed and swallowed.
        try {
            if (textSticker == null) {
                return;
            }
            textSticker.updateBitmap();
            int newWidth = textSticker.getWidth();
            int newHeight = textSticker.getHeight();
            surfaceView.replaceCurrentStickerSize(newWidth, newHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void editButtonClicked() {
        // Acts as removal of the canvas's current sticker. An image sticker is removed and every
        // remaining image sticker is deselected; a text sticker first releases its image and is
        // forgotten. Any other kind, or null, removes nothing.
        Sticker selected = surfaceView.getCurRemoveSticker();
        if (selected instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker) selected;
            surfaceView.removeCurSelectedSticker();
            selectedSticker = null;
            List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
            for (StickerRenderable stickerRenderable : stickerRenderables) {
                Sticker sticker = stickerRenderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ((ImageLockSticker) sticker).setIsSelect(false);
                }
            }
        } else if (selected instanceof SmallTextSticker) {
            if (selected != null) {
                ((SmallTextSticker) selected).releaseImage();
            }
            textSticker = null;
            surfaceView.removeCurSelectedSticker();
        }
        // Touch handling is reset on a later Handler turn, after the removal, and then garbage
        // collection is requested.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
                invalidate();
            }
        });
        System.gc();
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        // Sets the panel mode from the tapped sticker's kind before any selection changes.
        panel = surfaceView.getImageTransformPanel();
        if (sticker instanceof ImageLockSticker) {
            panel.setPicture(true);
        } else if (sticker instanceof SmallTextSticker) {
            panel.setPicture(false);
        }
        surfaceView.selected();
        if (sticker instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker) sticker;
            // The old selected flag is read before the loop clears all flags; tapping an already
            // selected image sticker deselects everything, and tapping an unselected one makes it
            // the only selected sticker.
            boolean isselect = selectedSticker.isSelect();
            List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
            for (StickerRenderable stickerRenderable : stickerRenderables) {
                Sticker tempSticker = stickerRenderable.getSticker();
                if (tempSticker instanceof ImageLockSticker) {
                    ((ImageLockSticker) tempSticker).setIsSelect(false);
                }
            }
            if (isselect) {
                surfaceView.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(false);
                    }
                });
            } else {
                selectedSticker.setIsSelect(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(true);
                    }
                });
            }
        } else {
            // Non-image stickers only remember a text sticker for later edits and always turn
            // touch handling on.
            if (sticker instanceof SmallTextSticker) {
                textSticker = (SmallTextSticker) sticker;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            });
        }
    }

    @Override
    public void noStickerSelected() {
        // Clears every image sticker's flag and the canvas selection; touch handling is turned off
        // 200 ms later rather than at once.
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            if (stickerRenderable.getSticker() instanceof ImageLockSticker) {
                ((ImageLockSticker) stickerRenderable.getSticker()).setIsSelect(false);
            }
        }
        surfaceView.cancelSelected();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200);
    }

    @Override
    public void onDoubleClicked() {
        // Opens the text editor only when the canvas's current sticker is the remembered text
        // sticker and an activity has been set.
        if (surfaceView != null && textSticker == surfaceView.getCurRemoveSticker()) {
            if (textSticker != null && activity != null) {
                activity.editTextSticker(textSticker.getTextDrawer());
            }
        }
    }

    @Override
    public void onImageDown(Sticker sticker) {
        // Records the pressed image sticker as selected and switches the panel to picture or text
        // mode.
        panel = surfaceView.getImageTransformPanel();
        if (sticker instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker) sticker;
            panel.setPicture(true);
        } else if (sticker instanceof SmallTextSticker) {
            panel.setPicture(false);
        }
    }

    @Override
    public void onStickerUpTouch(Sticker sticker) {
        // When a finger lifts from an image sticker it becomes moving, so later picture gestures
        // carry it along, and its lock point is recomputed on a later Handler turn.
        if (sticker instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker) sticker;
            selectedSticker.setMoving(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upReview(selectedSticker);
                }
            });
        }
    }

    @Override
    public void copySticker() {
        // Copies only while the panel is visible and an image sticker is selected; the copy goes
        // through addSticker with the same bitmap and name, so it lands at the default spot with
        // that name's scale.
        if (panel.isVisible) {
            if (selectedSticker != null) {
                addSticker(selectedSticker.getBitmap(), selectedSticker.getName());
            }
        }
    }

    /**
     * The snap methods below forward to the drag-snap layer that getResultBitmap draws last.
     */
    public void addSnapText(CharSequence text) {
        dragSnapView.addSnapView(text);
    }

    public void removeSelectSnap() {
        dragSnapView.removeSelectSnap();
    }

    public void setSnapAlpha(int alpha) {
        dragSnapView.setSnapAlpha(alpha);
    }

    public void showSnapView() {
        dragSnapView.setVisibility(VISIBLE);
    }

    public void hideSnapView() {
        dragSnapView.setVisibility(GONE);
    }

    public void setSnapListener(DragSnapView.SnapListener snapListener) {
        dragSnapView.setSnapListener(snapListener);
    }

    public TemplateSquareActivity getActivity() {
        return activity;
    }

    /**
     * The activity receives share and text-edit requests; dispose clears it, so those callbacks
     * then do nothing.
     */
    public void setActivity(TemplateSquareActivity activity) {
        this.activity = activity;
    }

    public StickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Replaces the reference only; unlike iniView, it does not start rendering or register the
     * callback.
     */
    public void setSurfaceView(MyStickerCanvasView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public Bitmap getBgBitmap() {
        // Prefers the bitmap inside the view's drawable, which needs to be a BitmapDrawable, and
        // falls back to the field when the view has none.
        BitmapDrawable drawable = (BitmapDrawable) bgImage.getDrawable();
        return drawable != null ? drawable.getBitmap() : bgBitmap;
    }

    public void setOnCenterListener(PicViewTouch.OnCenterListener listener) {
        if (picView != null) {
            picView.setOnCenterListener(listener);
        }
    }

    /**
     * 删除圆
     */
    public void removeRoundSticker() {
        // Round stickers are gathered into a separate list first, so removals never change the
        // list being walked.
        List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
        List<StickerRenderable> stickerRenderablesCopyList = new ArrayList<>();
        for (StickerRenderable stickerRenderable : stickerRenderables) {
            Sticker sticker = stickerRenderable.getSticker();
            if (sticker instanceof RoundSticker) {
                stickerRenderablesCopyList.add(stickerRenderable);
            }
        }
        for (StickerRenderable stickerRenderable : stickerRenderablesCopyList) {
            surfaceView.removeSticker(stickerRenderable);
            surfaceView.setStickerRenderable(null);
            surfaceView.invalidate();
            invalidate();
        }
    }

    public void flipHor() {
        // The flip and rotate calls below pass straight to the picture and do nothing when it is
        // missing.
        if (picView != null) {
            picView.flipHorizontal();
        }
    }

    public void flipVer() {
        if (picView != null) {
            picView.flipVertical();
        }
    }

    public void rotate() {
        if (picView != null) {
            picView.setRotate();
        }
    }

    /**
     * Shown and hidden here by visibility only, not by detaching; hiding uses INVISIBLE, so the
     * mask keeps its layout space.
     */
    public void showMaskView() {
        if (maskView != null) {
            maskView.setVisibility(VISIBLE);
        }
    }

    public void hideMaskView() {
        if (maskView != null) {
            maskView.setVisibility(INVISIBLE);
        }
    }

    public Bitmap getBitmap() {
        // The drawable has to be a FastBitmapDrawable for the cast.
        return picView != null ? ((FastBitmapDrawable) picView.getDrawable()).getBitmap() : null;
    }

    /**
     * Recentres the snap layer on the given height; callers pass the frame height after layout.
     */
    public void setSnapCenter(int height) {
        if (dragSnapView != null) {
            dragSnapView.setCenter(height);
        }
    }

    public View getBaseImageView() {
        return picView;
    }

    public void setPicTouchVisible(int visible) {
        picView.setVisibility(visible);
    }

    public int getPicTouchVisible() {
        return picView.getVisibility();
    }

    /**
     * Builds a fresh table on each call: 0, 1, 1, 2, 3, 5, 8, 13, 21, 34, 55.
     */
    private int[] getFeibo() {
        int arr[] = new int[11];
        arr[0] = 0;
        arr[2] = 1;
        arr[1] = 1;
        for (int i = 3; i < arr.length; i++) {
            arr[i] = arr[i - 1] + arr[i - 2];
        }
        return arr;
    }

    /**
     * 设置父容器的大小
     *
     * @param width
     * @param height
     */
    public void setParentSize(int width, int height) {
        // Only the height is kept; setRatio and addRoundSticker size from it, so this must run
        // before them.
        parentHeight = height;
    }

    /**
     * @param padHeight 可操作区域高度
     */
    public void autoMove(int padHeight) {
        // Shifts every sticker down by getHeight() / 2 − padHeight in integer pixels (height 1000
        // and pad 300 give +200), then clamps vertically using where the sticker's local point (0,
        // 0) lands under its pan transform.
        if (surfaceView.getStickersCount() > 0) {
            List<StickerRenderable> stickerRenderables = surfaceView.getStickers();
            for (StickerRenderable stickerRenderable : stickerRenderables) {
                Sticker sticker = stickerRenderable.getSticker();
                float[] centerPoint = new float[]{0f, 0f};
                stickerRenderable.lastPanTransform().postTranslate(0, getHeight() / 2 - padHeight);
                stickerRenderable.lastPanTransform().mapPoints(centerPoint);
                // Above the top edge it is pushed down by that overshoot; if the point is closer
                // to the bottom than the sticker's height, it is pulled up so the height fits: y
                // 900, height 250 and frame 1000 move it up 150 to 750.
                if (centerPoint[1] < 0) {
                    stickerRenderable.lastPanTransform().postTranslate(0, Math.abs(centerPoint[1]));
                } else if (getHeight() - centerPoint[1] < sticker.getHeight()) {
                    stickerRenderable.lastPanTransform().postTranslate(0, -(sticker.getHeight() - (getHeight() - centerPoint[1])));
                }
            }
            surfaceView.invalidate();
        }
    }


}
