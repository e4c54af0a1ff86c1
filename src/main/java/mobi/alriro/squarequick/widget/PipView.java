/*
 * Builds and exports a square picture-in-picture image with a background, a movable photo cut to a
 * template mask, an optional mirrored copy of the photo, a frame overlay and a layer of image
 * stickers. setPipview sizes and places the photo from the template strategy, and setBlurBgBitmap
 * or setBgPipViewBitmap supply the background. getResultBitmap draws every layer in order into a
 * square bitmap of a requested size. callFilterBitmap filters the background off the calling path
 * and keeps the result in shareBitmap, which the next getResultBitmap draws instead of the
 * background and then recycles. Each sticker callback clears the select flag on every image
 * sticker before setting it on at most one.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import club.magicphoto.squarequicknew.R;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.newsticker.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;
import mobi.alriro.squarequick.activity.PIPActivity;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.imagezoom.ImageViewTouchBaseForPip;
import mobi.alriro.squarequick.resource.manager.TemplateManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.utils.GPUBGImageFilter;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplateStrategy;

/**
 * Registers itself as the sticker canvas callback in initialView, so sticker touches arrive
 * through the overriding methods near the end of the class.
 */
public class PipView extends FrameLayout implements StickerCopyCallBack{

    /**
     * The photo view whose image matrix and mask bitmap getResultBitmap reads to place and cut the
     * photo in the output.
     */
    private PipTouchView pipTouchView;
    private PIPTemplate.TemplateType templateType;
    private ImageView bgPipView;
    private ImageView frameView;

    /**
     * Owned by this view: recycled when a new background replaces it and in dispose.
     */
    private Bitmap bgBitmap;
    private PIPActivity activity;
    /**
     * Last result of setBlurBgBitmap; when no blur is asked for it is the same object as bgBitmap.
     */
    private Bitmap blurBitmap;

    private MyStickerCanvasView stickerCanvasView;
    private int rotate;
    /**
     * Created with the constructing thread's looper, so posted runnables run on that thread after
     * the current message finishes.
     */
    private Handler handler=new Handler();
    /**
     * Holds the extra mirrored photo view, which exists only for the MIRRORFRAME template.
     */
    private FrameLayout mirrorLayout;
    private PipTouchView mirrorPic;
    private Bitmap blendBitmap=null;//filter图片


    /**
     * Last image sticker that was added, touched or selected; copySticker duplicates it.
     */
    private ImageLockSticker selectedSticker;
    private ImageTransformPanel panel;
    private GPUBGImageFilter filter;
    private GPUFilterRes filterRes;
    /**
     * Kept in the range 0 to 360 by toHue and passed to the filter as its hue.
     */
    private float hueOffset;
    /**
     * Kept in the range 0 to 1 by toAlpha and passed to the filter as its mix amount; starts at 1.
     */
    private float alphaOffset=1;
    /**
     * Identity 4x4 matrix in row order, handed to the background filter as its transform.
     */
    float mMatrix[] = {
            1.f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };


