/*
 * Runs a photo brush screen where the user paints strokes over a picture with one of three brush
 * families, then exports or returns the result. The picture comes from a shared image, a "uri"
 * extra, or, in template mode (istem), a bitmap handed over through
 * TemplateSquareActivity.brushBitmap. onCreate reads the intent and wires the views, and onResume
 * loads the picture once. onCropFinish then stores it, writes a copy to BitmapIoCache under
 * cacheFileName, and gives it to the DissolveBrushView. Undo, back, reset and export all reload
 * that cached, unbrushed copy. The isShareed flag decides when onResume loads and when the share
 * button works.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import club.magicphoto.squarequicknew.R;

import com.flurry.android.FlurryAgent;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.brushcanvas.BaseBrushManager;
import mobi.alriro.brushcanvas.BaseBrushRes;
import mobi.alriro.brushcanvas.BrushRes;
import mobi.alriro.brushcanvas.DissolveBrushView;
import mobi.alriro.brushcanvas.OuterGlowBrushManager;
import mobi.alriro.brushcanvas.ShapeBrushManager;
import mobi.alriro.brushcanvas.ShapeBrushRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.widget.BrushSelectBar;
import mobi.alriro.squarequick.widget.BrushSizeAdjustBar;
import mobi.alriro.squarequick.widget.ImageLockSticker;

public class BrushActivity extends FragmentActivityTemplate {

    /**
     * The brush family whose selection bar was last shown. showSelectColorBar compares against it
     * to decide whether to jump back to that family's first brush, and nowSelected holds the index
     * inside it.
     */
    private WBManager nowManager;
    private int nowSelected;

    private BaseBrushManager baseBrushManager;
    private OuterGlowBrushManager outerGlowBrushManager;
    private ShapeBrushManager shapeBrushManager;

    private View btnBase;
    private ImageView btnBaseImage;
    private View btnOuterGlow;
    private ImageView btnOuterGlowImage;
    private View btnShape;
    private ImageView btnShapeImage;

    private BrushSelectBar selectBar;
    private FrameLayout colorSelectTool;
    private BrushSizeAdjustBar sizeAdjustBar;

    private DissolveBrushView brushView;

    /**
     * The photo being brushed. It is replaced and recycled in onCropFinish and recycled again in
     * onDestroy. In template mode it is the same object as TemplateSquareActivity.brushBitmap, so
     * recycling it also recycles that field's bitmap.
     */
    private Bitmap srcBitmap;
    /**
     * Set once onCropFinish has run, so later onResume calls take the cache branch instead of
     * decoding imageUri again.
     */
    private boolean isCropedImage;
    /**
     * Sticker canvas sized to match the brush view. It ignores touches until testdown2 adds the
     * brushed cut-out to it as a sticker.
     */
    private MyStickerCanvasView surfaceView;
    private Uri imageUri;
    private Handler handler = new Handler();

    private ImageView undoImage;
    private ImageView deleteImage;
    private ImageView backImage;
    ImageView showimg;

    /**
     * Starts true so the first onResume loads the picture; onResume then clears it. The share
     * button only acts while it is false, and showShareFragment(Uri, boolean) sets it back to true
     * so the next onResume runs again.
     */
    private boolean isShareed = true;

    private boolean istem = false;//直接返回bitmap
    /**
     * Static, so the bitmap built by testdown2 or testdown3 is still reachable after this activity
     * finishes.
     */
    public static Bitmap result;
    /**
     * Cache key for the unbrushed photo. Every undo, back, reset and export step decodes a fresh
     * copy from it.
     */
    public static final String cacheFileName = "brush_cache_a.png";

    /**
     * Picks one of two intent modes and then always builds the views. finish() does not end
     * onCreate early, so iniView still runs even when a shared intent had no image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    //取图失败
                    Toast.makeText(this, mobi.alriro.lib.rate.R.string.warning_no_image, Toast.LENGTH_LONG).show();

                    finish();
                }
            }
        } else if (intent!=null) {
            String uristr = intent.getStringExtra("uri");
            // Template mode takes the bitmap by reference from a static field, so it can be
            // non-null here without any decoding.
            istem = intent.getBooleanExtra("istem",false);
            if (istem){
                srcBitmap = TemplateSquareActivity.brushBitmap;
            }
            if (uristr != null) {
                imageUri = Uri.parse(uristr);
            }

        }

        iniView();
    }

    /**
     * Loads the picture the first time (and again after showShareFragment(Uri, boolean)), choosing
     * between the template bitmap, an async decode of imageUri, or a reload from the cache.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isShareed) {
            return;
        }

        if (istem&&srcBitmap!=null){
            // The 500 ms delay gives the progress dialog and layout a chance to appear before the
            // canvas receives the template bitmap.
            showProcessDialog();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onCropFinish(srcBitmap);
                }
            }, 500);
        }else if (!isCropedImage && imageUri != null) {

            showProcessDialog();
            // The quality value from SysConfig is handed to the cropper, which decodes imageUri
            // and reports the bitmap to onCropFinish.
            int imageQuality = SysConfig.getImageQuality();

            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, imageQuality, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(final Bitmap bmp) {
                    onCropFinish(bmp);
                }
            });
        } else {
            // Reached when a picture was already loaded, such as on a return from ShareActivity.
            // If the photo was recycled meanwhile, it is decoded again from the cache.
            if (srcBitmap == null || srcBitmap.isRecycled()) {
                KLog.e();
                srcBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
            }
        }

        // Cleared before the delayed layout step so a second onResume does not reload until
        // isShareed is set again.
        isShareed = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After one second the brush view has been measured. Its own LayoutParams object
                // gets the measured pixel size and is then set on surfaceView as well, so both
                // views share one params instance with the same fixed size.
                ViewGroup.LayoutParams params = brushView.getLayoutParams();
                params.height = brushView.getHeight();
                params.width = brushView.getWidth();
                surfaceView.setLayoutParams(params);
            }
        }, 1000);


    }

    /**
     * Installs a newly loaded photo. When the template path passes srcBitmap itself, the identity
     * check keeps that bitmap from being recycled before it is reused.
     */
    private void onCropFinish(final Bitmap bmp) {
        if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bmp) {
            KLog.e();
            srcBitmap.recycle();
            srcBitmap = null;
        }
        srcBitmap = bmp;

        // The cache write runs off the main thread, and the progress dialog is closed only after
        // the write finishes. Undo or reset before then may find no cached copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapIoCache.putRGB(cacheFileName, bmp);
                dismissProcessDialog();
            }
        }).start();

        isCropedImage = true;
        brushView.setBitmap(srcBitmap);
        // The canvas draws only the strokes; the photo shows under it, at the canvas's place.
        showimg.setImageBitmap(brushView.getSrcBitmap());
        // showimg receives the very same LayoutParams object as brushView, so it overlays the
        // canvas exactly.
        showimg.setLayoutParams(brushView.getLayoutParams());
    }

    /**
     * Looks up every view, attaches the listeners, and selects the shape family as the starting
     * brush. The brush size and the undo, back and delete icons are set up at the end.
     */
    private void iniView() {
        brushView = (DissolveBrushView) findViewById(R.id.dissolve_brush);
        showimg = (ImageView) findViewById(R.id.showimg);
        surfaceView = (MyStickerCanvasView) findViewById(R.id.surface_view);
        surfaceView.invalidate();
        surfaceView.startRender();
        // The sticker canvas renders from the start but ignores touches until a sticker is added
        // in testdown2.
        surfaceView.setTouchResult(false);

        colorSelectTool = (FrameLayout) findViewById(R.id.color_select_tool);
        sizeAdjustBar = (BrushSizeAdjustBar) findViewById(R.id.brush_size_adjust);
        sizeAdjustBar.setListener(new BrushSizeAdjustBar.BrushSizeChangeListener() {
            @Override
            public void onChangeSize(int size) {
                brushView.setBrushSize(size);
            }
        });

        // The three managers are shared singletons. onDestroy releases the shape resources'
        // bitmaps inside the shared instance.
        baseBrushManager = BaseBrushManager.getSingletManager(this);
        outerGlowBrushManager = OuterGlowBrushManager.getSingletManager(this);
        shapeBrushManager = ShapeBrushManager.getSingletManager(this);

        BaseBrushRes brushRes = baseBrushManager.getRes(0);
        brushView.setSelectBrushRes(brushRes);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        // Ignored until onResume has run its loading step; after that, each tap exports again,
        // since showShareFragment() leaves the flag unchanged.
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isShareed) {
                    toShareFolderImage();
                }
            }
        });

        TextView logTxt = (TextView) findViewById(R.id.app_logo_txt);
        logTxt.setTypeface(SquareQuickApplication.TextFont);
        logTxt.setVisibility(View.VISIBLE);
        logTxt.setText(R.string.applog);

        // One map is reused by all three buttons. Each tap overwrites the single "brush" key
        // before logging, so each event carries only the family just chosen.
        final Map<String,String> brushTag = new HashMap<>();
        btnBase = findViewById(R.id.base_brush_btn);
        btnBaseImage = (ImageView) findViewById(R.id.base_brush_img);
        btnBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBrushBtn(btnBase, btnBaseImage);
                showSelectColorBar(baseBrushManager);
                brushTag.put("brush","baseImage");
                FlurryAgent.logEvent(BrushActivity.class.getSimpleName(),brushTag);
            }
        });

        btnOuterGlow = findViewById(R.id.outer_glow_brush_btn);
        btnOuterGlowImage = (ImageView) findViewById(R.id.outer_glow_brush_img);
        btnOuterGlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBrushBtn(btnOuterGlow, btnOuterGlowImage);
                showSelectColorBar(outerGlowBrushManager);
                brushTag.put("brush","outerGlow");
                FlurryAgent.logEvent(BrushActivity.class.getSimpleName(),brushTag);
            }
        });

        btnShape = findViewById(R.id.shape_brush_btn);
        btnShapeImage = (ImageView) findViewById(R.id.shape_brush_img);
        btnShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBrushBtn(btnShape, btnShapeImage);
                showSelectColorBar(shapeBrushManager);
                brushTag.put("brush","shape");
                FlurryAgent.logEvent(BrushActivity.class.getSimpleName(),brushTag);
            }
        });

        backImage = (ImageView) findViewById(R.id.back_image);
        // Hands backHistory a fresh decoded copy of the unbrushed photo. If the cache yields
        // nothing, that step is skipped, but both icon states are still refreshed.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cached = BitmapIoCache.getBitmapFromRGB(cacheFileName);
                if (cached != null && !cached.isRecycled()) {
                    brushView.backHistory(cached);
                }
                isCanvasData();
                isCanvasRemoveData();
            }
        });
        undoImage = (ImageView) findViewById(R.id.undo_image);
        findViewById(R.id.undo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the back button, but calls removeHistory with the cached photo.
                Bitmap cached = BitmapIoCache.getBitmapFromRGB(cacheFileName);
                if (cached != null && !cached.isRecycled()) {
                    brushView.removeHistory(cached);
                }
                isCanvasData();
                isCanvasRemoveData();
            }
        });

        findViewById(R.id.resetting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the unbrushed photo back on the canvas and empties its history, so neither
                // undo nor back has anything left to step through.
                Bitmap cached = BitmapIoCache.getBitmapFromRGB(cacheFileName);
                brushView.setBitmap(cached);
                brushView.invalidate();
                brushView.clearHistory();
                isCanvasData();
                isCanvasRemoveData();
            }
        });

        View view = findViewById(R.id.testdown);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "testdown" view builds the brushed cut-out through testdown2.
                testdown2();
            }
        });

        deleteImage = (ImageView) findViewById(R.id.delete_image);
        // The shape brush is selected at start. nowManager is still null here, so
        // showSelectColorBar also switches the canvas to the first shape brush.
        btnShape.setSelected(true);
        showSelectColorBar(shapeBrushManager);
        brushTag.put("brush","shape");
        FlurryAgent.logEvent(BrushActivity.class.getSimpleName(), brushTag);

        // Initial stroke width of 10 dp, converted to pixels for this screen; the size bar changes
        // it later.
        brushView.setBrushSize(ScreenInfoUtil.dip2px(this, 10));
        brushView.setClickListener(new DissolveBrushView.ClickListener() {
            @Override
            public void onDown() {
                //触摸屏幕时
                if (brushView.isFillShowImage()) {

                    //隐藏界面
                    if (sizeAdjustBar != null) {
                        sizeAdjustBar.setVisibility(View.GONE);
                    }

                    if (selectBar != null) {
                        colorSelectTool.removeAllViews();
                        colorSelectTool.setVisibility(View.GONE);
                        selectBar = null;
                    }

                }
            }

            @Override
            public void onUp() {
                //手指抬起时刷新按钮状态
                isCanvasData();
                isCanvasRemoveData();
            }
        });
        brushView.setBottomEmployHeight(ScreenInfoUtil.dip2px(this, 130));
        // Sets the icon states for an empty canvas before any stroke is drawn.
        isCanvasData();
        isCanvasRemoveData();
    }

    /**
     * Photo width when a usable photo is loaded, else the brush view's on-screen width; getHeight
     * works the same way for height.
     */
    private int getWidth(){
        if (srcBitmap != null && !srcBitmap.isRecycled()){
            return  srcBitmap.getWidth();
        }else {
            return brushView.getWidth();
        }
    }

    private int getHeight(){
        if (srcBitmap != null && !srcBitmap.isRecycled()){
            return  srcBitmap.getHeight();
        }else {
            return brushView.getHeight();
        }
    }


    /**
     * Renders the brush result onto a fresh cached copy at SysConfig.MIDDLE and stores it in the
     * static result before finishing with RESULT_OK. If rendering throws, result keeps its earlier
     * value. If the cache is empty, nothing happens at all.
     */
    private void testdown3(){
        Bitmap cached = BitmapIoCache.getBitmapFromRGB(cacheFileName);
        if (cached != null && !cached.isRecycled()) {
            try {
                result = brushView.getResultBitmap(cached, SysConfig.MIDDLE, false);
            }catch (Exception e){
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            if (cached!=null&&!cached.isRecycled()){
                cached.recycle();
            }
            finish();
        }
    }



    /**
     * Renders onto a blank transparent bitmap of the photo's size, then adds the result as a
     * sticker of getWidth() by getHeight() with three identity matrices.
     */
    private void testdown() {
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        result = brushView.getResultBitmap(bitmap, SysConfig.MIDDLE, false);
        KLog.e( srcBitmap.getWidth());
        KLog.e( srcBitmap.getHeight());
        KLog.e( getWidth());
        KLog.e( getHeight());
        ImageLockSticker sticker = new ImageLockSticker(getWidth(), getHeight());
        sticker.setIsSelect(true);
        sticker.setBitmap(this.result);
        Matrix matrix = new Matrix();
        Matrix matrix1 = new Matrix();
        Matrix matrix2 = new Matrix();
        this.surfaceView.addSticker(sticker,matrix,matrix1,matrix2,true);
        this.surfaceView.setVisibility(View.VISIBLE);
        this.surfaceView.onShow();
        this.surfaceView.selected();
        this.surfaceView.setTouchResult(true);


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

    private float getscale(){
        return srcBitmap.getWidth() / getWidth();
    }

    /**
     * Extracts the painted area from the canvas into the static result. A null result finishes
     * with no result set. In template mode the bitmap goes back to the caller; otherwise it is
     * placed on the sticker canvas.
     */
    private void testdown2() {

        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        result = brushView.getbrushbitmap(bitmap,brushView.getWidth());
        if (result==null){
            finish();
            return;
        }

        int[] end = new int[2];
        brushView.getLocationInWindow(end);
        // brushView.scale and minx/miny describe how the view maps the photo and where the painted
        // area starts. They are used below as the sticker's scale and offset, or sent back as
        // "topx"/"topy".
        float scale = brushView.scale;
        KLog.e("距上边距"+ end[1]);
        KLog.e("scale====="+scale);
        if (istem){
            Intent intent = new Intent();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap travels to the caller as PNG bytes in the "bitmap" extra. PNG is
            // lossless, so the quality argument of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
            intent.putExtra("bitmap",byteArrayOutputStream.toByteArray());
            intent.putExtra("topx",brushView.minx);
            intent.putExtra("topy",brushView.miny);
            setResult(RESULT_OK,intent);
            finish();
        }else {
            ImageLockSticker sticker = new ImageLockSticker(result.getWidth(), result.getHeight());
            sticker.setIsSelect(true);
            sticker.setBitmap(result);
            Matrix matrix = new Matrix();
            Matrix matrix1 = new Matrix();
            Matrix matrix2 = new Matrix();

            // The first matrix stays identity. matrix2 carries the view scale and matrix1 the
            // offset (minx, miny), so the sticker lands over the painted area.
            matrix2.postScale(scale,scale);
            KLog.e("scale============"+brushView.scale);
            matrix1.postTranslate(brushView.minx,brushView.miny);
            this.surfaceView.addSticker(sticker, matrix, matrix1, matrix2, true);
            this.surfaceView.setVisibility(View.VISIBLE);
            this.surfaceView.onShow();
            this.surfaceView.selected();
            this.surfaceView.setTouchResult(true);

            // Posted to run on a later pass of the main loop, after the sticker has been added,
            // and repeats the selection and touch setup then.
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
    }

    /**
     * When the canvas has no strokes, undo and delete show fixed images instead of their state
     * selectors.
     */
    private void isCanvasData() {
        if (brushView.isNoBrush()) {
            undoImage.setImageResource(R.drawable.img_brush_return_pressed);
            deleteImage.setImageResource(R.drawable.img_brush_delete_pressed);
        }else {
            undoImage.setImageResource(R.drawable.btn_brush_back_selector);
            deleteImage.setImageResource(R.drawable.btn_brush_delete_selector);
        }

    }

    /**
     * When isCanRemoveBrush is true, the back icon becomes a fixed image; otherwise it uses its
     * selector.
     */
    private void isCanvasRemoveData() {
        if (brushView.isCanRemoveBrush()) {
            backImage.setImageResource(R.drawable.img_brush_return_pressed_back);
        }else {
            backImage.setImageResource(R.drawable.btn_brush_back_selector_back);
        }

    }

    /**
     * Raises the chosen icon to a 12 dp top margin and marks its button selected. The other two
     * icons drop to 20 dp and are deselected. Each image must sit in a FrameLayout, or the casts
     * throw.
     */
    private void selectBrushBtn(View v, View image) {
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) image.getLayoutParams();
        layout.topMargin = ScreenInfoUtil.dip2px(this, 12);
        image.setLayoutParams(layout);
        v.setSelected(true);
        if (v != btnBase) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btnBaseImage.getLayoutParams();
            lp.topMargin = ScreenInfoUtil.dip2px(this, 20);
            btnBaseImage.setLayoutParams(lp);
            btnBase.setSelected(false);
        }
        if (v != btnOuterGlow) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btnOuterGlowImage.getLayoutParams();
            lp.topMargin = ScreenInfoUtil.dip2px(this, 20);
            btnOuterGlowImage.setLayoutParams(lp);
            btnOuterGlow.setSelected(false);
        }
        if (v != btnShape) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btnShapeImage.getLayoutParams();
            lp.topMargin = ScreenInfoUtil.dip2px(this, 20);
            btnShapeImage.setLayoutParams(lp);
            btnShape.setSelected(false);
        }
    }

    /**
     * Builds a new selection bar on every call. It jumps to the family's first brush only when the
     * family changes. For example, if shape brush 3 was picked, tapping shape again keeps brush 3
     * highlighted, while tapping base switches to base brush 0.
     */
    private void showSelectColorBar(final WBManager manager) {
        colorSelectTool.removeAllViews();
        selectBar = new BrushSelectBar(this, manager);

        if(manager != nowManager){
            nowManager = manager;
            nowSelected = 0;
            //切换图标时，去第一个笔刷
            brushView.setSelectBrushRes((BrushRes) nowManager.getRes(0));
        }

        selectBar.setSelectedListener(new BrushSelectBar.SelectedListener() {
            @Override
            public void onSelected(int pos) {
                // The listener captures this call's manager, so a tap always picks from the family
                // the bar was built for.
                brushView.setSelectBrushRes((BrushRes) manager.getRes(pos));
                nowSelected = pos;
                nowManager = manager;
            }
        });
        colorSelectTool.addView(selectBar);
        colorSelectTool.setVisibility(View.VISIBLE);
        selectBar.setSelected(nowSelected);

        // The shape family hides the size bar, and the other two families show it.
        if (manager == shapeBrushManager) {
            sizeAdjustBar.setVisibility(View.GONE);
        } else {
            sizeAdjustBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Renders the brushed photo at SysConfig.EXPORT_SIZE from a fresh cached copy and writes it
     * under TemplateSquareActivity.ResultBitmapName before opening the share screen. It returns
     * silently if the cache or the render yields nothing.
     */
    private void toShareFolderImage() {

         Bitmap cached = BitmapIoCache.getBitmapFromRGB(cacheFileName);
        if (cached == null || cached.isRecycled()) {
            return;
        }
        Bitmap bitmap = brushView.getResultBitmap(cached, SysConfig.EXPORT_SIZE, false);
        if (bitmap == null) {
            return;
        }
        BitmapIoCache.putRGB(TemplateSquareActivity.ResultBitmapName, bitmap);

        showShareFragment();
        // The cached copy is recycled only after the exported bitmap has been written to the
        // cache.
        if (!cached.isRecycled()) cached.recycle();

    }

    /**
     * The intent carries no image data, only the "brush" tag.
     */
    public void showShareFragment() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("Activity","brush");
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // In template mode, back leaves at once without the confirmation dialog and without
            // setting a result.
            if (istem)finish();
            else dialogCancel();
        }

        return false;
    }

    /**
     * A non-null uri opens ShareActivity with that uri and sets isShareed, so the next onResume
     * runs its loading step again. The progress dialog is closed in every case.
     */
    public void showShareFragment(Uri uri, boolean isTempUri) {
        if (uri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setData(uri);
            intent.putExtra("save_poolen_flag", isTempUri);
            intent.putExtra("Activity","brush");
            startActivity(intent);
            this.isShareed = true;
        }
        dismissProcessDialog();
    }

    /**
     * Asks for confirmation before leaving. OK finishes with result code 3, and cancel only closes
     * the dialog.
     */
    protected void dialogCancel() {
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setExitTitle(R.string.dialog_message, SquareQuickApplication.TextFont);
        exitDialog.setBtnOkListener(R.string.dialog_ok, SquareQuickApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
                exitDialog.dismiss();
            }
        });
        exitDialog.setBtnCancelListener(R.string.dialog_cancel, SquareQuickApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }
    /**
     * Frees the canvas, the photo, and the shape resources' bitmaps held in the shared
     * ShapeBrushManager singleton.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (brushView != null) {
            brushView.dispose();
        }

        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }

        if (shapeBrushManager != null) {
            for (int i = 0; i < shapeBrushManager.getCount(); i++) {
                BrushRes brushRes = shapeBrushManager.getRes(i);
                if (brushRes instanceof ShapeBrushRes) {
                    ((ShapeBrushRes) brushRes).releaseBitmap();
                }
            }
        }
    }
    /**
     * Makes the ad container visible and asks the default loader to fill it. Any exception is
     * swallowed, which leaves the container visible.
     */
    protected void loadAdmobNormalAd() {

        try {

            FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view);
            adContainer.setVisibility(View.VISIBLE);

            AdLoaderFactory.getDefaultAdLoader().loadAdView(this, adContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } catch (Exception e) {
        }
    }
}
