/*
 * Stacks a background image, a collage grid and a sticker canvas in one frame, and drives how
 * images reach the grid and how the final picture is composed. setPuzzle installs the grid.
 * setImages works out a decode size for each cell and hands off to recursionLayoutImage, which
 * loads one cell at a time and, after the last cell, shows the collage and applies the first
 * padding and background. Padding is stored in layout units and applied by shrinking the collage
 * so the background shows as a border; getResultBitmap repeats that shrink when drawing off
 * screen. Background bitmaps are owned here and recycled when replaced or in onDestroy, and the
 * sticker callbacks clear the selected flag on every ImageLockSticker before marking at most one.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.FlurryAgentListener;
import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.PuzzleExtras;
import mobi.alriro.newsticker.collagelib.SelectedLayout;
import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.newsticker.collagelib.create.LayoutPuzzle;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.squarequick.widget.ImageLockSticker;
import mobi.alriro.squarequick.widget.newbgview.BgImageManagernew;
import mobi.alriro.squarequick.widget.newbgview.BgResType;

/**
 * Also serves as the sticker canvas callback: iniView registers it with the canvas, and the
 * overrides below keep the ImageLockSticker selected flags and the canvas touch result in step.
 */
public class CollageOperationView extends FrameLayout implements StickerStateCallback {
    private IgnoreRecycleImageView bgImageView;
    private CollageView collageView;
    private LayoutPuzzle puzzle;
    /**
     * Owned background bitmap: recycled by recycleBackground, by each blur load before it is
     * replaced, and in onDestroy. getResultBitmap draws it stretched across the output.
     */
    private Bitmap bgBitmap;
    /**
     * Background applied once the first full image load finishes. iniView sets it to the first
     * color entry so that step always has a value.
     */
    private BgImageRes bgImageRes;
    /**
     * True until the first onSizeChanged. After that, setPuzzle and later size changes resize and
     * re-pad instead of recording the initial width.
     */
    private boolean isCreate = true;
    /**
     * Screen width recorded on the first size change. setRatio derives every aspect ratio from it,
     * so calling setRatio before that computes every size from 0.
     */
    private int maxWidth;
    /**
     * Padding in layout units. setAllpadding and getResultBitmap convert it to screen pixels with
     * layout2screen before using it.
     */
    private float relativelyPadding;
    private float relativelyRound;
    /**
     * Images last passed to setImages. setBlurBackground(int) indexes into it, so it must be set
     * before a blur background is chosen.
     */
    private ArrayList<Uri> uriList;

    private DragSnapView dragSnapView;

    private CollageLoadingListener collageLoadingListener;
    private CollageImageLoadingListener collageImageLoadingListener;

    private PuzzleExtras puzzleExtras;
    /**
     * True until recursionLayoutImage first finishes. At that point padding 10 and the stored
     * background are applied once, then the flag is cleared.
     */
    private boolean isCreatePadding = true;
    private BgImageRes curBgImageRes;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * view. Its runnables run after the current layout pass or touch event.
     */
    private Handler handler = new Handler();
    /**
     * Usable height: screen height minus a fixed dp allowance, the ad banner height and, on
     * devices with soft keys, 50dp more.
     */
    private int maxHeight;
    private int margin = 5;

    // 格子图片是否开启了边框阴影
    private boolean isShadow = false;
    private MyStickerCanvasView surfaceView;
    private ImageLockSticker selectedSticker;

    /**
     * Chooses which set of quality multipliers setImages uses for decode sizes.
     */
    private boolean isHighLayoutSize = true;

    public CollageOperationView(Context context) {
        super(context);
        iniView();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Inflates the layout into this frame, then looks up the children by id. Every public method
     * assumes these lookups succeeded.
     */
    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_operation, this,true);

        collageView = (CollageView) findViewById(R.id.collage_view);

        bgImageView = (IgnoreRecycleImageView) findViewById(R.id.bg_image);
        surfaceView = (MyStickerCanvasView) findViewById(R.id.surface_view);
        // The sticker canvas starts rendering and receives callbacks before any sticker exists, so
        // the overrides below can run from the start.
        surfaceView.startRender();
        surfaceView.setStickerCallBack(this);
        surfaceView.setVisibility(VISIBLE);