    /**
     * Runs during layout inflation and builds the child views before any setter can be called.
     */
    public PipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView();
    }

    public PIPTemplate.TemplateType getTemplateType() {
        return templateType;
    }

    /**
     * Sizes and margins come from the template strategy scaled to viewSize. When the bitmap is
     * null or recycled, only the template type and view size are updated, and the old mirror view
     * stays in place.
     */
    public void setPipview(final Bitmap bitmap, int viewSize, final PIPTemplate.TemplateType templateType) {
        this.templateType = templateType;
        pipTouchView.setViewSize(viewSize);
        if (bitmap != null && !bitmap.isRecycled()) {
            // Width, height and both margins are each asked from the strategy for the same
            // template, all measured against viewSize.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) PIPTemplateStrategy.createWithTemplate(templateType).templateSizeToWidth(viewSize),
                    (int) PIPTemplateStrategy.createWithTemplate(templateType).templateSizeToHeight(viewSize));
            params.topMargin = (int) PIPTemplateStrategy.createWithTemplate(templateType).templateSizeToTop(viewSize);
            params.leftMargin = (int) PIPTemplateStrategy.createWithTemplate(templateType).templateSizeToLeft(viewSize);
            pipTouchView.setLayoutParams(params);
            pipTouchView.setTemplateType(templateType);
            pipTouchView.setImageBitmap(bitmap, pipTouchView.getDisplayMatrix(), 1, 4);
            // The old mirror view is removed on every call with a usable bitmap, so at most one
            // mirror view exists and switching away from MIRRORFRAME leaves none.
            if (mirrorPic != null) {
                mirrorLayout.removeView(mirrorPic);
                mirrorPic=null;
            }
            if (templateType== PIPTemplate.TemplateType.MIRRORFRAME) {
                if (mirrorPic==null){
                    mirrorPic = new PipTouchView(getContext());
                }
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) PIPTemplateStrategy.createWithTemplate(templateType).templateSizeToWidth(viewSize),
                        (int) PIPTemplateStrategy.createWithTemplate(templateType).templateSizeToHeight(viewSize));
                // The mirror view is placed at the mask offsets rather than at the template's top
                // and left margins.
                params2.topMargin = (int) PIPTemplateStrategy.createWithTemplate(templateType).maskYoff(viewSize);
                params2.leftMargin = (int) PIPTemplateStrategy.createWithTemplate(templateType).maskXoff(viewSize);
                mirrorPic.setImageBitmap(setMirrorBitmap(bitmap), pipTouchView.getDisplayMatrix(), 1, 4);
                mirrorLayout.addView(mirrorPic, params2);
            }
        }

    }

    /**
     * Scaling by (1, -1) and then rotating 180 degrees, both about the centre, adds up to a scale
     * of (-1, 1): a left-right flip. For a 100 pixel wide bitmap, a pixel at x = 10 ends up at x =
     * 90 with its y unchanged. The input bitmap is left untouched and a new bitmap is returned;
     * null input gives null.
     */
    public Bitmap setMirrorBitmap(Bitmap b){

        if(b==null){
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(1,-1, b.getWidth()/2, b.getHeight()/2);

        rotate += 180;
        if (rotate == 360) {
            rotate = 0;
        }
        matrix.postRotate(180,b.getWidth()/2, b.getHeight()/2);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }




    private void initialView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view puts the layout's children straight into this FrameLayout, so the
        // findViewById lookups below must come after this call.
        inflater.inflate(R.layout.view_pip, this, true);
        pipTouchView = (PipTouchView) findViewById(R.id.pip_image_view);
        pipTouchView.SetRotationEnable(true);
        bgPipView = (ImageView) findViewById(R.id.bg_image_view);
        frameView = (ImageView) findViewById(R.id.frame_view);
        stickerCanvasView=(MyStickerCanvasView)findViewById(R.id.sticker_view);
        mirrorLayout = (FrameLayout)findViewById(R.id.mirror_layout);
        // Rendering is started and the callback registered before any sticker can be added.
        stickerCanvasView.startRender();
        stickerCanvasView.setStickerCallBack(this);
        stickerCanvasView.setVisibility(VISIBLE);

    }

    /**
     * Adds an image sticker made from a copy of bitmap, selects it, and places it scaled and
     * shifted inside this view. Any exception is printed and swallowed, and setStickerCopy runs
     * either way.
     */
    public void addSticker(Bitmap bitmap, String name) {
        try{
            // Clears the select flag on every existing image sticker so that only the new one ends
            // up selected.
            for (StickerRenderable stickerView : stickerCanvasView.getStickers()) {
                Sticker sticker = stickerView.getSticker();
                if(sticker instanceof ImageLockSticker){
                    ((ImageLockSticker) sticker).setIsSelect(false);
                }
            }
            ImageLockSticker sticker = new ImageLockSticker(getWidth());
            sticker.setIsSelect(true);
            sticker.setName(name);
            // The sticker gets its own ARGB_8888 copy of the pixels, so a later copy made through
            // copySticker does not share a bitmap with its source.
            Bitmap bpic=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap. Config. ARGB_8888);
            Canvas canvas=new Canvas(bpic);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, 0, 0, null);

            if(bitmap != null && bitmap.isRecycled()){
                bitmap.recycle();
            }

            sticker.setBitmap(bpic);
            // The size is set relative to this view's height. For a height of 1000 and a sticker
            // 250 high, the normal scale is 1000 / 4 / 250 = 1.0 and the small-screen scale is
            // 1000 / 2.5 / 250 = 1.6; a sticker named "diy" always gets 2.
            float scaleF = getHeight() / 4.f / sticker.getHeight();
            float scale;
            if (name.equals("diy")){
                scale = 2.f;
            }else {
                scale = SysConfig.isMinScreen() ?
                        (getHeight() / 2.5f / sticker.getHeight()) : scaleF;
            }

            selectedSticker = sticker;
            Matrix matrix=new Matrix();
            Matrix matrix1=new Matrix();
            Matrix matrix2=new Matrix();
            matrix2.postScale(scale,scale);
            // The sticker starts a fifth of the way in on small screens and a third of the way in
            // otherwise, on both axes.
            if (SysConfig.isMinScreen()){
                matrix1.postTranslate(getWidth()/5.f,getHeight()/5.f);
            }else {
                matrix1.postTranslate(getWidth() / 3.f, getHeight() / 3.f);
            }
            stickerCanvasView.addSticker(sticker,matrix,matrix1,matrix2,false);
            if(stickerCanvasView.getVisibility()!= View.VISIBLE){
                stickerCanvasView.setVisibility(View.VISIBLE);
            }

            stickerCanvasView.onShow();
            stickerCanvasView.selected();
            // Focus, selection and touch state are set after the current message, once the new
            // sticker has been added and shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.invalidate();
                    stickerCanvasView.findFocus();
                    stickerCanvasView.setSelected(true);
                    stickerCanvasView.setTouchResult(true);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // In the finally block, so the transform panel is updated even when building the
            // sticker threw.
            setStickerCopy();
        }

    }

    /**
     * If temp is "1", a centre crop of 400x400 (or 200x200 if that fails) is blurred with radius
     * r. Otherwise bitmap is used as it is. Either way the result becomes the background, and
     * this view takes ownership of it.
     */
    public Bitmap setBlurBgBitmap(Bitmap bitmap, String temp,int r) {
        // The previous blur result is recycled first. When it is also the current background,
        // setBgPipViewBitmap then finds it recycled and does not recycle it a second time.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        bgPipView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if ("1".equals(temp)) {
            try {
                Bitmap cropped = BitmapCrop.cropCenterScaleBitmap(bitmap,
                        400, 400);
                // If the 400x400 centre crop gives nothing usable, a 200x200 crop is tried before
                // blurring.
                if (cropped == null || cropped.isRecycled()) {
                    cropped = BitmapCrop.cropCenterScaleBitmap(
                            bitmap, 200, 200);
                }
                if(cropped != null && !cropped.isRecycled()){
                    blurBitmap = FastBlurFilter.blur(cropped,
                            r, true);
                }
            } catch (Exception | OutOfMemoryError error) {
                // On any error or out-of-memory, the background falls back to an unblurred copy
                // sampled down toward half the source width, and the same call is tried once more.
                // If every step fails, blurBitmap stays null and the background is cleared.
                try {
                    blurBitmap = BitmapUtil.sampleMinZoomFromBitmap(
                            bitmap,
                            bitmap.getWidth() / 2);
                } catch (Exception | OutOfMemoryError e) {
                    try {
                        blurBitmap = BitmapUtil.sampleMinZoomFromBitmap(
                                bitmap,
                                bitmap.getWidth() / 2);
                    } catch (Exception | OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            // The caller's bitmap is used directly and will be recycled by this view when it is
            // replaced or disposed.
            blurBitmap = bitmap;
        }

        setBgPipViewBitmap(blurBitmap);
        return blurBitmap;
    }

    /**
     * Takes ownership of bitmap: the previous background is recycled before the new one is shown.
     */
    public void setBgPipViewBitmap(Bitmap bitmap) {
        if (this.bgBitmap != null && !this.bgBitmap.isRecycled())
        {
            this.bgBitmap.recycle();
            this.bgBitmap = null;
        }
        this.bgBitmap = bitmap;
        this.bgPipView.setImageBitmap(this.bgBitmap);
    }

    public void setFrameViewBitmap(Bitmap bitmap) {
        this.frameView.setImageBitmap(bitmap);
    }

    public void setBlendBitmap(GPUFilterRes filterRes){

    }

    /**
     * Resets the photo to display type NONE and restores its default placement.
     */
    public void centerDisplay() {
        this.pipTouchView
                .setDisplayType(ImageViewTouchBaseForPip.DisplayType.NONE);
        this.pipTouchView.resetDisplay();
    }

    /**
     * Filtered background from callFilterBitmap; getResultBitmap draws it once and then recycles
     * it.
     */
    private Bitmap shareBitmap;

    /**
     * Draws the layers into a size x size bitmap in this order: background (filtered if
     * available), masked photo, frame, stickers. If the photo has no drawable, or there is no
     * frame drawable, it returns before the later layers and before logging the events.
     */
    public Bitmap getResultBitmap(int size) {

        Paint localPaint = new Paint();
        localPaint.setDither(true);
        localPaint.setAntiAlias(true);
        Bitmap localBitmap = null;
        // Each failed allocation halves the size and falls back to ARGB_4444. For a request of
        // 1080 the tries are 1080, 540, 270 and then 50.
        try {
            localBitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            try {
                size /= 2;
                localBitmap = Bitmap.createBitmap(size, size,
                        Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                try {
                    size /= 2;
                    localBitmap = Bitmap.createBitmap(size, size,
                            Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    size = 50;
                    try {
                        localBitmap = Bitmap.createBitmap(50, 50,
                                Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If every allocation failed, a 10x10 bitmap is still made so a canvas can be built.
        if(localBitmap == null){
            localBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        localCanvas.drawColor(Color.TRANSPARENT);
        // The filtered background wins over the plain one; each is stretched to fill the whole
        // output square.
        if (shareBitmap!=null&&!shareBitmap.isRecycled()){
            localCanvas.drawBitmap(shareBitmap, null,
                    new Rect(0, 0, size, size), null);
        }else if (bgBitmap != null && !this.bgBitmap.isRecycled()) {
            localCanvas.drawBitmap(this.bgBitmap, null,
                    new Rect(0, 0, size, size), null);
        }
        // The filtered bitmap is recycled after a single use, so the next export draws the plain
        // background unless callFilterBitmap runs again.
        if (shareBitmap!=null&&!shareBitmap.isRecycled()){
            shareBitmap.recycle();
            shareBitmap=null;
        }
        // Everything is saved into an offscreen layer. This makes the DST_IN mask below cut only
        // the photo and not the background already drawn.
        int saveCount = localCanvas.saveLayer(0, 0, localCanvas.getWidth(),
                localCanvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The result rectangle of the template at the output size; photo drawing inside the layer
        // is clipped to it.
        RectF localRectF = new RectF(PIPTemplateStrategy
                .createWithTemplate(getTemplateType()).resultX(size),
                PIPTemplateStrategy
                        .createWithTemplate(getTemplateType()).resultY(size),
                PIPTemplateStrategy
                        .createWithTemplate(getTemplateType()).resultWidth(size),
                PIPTemplateStrategy
                        .createWithTemplate(getTemplateType()).resultHeight(size));
        localCanvas.clipRect(localRectF);

        FastBitmapDrawable fastBitmapDrawable = (FastBitmapDrawable) pipTouchView
                .getDrawable();
        // With no photo drawable, the output holds only the background.
        if (fastBitmapDrawable == null) {
            return localBitmap;
        }
        Bitmap photoBitmap = fastBitmapDrawable.getBitmap();
        if (photoBitmap != null) {
            Matrix localMatrix = new Matrix();
            localMatrix.set(pipTouchView.getImageViewMatrix());
            // The factor from on-screen size to output size. For example, an output of 1080 over a
            // photo view 540 wide gives 2.
            float scale = (float) size / pipTouchView.getWidth();
            // The same factor is used for both axes, so the photo keeps its aspect ratio in the
            // output.
            localMatrix.postScale(PIPTemplateStrategy
                            .createWithTemplate(getTemplateType()).templateSizeToWidth(scale),
                    PIPTemplateStrategy.createWithTemplate(getTemplateType()).templateSizeToWidth(scale));

            // Moves the scaled photo to the template's left and top offsets at the output size.
            localMatrix.postTranslate(
                    PIPTemplateStrategy
                            .createWithTemplate(getTemplateType())
                            .templateSizeToLeft(size),
                    PIPTemplateStrategy
                            .createWithTemplate(getTemplateType())
                            .templateSizeToTop(size));

            localCanvas.drawBitmap(photoBitmap, localMatrix, localPaint);
            // With DST_IN, drawing the mask keeps the photo's pixels only where the mask is
            // opaque, scaled by the mask's alpha.
            localPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Bitmap maskBitmap = pipTouchView.getMaskbitmap();
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                RectF maskRect = new RectF(PIPTemplateStrategy.createWithTemplate(getTemplateType())
                        .maskXoff(size), PIPTemplateStrategy.createWithTemplate(getTemplateType())
                        .maskYoff(size), PIPTemplateStrategy.createWithTemplate(getTemplateType())
                        .maskWidth(size), PIPTemplateStrategy.createWithTemplate(getTemplateType())
                        .maskHeight(size));
                localCanvas.drawBitmap(maskBitmap, new Rect(0,0,maskBitmap.getWidth(),maskBitmap.getHeight()), maskRect, localPaint);
            }
            // The transfer mode is cleared so any later drawing with this paint composites
            // normally.
            localPaint.setXfermode(null);
        }
        // Restoring merges the masked photo onto the background and ends the clip, so the frame
        // and stickers below cover the whole square.
        localCanvas.restoreToCount(saveCount);

        BitmapDrawable frameDrawable = (BitmapDrawable) this.frameView
                .getDrawable();
        // Without a frame drawable the stickers are not drawn either.
        if (frameDrawable == null) {
            return localBitmap;
        }
        Bitmap frameBitmap = frameDrawable.getBitmap();
        if (frameBitmap != null) {
            localCanvas.drawBitmap(frameBitmap, null,
                    new Rect(0, 0, size, size), null);
        }

        // The sticker layer is stretched over the whole output square, matching how the frame is
        // drawn.
        if (getStickerCount()!=0){
            final Bitmap  stickers=stickerCanvasView.getResultBitmap();
            Rect msrc =new Rect(0,0,stickers.getWidth(),stickers.getHeight());
            Rect mdst = new Rect(0,0,size,size);
            localCanvas.drawBitmap(stickers,msrc,mdst,null);

            // The sticker bitmap is recycled in a later message, after the drawing above has
            // finished with it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stickers.isRecycled()){
                        stickers.recycle();
                    }
                }
            });

        }

        // Sends the template and background names set through setTemplateName and setBgName;
        // either is null if its setter was never called.
        Map<String,String> templateParams=new HashMap<>();
        templateParams.put("templateName",temName);

        Map<String,String> bgParams=new HashMap<>();
        bgParams.put("bgName",bgName);
        FlurryAgent.logEvent("Moban", templateParams);
        FlurryAgent.logEvent("Bg", bgParams);


        return localBitmap;
    }
    private String temName;
    private String bgName;

    /**
     * Filters the current background with a newly built filter that takes the present hue, mix and
     * blend bitmap, so values from setHue and setLeakAlpha apply from the next call on.
     */
    public void callFilterBitmap(){
        GPUBGImageFilter filter = new GPUBGImageFilter();
        // The blend bitmap is loaded from filterRes only when none is cached or the cached one was
        // recycled.
        if (filterRes!=null &&(blendBitmap == null || blendBitmap.isRecycled())){
            blendBitmap= filterRes.getLocalImageBitmap();
        }

        filter.setPixel(1.f);
        filter.setTransform(mMatrix);
        if (blendBitmap != null && !blendBitmap.isRecycled()){
            filter.setBitmap(blendBitmap);
        }
        filter.setMix(alphaOffset);
        filter.setHue(hueOffset);
        // When filtering completes, the result is kept in shareBitmap for the next getResultBitmap
        // and the activity is told to continue.
        GPUFilter.asyncFilterForFilter(bgBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bm) {

                shareBitmap=bm;

                // Nothing is shared if the activity was never set or was cleared by dispose.
                if (activity != null)
                    activity.toShareFolderImage();

            }
        });
    }

    /**
     * The activity is notified when a filtered background is ready; dispose clears it.
     */
    public void setActivity(PIPActivity activity) {
        this.activity = activity;
    }

    /**
     * Frees the blend and filtered bitmaps; the blend bitmap is reloaded on the next
     * callFilterBitmap.
     */
    public void recycleBitmap() {

        if (blendBitmap!=null && !blendBitmap.isRecycled()){
            blendBitmap.recycle();
            blendBitmap = null;
        }
        if ( shareBitmap != null && ! shareBitmap.isRecycled()){
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * Frees every bitmap this view holds, including each sticker's bitmap, and drops the activity
     * so a filter that finishes later calls nothing on it. The view should not be used to export
     * after this.
     */
    public void dispose() {
        recycleBitmap();
        pipTouchView.dispose();
        if (this.bgBitmap != null && !this.bgBitmap.isRecycled()) {
            this.bgBitmap.recycle();
            this.bgBitmap =null;
        }
        if (stickerCanvasView!=null && getStickerCount()>0){
            List<StickerRenderable> data=stickerCanvasView.getStickers();

            if (data != null) {
                for (StickerRenderable view : data ) {

                    Bitmap smstickerBitmap = view.getSticker().getBitmap();

                    if (smstickerBitmap!= null && !smstickerBitmap.isRecycled()) {

                        smstickerBitmap.recycle();
                    }
                }
            }
        }
        if (activity!=null){
            activity=null;
        }

    }

    @Override
    public void onImageDown(Sticker sticker) {
        panel=stickerCanvasView.getImageTransformPanel();
        if(sticker instanceof ImageLockSticker) {

            selectedSticker = (ImageLockSticker) sticker;
            panel.setPicture(true);
        }else if(sticker instanceof SmallTextSticker) {

            panel.setPicture(false);

        }
    }

    @Override
    public void onStickerUpTouch(Sticker sticker) {

    }

    @Override
    public void stickerSelected(Sticker sticker) {
        panel=stickerCanvasView.getImageTransformPanel();
        boolean isImageSticker=false;
        if (sticker instanceof ImageLockSticker){
            isImageSticker=true;
            panel.setPicture(true);
        }else if (sticker  instanceof SmallTextSticker){
            panel.setPicture(false);
        }
        stickerCanvasView.selected();
        if (isImageSticker) {
            selectedSticker = (ImageLockSticker) sticker;
            // Read before the loop below clears every flag; for example, a second tap on the same
            // sticker sees true here and deselects it.
            boolean wasSelected = selectedSticker.isSelect();
            for (StickerRenderable stickerView : stickerCanvasView.getStickers()) {

                Sticker s = stickerView.getSticker();
                if(s instanceof ImageLockSticker){
                    ((ImageLockSticker) s).setIsSelect(false);
                }
            }
            if (wasSelected) {
                stickerCanvasView.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvasView.setTouchResult(false);
                    }
                });

            } else {
                selectedSticker.setIsSelect(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvasView.setTouchResult(true);
                    }
                });
            }
        }
    }

    @Override
    public void noStickerSelected() {
        // Clears the select flag on every image sticker and cancels the canvas selection.
        for (StickerRenderable stickerView : stickerCanvasView.getStickers()) {
            Sticker sticker = stickerView.getSticker();
            if (sticker  instanceof ImageLockSticker){
                ((ImageLockSticker) stickerView.getSticker()).setIsSelect(false);
            }

        }
       stickerCanvasView.cancelSelected();
        // Touch handling is turned off 200 ms later rather than right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(false);
            }
        }, 200);
    }

    @Override
    public void editButtonClicked() {
        // Removes the current sticker only when it is an image sticker, then clears every image
        // sticker's selection. Touch handling is turned off and the view redrawn in a later
        // message either way.
        Sticker sticker=stickerCanvasView.getCurRemoveSticker();
        if(sticker instanceof ImageLockSticker) {
            selectedSticker = (ImageLockSticker)sticker;
            stickerCanvasView.removeCurSelectedSticker();
            selectedSticker=null;

            for (StickerRenderable stickerView : stickerCanvasView.getStickers()) {
                Sticker s1 = stickerView.getSticker();
                if(s1 instanceof ImageLockSticker) {
                    ((ImageLockSticker) s1).setIsSelect(false);


                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(false);
                invalidate();
            }
        });

        // Asks the runtime for a garbage collection after the sticker bitmap may have been
        // dropped.
        System.gc();
    }

    @Override
    public void onDoubleClicked() {

    }

    @Override
    public void copySticker() {
        if(!panel.isVisible||!(selectedSticker instanceof ImageLockSticker)) return;
        addSticker(selectedSticker.getBitmap(), selectedSticker.getName());
    }

    /**
     * Returns 0 while no sticker canvas exists.
     */
    public int getStickerCount(){
        if (stickerCanvasView!=null){
            return stickerCanvasView.getStickersCount();
        }
        return 0;
    }
    /**
     * The analytics template name is the mask path, except that template types 9 to 12 use fixed
     * names.
     */
    public void setTemplateName(TemplateManager.TemplateRes res){
        temName=res.getMaskPath();
        switch (res.getTemplateType().getType()){
            case 9:
                temName="INSFRAME";
                break;
            case 10:
                temName="PHONEFRAME";
                break;
            case 11:
                temName="SELFIEFRAME";
                break;
            case 12:
                temName="HEARTFRAME";
                break;
        }
    }
    public void setBgName(BgImageRes res){
        bgName=res.getName();
    }

    /**
     * Stores the hue and clamps it through toHue.
     */
    public void setHue(float hue) {
        hueOffset = hue;
        toHue();
    }
    public void toHue() {
        // Out-of-range values are clamped: -5 becomes 0 and 400 becomes 360.
        if (hueOffset < 0) {
            hueOffset = 0f;
        }
        if (hueOffset > 360) {
            hueOffset = 360;
        }
        if (filter == null)
            return;
        filter.setHue(hueOffset);

    }
    /**
     * Stores the blend strength and clamps it through toAlpha.
     */
    public void setLeakAlpha(float alpha) {
        alphaOffset=alpha;

        toAlpha();

    }
    public void toAlpha() {
        // Out-of-range values are clamped to 0 or 1; for example, 1.5 becomes 1.
        if (alphaOffset < 0) {
            alphaOffset = 0f;
        }
        if (alphaOffset > 1) {
            alphaOffset = 1;
        }
        if (filter == null)
            return;
        filter.setMix(alphaOffset);

    }
    /**
     * Puts the transform panel in picture mode when at least one image sticker exists; it never
     * switches the panel back to text mode.
     */
    public void setStickerCopy(){
        panel=stickerCanvasView.getImageTransformPanel();
        List<StickerRenderable> data=stickerCanvasView.getStickers();
        if (panel!=null) {
            for (StickerRenderable renderable : data) {
                if (renderable.getSticker() instanceof ImageLockSticker) {
                    panel.setPicture(true);
                }
            }
        }

    }
}