        // Picks the first color entry as the default background. It is applied only when
        // recursionLayoutImage first finishes, not here.
        bgImageRes = (BgImageRes) BgImageManagernew.getInstance(getContext(), false).getRes(0, BgResType.COLOR);

        // A listener whose logEvent does nothing, so events the collage reports are discarded.
        collageView.setFlurryAgentListener(new FlurryAgentListener() {
            @Override
            public void logEvent(String pageType, Map<String, String> map) {

            }
        });

        dragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);
    }

    /**
     * 设置拼图信息
     */
    public void setPuzzle(LayoutPuzzle puzzle) {
        // The collage stays hidden until recursionLayoutImage has loaded every cell and makes it
        // visible again.
        this.puzzle = puzzle;
        collageView.setVisibility(INVISIBLE);
        collageView.setLayoutPuzzle(puzzle);
        puzzleExtras = puzzle.getPuzzleExtras();

        // Only after the first size change: this view is sized to the screen, and the background
        // and collage are made square at the screen width. Padding is reapplied 200ms later, after
        // the new sizes have been laid out.
        if (!isCreate) {
            CollageConfig cf = CollageConfig.getSingleton();
            FrameLayout.LayoutParams laParams = (LayoutParams) getLayoutParams();
            laParams.width = (int) cf.getScreenWidth();
            laParams.height = (int) cf.getScreenHeight();

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
            lParams.width = (int) cf.getScreenWidth();
            lParams.height = (int) cf.getScreenWidth();

            lParams = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            lParams.width = (int) cf.getScreenWidth();
            lParams.height = (int) cf.getScreenWidth();
            requestLayout();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAllpadding(relativelyPadding);
                }
            }, 200);
        }
        // Reapplies a non-zero corner rounding held by the collage so relativelyRound matches the
        // new grid.
        if (collageView.getLayoutRoundScale() != 0) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }

    /**
     * On the first call this records maxWidth and sizes the frame to the screen. On later calls it
     * posts setAllpadding so the collage is refit once the background has its new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: on a 1920px screen where 190dp converts to 570px, with a 150px ad height and
        // soft keys adding 150px, maxHeight is 1920 - 570 - 150 - 150 = 1050.
        int bannerAdHeight = (int) getResources().getDimension(mobi.alriro.newsticker.R.dimen.ad_height);
        int softKeysHeight = ScreenInfoUtil.HasSoftKeys(getContext()) ? ScreenInfoUtil.dip2px(getContext(), 50) : 0;

        if (SysConfig.isMinScreen()) {
            maxHeight = ScreenInfoUtil.screenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 153) - bannerAdHeight;
        } else {
            maxHeight = ScreenInfoUtil.screenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 190) - bannerAdHeight;
        }

        maxHeight -= softKeysHeight;
        if (isCreate) {
            CollageConfig cf = CollageConfig.getSingleton();
            maxWidth = (int) cf.getScreenWidth();
            FrameLayout.LayoutParams laParams = (LayoutParams) getLayoutParams();
            laParams.width = (int) cf.getScreenWidth();
            laParams.height = (int) cf.getScreenHeight();
            // Changing the params triggers another layout. If the size then changes again, the
            // call takes the else branch because isCreate is already false.
            setLayoutParams(laParams);
            isCreate = false;
        } else {
            // The background takes this size in the same layout pass: fit the collage to it after.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setAllpadding(relativelyPadding);
                }
            });
        }
    }

    /**
     * 设置背景, 资源文件
     *
     * @param resId
     */
    @SuppressWarnings("deprecation")
    public void setBgBitmap(int resId) {

        // The decoded bitmap becomes owned by this view and is recycled when the background is
        // next replaced.
        Bitmap bitmap = BitmapUtil.getImageFromResourceFile(getResources(), resId);
        setBgBitmap(bitmap);
    }

    /**
     * 设置背景, assert资源文件名
     */
    @SuppressWarnings("deprecation")
    public void setBgBitmap(String fileName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), fileName);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it retries once through the overload taking 2. A second
            // OutOfMemoryError is not caught and propagates to the caller.
            bitmap = BitmapUtil.getImageFromAssetsFile(getResources(), fileName, 2);
        }

        setBgBitmap(bitmap);
    }

    /**
     * Recycles the previous owned background before taking the new one. The passed bitmap becomes
     * owned, so callers must not use it after it is replaced or after onDestroy.
     */
    public void setBgBitmap(Bitmap bitmap) {
        recycleBackground();
        bgImageView.setImageBitmap(bitmap);
        bgBitmap = bitmap;
    }

    public Bitmap getBgBitmap() {
        // Prefers the bitmap the image view currently shows and falls back to the field. This
        // assumes the view's drawable, if any, is a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) bgImageView.getDrawable();
        if (drawable != null)
            return drawable.getBitmap();
        return bgBitmap;
    }

    /**
     * 旋转当前选中格子
     */
    public void rotationSelectLayout() {
        collageView.rotationLayout();
    }

    /**
     * 水平翻转当前选中格子
     */
    public void flipHorizontal() {
        collageView.flipHorizontal();
    }

    /**
     * 垂直翻转当前选中格子
     */
    public void flipVertical() {
        collageView.flipVertical();
    }

    /**
     * 缩小图片
     */
    public void imageZoomOut() {
        collageView.imageZoomOut();
    }

    /**
     * 放大图片
     */
    public void imageZoomIn() {
        collageView.imageZoomIn();
    }

    public boolean isCreatePadding() {
        return isCreatePadding;
    }

    public void setIsCreatePadding(boolean flag) {
        isCreatePadding = flag;
    }

    /**
     * 设置选中格子图片
     *
     * @param bitmap
     * @param uri
     */
    public void setSelectedLayoutImage(Bitmap bitmap, Uri uri) {
        // Does nothing if no cell is selected. Otherwise it stores the bitmap together with its
        // source uri in that cell.
        SelectedLayout layout = collageView.getSelectedLayout();
        if (layout != null) {
            ImageLayout selectedImageLayout = layout.getSelectedImageLayout();
            if (selectedImageLayout != null) {
                selectedImageLayout.setImageBitmap(bitmap);
                selectedImageLayout.setOriImageUri(uri);
            }
        }
    }

    /**
     * 设置选择条目改变监听器
     *
     * @param listener
     */
    public void setSelectedEditListener(CollageView.SelectedEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    /**
     * Each cell's bitmap is detached from its layout before being recycled, so the layout no
     * longer holds a recycled bitmap. The background and curBgImageRes are released too.
     */
    public void onDestroy() {
        if (puzzle != null) {
            List<ImageLayout> layouts = puzzle.getImageLayouts();
            for (ImageLayout layout : layouts) {
                Bitmap bitmap = layout.getmBitmap();
                layout.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        recycleBackground();
        curBgImageRes = null;
    }

    /**
     * Resizes the background and this frame to an aspect ratio of maxWidth. Example with maxWidth
     * 1080: INS_11 gives 1080x1080, INS_45 864x1080, the 2:3 case 720x1080, COVER 1080x399
     * (1080*315/851 = 399.7, truncated), the half-height case 1080x540 and the 9:16 case 1080x607.
     */
    public void setRatio(ScaleRes.ScaleType scaleType) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        FrameLayout.LayoutParams laParams = (LayoutParams) getLayoutParams();

        switch (scaleType) {
            case INS_11:
                layoutParams.height = maxWidth;
                layoutParams.width = maxWidth;
                laParams.height = maxWidth;
                laParams.width = maxWidth;
                break;
            case INS_45:
                layoutParams.height = maxWidth;
                layoutParams.width = (int) (maxWidth * 4.0f / 5.0f);
                laParams.height = maxWidth;
                laParams.width = (int) (maxWidth * 4.0f / 5.0f);

                break;
            case PINTEREST:
                layoutParams.height = maxWidth;
                layoutParams.width = (int) (maxWidth * 2.0f / 3.0f);
                laParams.height = maxWidth;
                laParams.width = (int) (maxWidth * 2.0f / 3.0f);

                break;
            case COVER:
                layoutParams.height = (int) (maxWidth * 315.0f / 851.0f);
                layoutParams.width = maxWidth;
                laParams.height = (int) (maxWidth * 315.0f / 851.0f);
                laParams.width = maxWidth;

                break;
            case TWITTER:
                layoutParams.height = maxWidth / 2;
                layoutParams.width = maxWidth;
                laParams.height = maxWidth / 2;
                laParams.width = maxWidth;

                break;
            case YOUTUBE:
                layoutParams.height = (int) (maxWidth * 9.0f / 16.0f);
                layoutParams.width = maxWidth;
                laParams.height = (int) (maxWidth * 9.0f / 16.0f);
                laParams.width = maxWidth;
                break;
        }

        // The scale factors are the target background size over the collage's current size plus
        // padding on both sides. They are computed before requestLayout, so they use the collage's
        // current size.
        collageView.scalingToY(layoutParams.height / (collageView.getHeight() + collageView.getPaddingLayout() * 2));
        collageView.scalingToX(layoutParams.width / (collageView.getWidth() + collageView.getPaddingLayout() * 2));
        requestLayout();
    }

    /**
     * 添加贴纸
     */
    public void addSticker(Bitmap bitmap, String resType) {
        try {
            // Clears every existing mark first, so the new sticker is the only one marked
            // selected.
            for (StickerRenderable renderable : surfaceView.getStickers()) {
                Sticker sticker = renderable.getSticker();
                if (sticker instanceof ImageLockSticker) {
                    ((ImageLockSticker) sticker).setIsSelect(false);
                }
            }

            ImageLockSticker imageLockSticker = new ImageLockSticker(getWidth());
            imageLockSticker.setIsSelect(true);
            imageLockSticker.setName(resType);

            // Copies the pixels into a new ARGB_8888 bitmap drawn with anti-alias and bitmap
            // filtering, so the sticker holds its own bitmap.
            Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            PaintFlagsDrawFilter pfilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfilter);
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
            imageLockSticker.setBitmap(b);

            float scale;
            // The "diy" type is drawn at twice its size. Other types are scaled so their height is
            // a quarter of the screen width, or width/2.5 on small screens. Example: screen width
            // 1080 and sticker height 270 give 1080/4/270 = 1.0, or 432/270 = 1.6 on a small
            // screen.
            if (resType.equals("diy")) {
                scale = 2.0f;
            } else {
                if (SysConfig.isMinScreen()) {
                    scale = (ScreenInfoUtil.screenWidth(getContext()) / 2.5f) / imageLockSticker.getHeight();
                } else {
                    scale = (ScreenInfoUtil.screenWidth(getContext()) / 4f) / imageLockSticker.getHeight();
                }
            }

            selectedSticker = imageLockSticker;
            Matrix rotateMatrix = new Matrix();
            Matrix panMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            // The initial position is a third of the view's width and height in from the top left,
            // or a fifth on small screens.
            if (SysConfig.isMinScreen()) {
                panMatrix.postTranslate(getWidth() / 5.0f, getHeight() / 5.0f);
            } else {
                panMatrix.postTranslate(getWidth() / 3.0f, getHeight() / 3.0f);
            }

            surfaceView.addSticker(imageLockSticker, rotateMatrix, panMatrix, scaleMatrix, false);

            if (surfaceView.getVisibility() != VISIBLE)
                surfaceView.setVisibility(VISIBLE);

            surfaceView.onShow();
            surfaceView.selected();

            // Focus, selection and the touch result are set on the next handler turn, after the
            // canvas has processed the add.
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
        }
    }

    /**
     * Composes background, collage and stickers into a new bitmap. The result may be smaller than
     * requested, so callers should read its size rather than assume width and height.
     */
    public Bitmap getResultBitmap(int width, int height) {
        Bitmap resultBitmap = null;

        try {
            // Each OutOfMemoryError halves both sides, and the last two tries switch to ARGB_4444.
            // Example: 2048x2048 falls back to 1024x1024, then 512x512 and 256x256 in 4444. If all
            // four fail, the method returns null.
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e1) {
            try {
                width = width / 2;
                height = height / 2;
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                try {
                    width = width / 2;
                    height = height / 2;
                    resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    try {
                        width = width / 2;
                        height = height / 2;
                        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
        if (resultBitmap == null)
            return null;

        Canvas canvas = new Canvas(resultBitmap);
        PaintFlagsDrawFilter pfilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfilter);
        canvas.drawColor(Color.TRANSPARENT);

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            // The background is stretched to fill the whole output, whatever its own aspect ratio.
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
        }

        float layoutPadding = collageView.getPaddingLayout();
        float screenWidth = bgImageView.getWidth();
        float screenHeight = bgImageView.getHeight();

        // The collage is shrunk about the center so the background shows as a border of the
        // padding converted to screen pixels, as setAllpadding does on screen.
        float scaleX = (screenWidth - 2 * CollageConfig.getSingleton().layout2screen(relativelyPadding)) / screenWidth;
        float scaleY = (screenHeight - 2 * CollageConfig.getSingleton().layout2screen(relativelyPadding)) / screenHeight;

        canvas.save();
        canvas.scale(scaleX, scaleY, resultBitmap.getWidth() / 2f, resultBitmap.getHeight() / 2f);
        // The collage draws itself at the output size inside the scaled canvas state, and restore
        // undoes the scale before stickers are drawn.
        collageView.getResultBitmap(canvas, width, height);
        canvas.restore();

        //stickers
        if (getStickerCount() != 0) {
            // The sticker layer is stretched over the whole output. Its bitmap is recycled on a
            // later handler turn rather than right after drawing.
            final Bitmap stickers = surfaceView.getResultBitmap();
            canvas.drawBitmap(stickers, new Rect(0, 0, stickers.getWidth(), stickers.getHeight()),
                    new Rect(0, 0, width, height), null);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stickers.isRecycled()) {
                        stickers.recycle();
                    }
                }
            });
        }

        return resultBitmap;
    }

    public int getStickerCount() {
        if (surfaceView != null) {
            return surfaceView.getStickersCount();
        }

        return 0;
    }

    /**
     * 设置所有格子的padding
     *
     * @param dis
     */
    public void setAllpadding(float dis) {
        relativelyPadding = dis;

        CollageConfig cf = CollageConfig.getSingleton();
        if (isUseCollagePadding) {
            collageView.setAllpadding(dis);
        }

        // Example: background 1080x1080, layout2screen(10) = 20 and collage 1080x1080 give a scale
        // of 1040 / 1080 = 0.963 on both axes.
        float bgX = bgImageView.getWidth() - cf.layout2screen(dis) * 2;
        float bgY = bgImageView.getHeight() - cf.layout2screen(dis) * 2;
        float collageX = collageView.getWidth();
        float collageY = collageView.getHeight();

        float xScale = bgX / collageX;
        float yScale = bgY / collageY;

        collageView.scalingToX(xScale);
        collageView.scalingToY(yScale);
        requestLayout();
    }

    /**
     * 设置布局内格子之间的circle
     *
     * @param dis
     */
    public void setLayoutRound(float dis) {
        collageView.setLayoutRound(dis);
        relativelyRound = dis;
    }

    /**
     * 获取布局内格子的圆角
     *
     * @return
     */
    public float getLayoutRound() {
        return relativelyRound;
    }

    /**
     * 获取布局内格子的padding
     *
     * @return
     */
    public float getPaddingLayout() {
        return relativelyPadding;
    }

    /**
     * 设置背景虚化
     */
    public void setBlurBackground(int num) {
        if (uriList != null && uriList.size() > 0) {
            collageLoadingListener.startLoading();
            AsyncBitmapCrop asyncBitmapCrop = new AsyncBitmapCrop();
            asyncBitmapCrop.setData(getContext(), uriList.get(num), 400);
            asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // If decoding fails, only the loading indicator is ended and the current
                    // background stays.
                    if (bitmap == null || bitmap.isRecycled()) {
                        collageLoadingListener.endLoading();
                        return;
                    }

                    // The old owned background is recycled before the new one is built, so only
                    // one blurred bitmap is held at a time.
                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }

                    Bitmap cropBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 400, 400);
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();

                    int radius = 18;

                    try {
                        // If the blur throws, bgBitmap becomes null and the image view is cleared
                        // at the end of this callback.
                        bgBitmap = FastBlurFilter.blur(cropBitmap, radius, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bgBitmap = null;
                    }

                    if (bgBitmap != null && !bgBitmap.isRecycled()){
                        Canvas c = new Canvas(bgBitmap);
                        // Drawing a translucent white over the blur lightens it so the collage
                        // stands out.
                        c.drawColor(Color.argb(51, 255, 255, 255));
                    }
                    bgImageView.setImageBitmap(bgBitmap);
                    collageLoadingListener.endLoading();
                }
            });

            asyncBitmapCrop.execute();
        }
    }

    /**
     * Same blur pipeline as setBlurBackground(int), using an arbitrary uri. A null uri does
     * nothing, including not starting the loading indicator.
     */
    public void setBlurBackground(Uri uri) {
        if (uri != null) {
            collageLoadingListener.startLoading();
            AsyncBitmapCrop asyncBitmapCrop = new AsyncBitmapCrop();
            asyncBitmapCrop.setData(getContext(), uri, 400);

            asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        collageLoadingListener.endLoading();
                        return;
                    }

                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }

                    Bitmap cropBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 400, 400);
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();

                    int radius = 18;

                    try {
                        bgBitmap = FastBlurFilter.blur(cropBitmap, radius, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                        bgBitmap = null;
                    }
                    if (bgBitmap != null && !bgBitmap.isRecycled()){
                        Canvas c = new Canvas(bgBitmap);
                        c.drawColor(Color.argb(51, 255, 255, 255));
                    }
                    bgImageView.setImageBitmap(bgBitmap);
                    collageLoadingListener.endLoading();
                }
            });
            asyncBitmapCrop.execute();
        }
    }

    private void recycleBackground() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * The blur choice is made by comparing the resource name with the localized "blur" string, and
     * it uses the first image. If no images are set, setBlurBackground does nothing and the
     * previous background stays.
     */
    public void setBackground(final BgImageRes bgImageRes) {
        this.bgImageRes = bgImageRes;
        curBgImageRes = bgImageRes;
        if (bgImageRes.getName().equals(getResources().getString(R.string.blur))) {
            setBlurBackground(0);
        } else {
            setBgBitmap(bgImageRes.getLocalImageBitmap());
        }
    }

    public LayoutPuzzle getPuzzle() {
        return puzzle;
    }

    public void setIsHighLayoutSize(boolean flg) {
        isHighLayoutSize = flg;
    }

    public void hideStickerView() {
        if (getStickerCount() > 0) {
            Animation anima = AnimationUtils.loadAnimation(getContext(), R.anim.hide_bar_anim);
            surfaceView.clearAnimation();
            surfaceView.setAnimation(anima);
            surfaceView.setVisibility(INVISIBLE);
        }
    }

    public void showStickerView() {
        surfaceView.setVisibility(VISIBLE);
    }

    /**
     * Read by setAllpadding. When false, padding changes only rescale the collage and leave the
     * cell spacing untouched.
     */
    public boolean isUseCollagePadding = true;

    /**
     * Zeroes the inner spacing but keeps relativelyPadding, so useCollagePadding can restore the
     * last value.
     */
    public void nonuseCollagePadding() {
        isUseCollagePadding = false;
        collageView.setAllpadding(0);
        requestLayout();
        collageView.requestLayout();
    }

    public void useCollagePadding(){
        isUseCollagePadding = true;
        collageView.setAllpadding(relativelyPadding);
        requestLayout();
        collageView.requestLayout();
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        collageLoadingListener = listener;
    }

    public void setCollageImageLoadingListener(CollageImageLoadingListener listener) {
        collageImageLoadingListener = listener;
    }

    /**
     * 设置选中格子的颜色
     *
     * @param color
     */
    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    /**
     * 取消选中格子
     */
    public void cancelSelectLayout() {
        collageView.cancelSelectLayout();
    }

    /**
     * 获取当前选择的格子
     * @return
     */
    public SelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * 设置图片
     *
     * @param uris
     */
    public void setImages(ArrayList<Uri> uris) {
        this.uriList = uris;

        if (collageImageLoadingListener != null) {
            collageImageLoadingListener.startCollageImageLoad();
        }

        if (collageLoadingListener != null) {
            collageLoadingListener.startLoading();
        }

        // 设置是否是虚化的背景
        if (puzzleExtras != null) {
            if (puzzleExtras.isBlurBackground()) {
                int blurBgNum = puzzleExtras.getBlurImageNumber();
                blurBgNum = blurBgNum - 1;
                if (blurBgNum >= 0 && blurBgNum < uris.size()) {
                    final AsyncBitmapCrop asyncBitmapCrop = new AsyncBitmapCrop();
                    asyncBitmapCrop.setData(getContext(), uris.get(blurBgNum), 300);
                    asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            if (bitmap == null || bitmap.isRecycled())
                                return;

                            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }

                            Bitmap cropBitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300);
                            if (bitmap != null && !bitmap.isRecycled())
                                bitmap.recycle();

                            int radius = 16;

                            bgBitmap = FastBlurFilter.blur(cropBitmap, radius, true);

                            bgImageView.setImageBitmap(bgBitmap);
                        }
                    });
                    asyncBitmapCrop.execute();
                }
            }
        }

        // Sums the longer side of each cell rectangle, so the decode budget below can be shared in
        // proportion to cell size.
        float sum = 0;
        RectF rectF = new RectF();
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            layout.getLocationRect(rectF);
            sum += Math.max(rectF.width(), rectF.height());
        }

        int imageQuality;

        // Example with a base quality of 1000: three cells give round(700); a large-memory device
        // raises that to 1120. With isHighLayoutSize false, four cells give 650, and 910 on a
        // large-memory device.
        if (isHighLayoutSize) {
            if (puzzle.getImageLayouts().size() <= 3) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.7f);
            } else if (puzzle.getImageLayouts().size() == 4) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.85f);
            } else {
                imageQuality = SysConfig.getCollageImageQuality();
            }
            if (SquareQuickApplication.isMiddleMemoryDevice) {
                imageQuality = (int) (imageQuality * 1.2f);
            } else if (SquareQuickApplication.islargeMemoryDevice) {
                imageQuality = (int) (imageQuality * 1.6f);
            }
        } else {
            if (puzzle.getImageLayouts().size() <= 3) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.55f);
            } else if (puzzle.getImageLayouts().size() == 4) {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.65f);
            } else {
                imageQuality = Math.round(SysConfig.getCollageImageQuality() * 0.75f);
            }

            if (SquareQuickApplication.isMiddleMemoryDevice) {
                imageQuality = (int) (imageQuality * 1f);
            } else if (SquareQuickApplication.islargeMemoryDevice) {
                imageQuality = (int) (imageQuality * 1.4f);
            }
        }

        // Each cell's decode size is its longer side times quality/sum. Example: longer sides 600
        // and 400 with quality 700 give 420 and 280.
        float scale = imageQuality / sum;

        List<Uri> uriList = new ArrayList<>();

        int uriSize = 0;

        for (ImageLayout layout : puzzle.getImageLayouts()) {
            ImageExtras extras = layout.getImageExtras();
            // Image order is 1-based. Cells with order 0 or less take the next value of a running
            // counter that ignores explicit orders. Example: orders 0, 0, 1 map to uris indexes 0,
            // 1 and 0.
            int imgNum = extras.getImageOrder();
            imgNum = imgNum - 1;
            // 没有指定顺序的格子按顺序取下一张图片
            if(imgNum < 0) {
                imgNum = uriSize;
                uriSize++;
            }

            // A cell whose index is outside uris adds no entry, so the list can hold fewer uris
            // than there are cells.
            if (imgNum < uris.size()) {
                uriList.add(uris.get(imgNum));
            }
            layout.getLocationRect(rectF);
            layout.setImageSize((int) (Math.max(rectF.width(), rectF.height()) * scale));
        }
        recursionLayoutImage(0, 0, puzzle.getImageLayouts(), uriList);
    }

    /**
     * Loads one cell per call, and the finish callback of each load starts the next, so decodes
     * never overlap. The uri index wraps to 0 after the last uri. Example: three cells and two
     * uris load uris 0, 1 and 0.
     */
    public void recursionLayoutImage(final int num, final int imageNum, final List<ImageLayout> layouts, final List<Uri> uriList) {
        if (num < layouts.size()) {
            AsyncBitmapCrop asyncBitmapCrop = new AsyncBitmapCrop();
            final ImageLayout layout = layouts.get(num);
            asyncBitmapCrop.setData(getContext(), uriList.get(imageNum), layout.getImageSize());
            asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    ImageExtras extras = layout.getImageExtras();

                    // A failed decode leaves the cell without a new bitmap, but the chain still
                    // moves on to the next cell.
                    if (bitmap != null && extras != null && !bitmap.isRecycled()) {
                        boolean isFlipHorizontal = extras.isFlipHorizontal();
                        if (isFlipHorizontal) {
                            // The flips stored in the cell's extras are applied to the decoded
                            // bitmap before it is placed.
                            bitmap = BitmapUtil.FlipHorizontal(bitmap, true);
                        }

                        boolean isFlipVertical = extras.isFlipVertical();
                        if (isFlipVertical) {
                            bitmap = BitmapUtil.FlipVertical(bitmap, true);
                        }

                        layout.setOriImageUri(uriList.get(imageNum));
                        layout.setImageBitmap(bitmap);

                        System.gc();
                    }

                    int nextImageNum;
                    if (imageNum < uriList.size() - 1) {
                        nextImageNum = imageNum + 1;
                    } else {
                        nextImageNum = 0;
                    }
                    recursionLayoutImage(num + 1, nextImageNum, layouts, uriList);
                }
            });

            asyncBitmapCrop.execute();
        } else {
            collageView.setVisibility(VISIBLE);
            if (isCreatePadding) {
                setAllpadding(10);
                isCreatePadding = false;
                setBackground(bgImageRes);
                curBgImageRes = null;
            }

            if (collageImageLoadingListener != null) {
                collageImageLoadingListener.stopCollageImageLoad();
            }

            if (collageLoadingListener != null) {
                collageLoadingListener.endLoading();
            }
        }
    }

    @Override
    public void onImageDown(Sticker sticker) {

    }

    @Override
    public void stickerSelected(Sticker sticker) {
        if (sticker instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker) sticker;
            final boolean flag = selectedSticker.isSelect();
            for (StickerRenderable renderable : surfaceView.getStickers()) {
                Sticker curSticker = renderable.getSticker();
                if (curSticker instanceof ImageLockSticker) {
                    ((ImageLockSticker) curSticker).setIsSelect(false);
                }
            }
            if (flag) {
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
        }
    }

    @Override
    public void onDoubleClicked() {

    }

    @Override
    public void editButtonClicked() {
        Sticker selected = surfaceView.getCurRemoveSticker();
        if (selected instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker) selected;
            surfaceView.removeCurSelectedSticker();
            selectedSticker = null;

            for (StickerRenderable renderable : surfaceView.getStickers()) {
                Sticker curSticker = renderable.getSticker();
                if (curSticker instanceof ImageLockSticker) {
                    ((ImageLockSticker) curSticker).setIsSelect(false);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
                surfaceView.invalidate();
            }
        });
        System.gc();
    }

    @Override
    public void noStickerSelected() {
        for (StickerRenderable renderable : surfaceView.getStickers()) {
            if (renderable.getSticker() instanceof ImageLockSticker) {
                ((ImageLockSticker) renderable.getSticker()).setIsSelect(false);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200);
    }

    /**
     * Shifts every sticker vertically by half the view height minus touchBottom, then clamps it by
     * the pan transform's origin. Example with height 1000 and touchBottom 700: the shift is -200.
     * An origin that lands at y = -50 is pushed down 50, and one at 900 with sticker height 200 is
     * pulled up 100.
     */
    public void autoMove(int touchBottom) {
        if (surfaceView.getStickersCount() > 0) {
            for (StickerRenderable renderable : surfaceView.getStickers()) {
                Sticker s = renderable.getSticker();
                float location[] = new float[]{0, 0};
                renderable.lastPanTransform().postTranslate(0, getHeight() / 2 - touchBottom);
                renderable.lastPanTransform().mapPoints(location);
                if (location[1] < 0) {
                    renderable.lastPanTransform().postTranslate(0, Math.abs(location[1]));
                } else {
                    // Only the pan translation and the height stored on the sticker are checked,
                    // not the rotate or scale transforms.
                    if (getHeight() - location[1] < s.getHeight()) {
                        renderable.lastPanTransform().postTranslate(0, -((s.getHeight() - (getHeight() - location[1]))));
                    }
                }
            }
        }
    }

    public int selectScaleBtnNum = 0;

    /**
     * Brackets each asynchronous load started here: startLoading when a load begins, and
     * endLoading when it finishes or fails.
     */
    public interface CollageLoadingListener {
        void startLoading();

        void endLoading();
    }
}
