/*
 * Runs the photo editing screen. It takes a picture from a share intent or a "uri" extra and crops
 * it once in the background. It then keeps three working copies in BitmapIoCache: the unfiltered
 * base (cacheOriFileName), the filtered image (cacheFileName), and the filtered-plus-adjusted
 * image (cacheFileName2). Each edit rebuilds the shown picture along one chain: base, then GPU
 * filter through setFilter, then colour-matrix and GPU adjustments through FilterTask, then border
 * style through clickStyle, then SizeView. The background (blur, double blur, mosaic, tiled or
 * picked image) is drawn into SizeView separately. The toolbar buttons swap sliding sub-bars into
 * square_tool_bar. The fields srcBitmap, bgBitmap, list, filterType and styleMode are shared by
 * all these paths, so a cache file must be written before the next stage reads it.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import club.magicphoto.squarequicknew.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.AndroidBug5497Workaround;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageLookupFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.BackgroundPutPNGListener;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;
import mobi.alriro.squarequick.AdManager.Ad_BannerManager;
import mobi.alriro.squarequick.My_adjust.Bean_Myadjust;
import mobi.alriro.squarequick.My_adjust.MyAdjustListView;
import mobi.alriro.squarequick.My_adjust.MyadjustAdapter;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.ScaleEditResManager;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.ScaleRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.view.DragSnapView;
import mobi.alriro.squarequick.view.PicViewTouch;
import mobi.alriro.squarequick.view.SeekBarView;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.widget.AdjustBarLayoutFor200;
import mobi.alriro.squarequick.widget.FilpLayout;
import mobi.alriro.squarequick.widget.FilterBarView;
import mobi.alriro.squarequick.widget.FilterListAdapter;
import mobi.alriro.squarequick.widget.ScaleEditAdapter;
import mobi.alriro.squarequick.widget.SnapEditView;
import mobi.alriro.squarequick.widget.SquareScaleEditBar;
import mobi.alriro.squarequick.widget.SquareToolBar;
import mobi.alriro.squarequick.widget.newbgview.BgImageManagernew;
import mobi.alriro.squarequick.widget.newbgview.BgResType;
import mobi.alriro.squarequick.widget.newbgview.BgViewNew;

/**
 * 图片编辑界面
 */
public class TemplateSquareActivity extends FragmentActivityTemplate implements FilterListAdapter.GetCurrentItemPositionListener {

    /**
     * Holds the filtered image. Every filter pass, each flip, mirror and rotate, and the first
     * crop write it. FilterTask reads it as the input for adjustments, and onResume and the mosaic
     * background read it as a fallback.
     */
    public final static String cacheFileName = "square_quick.jpg";
    /**
     * Holds the unfiltered base. The first crop writes it, and flip, mirror and rotate overwrite
     * it, so geometry changes add up. Every GPU filter pass and the filter bar thumbnails start
     * from this file.
     */
    public final static String cacheOriFileName = "ori_square_quick.jpg";
    /**
     * Holds the image after both filter and adjustments. clickStyle reads it to build the styled
     * picture, and the blur background falls back to it when no photo Uri is available.
     */
    public final static String cacheFileName2 = "square_quick2.jpg";
    public final static String BgBitmap = "square_bg.jpg";
    public final static String PHOTO = "photo.jpg";
    /**
     * File name that toShareFolderImage writes the exported bitmap to, just before ShareActivity
     * is opened.
     */
    public final static String ResultBitmapName = "result_square_quick.jpg";
    /**
     * Request code for the gallery pick that supplies a background photo; onActivityResult handles
     * it.
     */
    public final static int SIZE_PICK_IMAGE = 9;
    /**
     * Snapshot of sizeView that getbrush takes for Tem_BrushActivity through this static field. It
     * is set to null when the brush result comes back, when the brush screen is cancelled, and in
     * onDestroy.
     */
    public static Bitmap brushBitmap;
    /**
     * Request code for CropActivity. Its result is not handled in the switch; it is handled after
     * the switch, whenever data is non-null.
     */
    public final static int CROP_RESULT = 0x1000;
    /**
     * Request code for RewardedActivity. The RESULT_OK switch in onActivityResult matches it
     * through the literal case 2, which has the same value.
     */
    public final int Bgad = 2;
    /**
     * Vignette colour passed to GPUImageVignetteFilter in getyunying, with all three channels at
     * 0.
     */
    private float[] mycolors = new float[]{0.0f,0.0f,0.0f};
    /**
     * Vignette centre in normalised image coordinates, so (0.5, 0.5) is the middle of the picture
     * whatever its size.
     */
    PointF pointF = new PointF(0.5f, 0.5f);
    MyAdapterClick myAdapterClick;
    MyAdjustListView adjustbar;
    /**
     * Eleven adjustment beans built by initadjustlist. Code reads them by fixed index 0 to 10, so
     * their order must not change. A null list means no adjustments are kept; setFilter(filter,
     * true) sets it back to null.
     */
    List<Bean_Myadjust> list;
    SizeView sizeView;
    FrameLayout nativeView;
    private LinearLayout square_tool_bar, adjustParent;
    private FilterBarView filterBarView;
    private Bitmap filterOri;
    // 需要编辑的图像
    private Bitmap srcBitmap;
    private SquareToolBar toolBar;
    private ScaleEditResManager resManager;
    private SquareScaleEditBar scaleEditBar;
    private SnapEditView snapEditView;
    private FilpLayout filpLayout;
    private Uri imageUri;
    private FrameLayout toolLayout, rootLayout, content;
    private FrameLayout temp_bar;
    private Uri photoUri;
    private boolean isCropedImage = false;
    /**
     * blurProgress is the live blur slider value (0 to 100); setBlurBackground receives it divided
     * by 100. oldProgress is the last confirmed blur value, and cancel restores it. filterProgress
     * is the filter strength in percent. mosaicProgress is the mosaic offset. selectedBg is the
     * last tapped background position, used to spot a second tap on the same entry.
     */
    private int blurProgress = 50, oldProgress = 50, filterProgress = 100, mosaicProgress = 1, selectedBg = 0;
    /**
     * Double-blur level from 2 to 6. clickAdjust sets it from the slider in steps of 20 points.
     */
    private int blurCount = 2;
    /**
     * Last filter list position, written by getCurrentItemPosition and restored into the filter
     * bar when it is built.
     */
    private int filterPos;

    /**
     * True when the same non-zero filter was tapped twice. The next resourceFilterChanged then
     * opens the strength slider instead of applying the filter again.
     */
    private boolean isAdjustFilter = false;
    private BlurMode blurMode = BlurMode.Blur_0;

    Bitmap bgBitmap;
    private int stickerIndex;
    /**
     * Index into ScaleEditResManager. Position 0 is the one that qiehuanbt toggles against the
     * last other position; the start value is 1.
     */
    private int scalePos = 1;
    private BgViewNew bgbar;
    /**
     * Border style used by clickStyle. The style button steps through StyleMode in declaration
     * order.
     */
    private StyleMode styleMode = StyleMode.noneBorder;
    /**
     * clickStyle mirrors the loaded image through getMirror only when this equals 180.
     */
    private int rotate = 0;
    /**
     * Current GPU filter. It is applied again after every flip, mirror, rotate and crop, so those
     * edits keep the chosen look.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * Main-thread handler. Work from cropping and filtering callbacks is posted here, and delayed
     * flags such as cangobrush and opensticker use it too.
     */
    private Handler handler = new Handler();
    private AdjustBarLayoutFor200 adjustBarLayout;
    /**
     * Set once the user picks any background. It is passed to ShareActivity as "hasbg", and
     * setFilterUnderCrop checks it to decide whether to redraw the blur after a crop.
     */
    private boolean isBghaschange = false;
    /**
     * Currently chosen background resource. It starts as entry 0 of the background home list;
     * setbgblur and setBackground replace it.
     */
    private BgImageRes bgRes;
    private int oldMProgress;
    private String oldres;
    /**
     * Request code for Tem_BrushActivity.
     */
    private final int tobrush = 1111;
    /**
     * Blocks a second brush launch for 2 seconds after one starts, so repeated taps open only one
     * brush screen.
     */
    private boolean cangobrush = true;
    private TextView appLogoTxt;
    private ImageView qiehuanbt;
    private View viewxian;
    /**
     * Last non-zero scale position, or -1 while none has been chosen. qiehuanbt returns to it when
     * leaving position 0.
     */
    private int oldscalePos = -1;
    /**
     * Icons for qiehuanbt: index 0 is shown while scalePos is 0, index 1 for every other position.
     */
    private int[] imgsrc;
    /**
     * Size of the first cropped bitmap, recorded once in onCropFinish. zhenghe uses it when
     * creating a bitmap from the cached image's own size throws; -1 means not yet known.
     */
    private int imgwidth = -1;
    private int imgheight = -1;
    /**
     * Background type whose lock the rewarded screen was asked to remove. hidebglock stores false
     * under its name.
     */
    private BgResType bgtype = BgResType.DESSERT;
    /**
     * True while a bar's slide-out animation runs. The back key and the adjust enter and cancel
     * buttons ignore input during that time.
     */
    public boolean isAnimation = false;

    /**
     * Lookup tables loaded lazily by getsewen from string-array resources. Both zhenghe methods
     * set them back to null after each pass.
     */
    private String[] sewen_red, sewen_green, sewen_blue;
    private InstaTextView instaTextView;
    /**
     * isRotate tells clickStyle to centre the picture again (or resize it in S_type.R mode) after
     * geometry changes. isShareed is set after ShareActivity starts and cleared on resume.
     */
    private boolean isRotate, isShareed, mirrorFlag;
    /**
     * Layout type returned by sizeView.setSquare; it starts at S_type.S. Several buttons switch
     * back to S before they run.
     */
    private SizeView.S_type type = SizeView.S_type.S;
    private View btnShare;

    /**
     * FilterListAdapter calls this with the tapped position. The same non-zero position twice in a
     * row sets isAdjustFilter. Example: 3 then 3 gives true, 3 then 5 gives false, and 0 then 0
     * gives false because position 0 never counts.
     */
    @Override
    public void getCurrentItemPosition(int position) {
        int oldFilterPos = filterPos;
        filterPos = position;
        if (oldFilterPos == filterPos && filterPos != 0) {
            isAdjustFilter = true;// 同一个滤镜
        } else {
            isAdjustFilter = false;
        }
    }

    /**
     * Reads the image Uri, builds the views and starts the ad and analytics calls. Cropping does
     * not happen here; onResume starts it once imageUri is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.main_color);
        setContentView(R.layout.activity_template_square);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share intent must carry an image MIME type. If EXTRA_STREAM is missing, a toast is
        // shown and the activity finishes. Any other launch reads the "uri" string extra instead.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, mobi.alriro.lib.rate.R.string.warning_no_image,
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (intent != null) {
                String imgPath = intent.getStringExtra("uri");
                if (imgPath != null) {
                    imageUri = Uri.parse(imgPath);
                }
            }
        }
        // photoUri starts as the edited photo. A gallery pick in the background bar later replaces
        // it, and from then on blur and mosaic backgrounds come from the picked picture.
        photoUri = imageUri;
        StickerHistory stickerHistory = StickerHistory.getInstance(getApplicationContext());
        if (stickerHistory.getStickerResHistory().size() > 0) {
            stickerIndex = 2;
        } else {
            stickerIndex = 1;
        }
        // iniView must run before loadNativeChart, because that method uses nativeView, which
        // iniView finds.
        iniView();
        try {
            loadNativeChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The analytics call is wrapped in Throwable so that a failure in the analytics library
        // cannot stop the screen from opening.
        try {
            Answers.getInstance().logContentView(new ContentViewEvent().putContentType("Square Activity"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the current canvas and opens the brush screen. noStickerSelected runs before the
     * debounce check, so even a blocked tap clears the sticker selection and the selection frame
     * is not captured in the snapshot.
     */
    private void getbrush() {
        Intent intent = new Intent(this, Tem_BrushActivity.class);
        sizeView.noStickerSelected();

        if (!cangobrush) {
            return;
        }
        if (brushBitmap != null) {
            brushBitmap = null;
        }
        // The snapshot goes into the static brushBitmap rather than the intent, so
        // Tem_BrushActivity reads it from this class.
        brushBitmap = loadBitmapFromView(sizeView);
        startActivityForResult(intent, tobrush);
        cangobrush = false;

        // Clears the debounce after 2000 ms. onDestroy removes this callback together with all
        // other posted work.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cangobrush = true;
            }
        }, 2000);
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of the view's size. The canvas is shifted by minus
     * the scroll offset so the visible part lands at (0, 0). Bitmap.createBitmap throws for a zero
     * width or height, so the view must already be laid out.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    /**
     * Finds the layout views and wires every toolbar button. The listeners rely on resManager,
     * toolBar and sizeView, which are all set before any click can happen.
     */
    private void iniView() {

        nativeView = (FrameLayout) findViewById(R.id.admob_ad);
        content = (FrameLayout) findViewById(R.id.content_layout);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        sizeView = (SizeView) findViewById(R.id.size_view);
        AndroidBug5497Workaround.assistActivity(this);
        temp_bar = (FrameLayout) findViewById(R.id.temp_bar);
        square_tool_bar = (LinearLayout) findViewById(R.id.square_tool_bar);
        toolLayout = (FrameLayout) findViewById(R.id.select_list_layout);
        adjustParent = (LinearLayout) findViewById(R.id.adjust_parent);
        //替换的那个圆
        qiehuanbt = (ImageView) findViewById(R.id.qiehuanbt);
        viewxian = findViewById(R.id.viewxian);
        imgsrc = new int[]{R.drawable.switch_square, R.drawable.switch_full};


        // Toggles between scale position 0 and the last other position. Example: scalePos 3 stores
        // oldscalePos 3 and switches to 0; the next tap returns to 3. If position 0 was picked
        // before any other, oldscalePos falls back to 1.
        qiehuanbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scalePos != 0) {
                    oldscalePos = scalePos;
                }
                if (oldscalePos == -1) {
                    oldscalePos = 1;
                }
                scalePos = scalePos == 0 ? oldscalePos : 0;
                ScaleRes res = resManager.getRes(scalePos);
                // For ORIGINAL, setSquare switches the layout and clickStyle rebuilds the picture.
                // srcBitmap is then reloaded unstyled from cacheFileName2. The height is captured
                // after clickStyle so autoMove can animate from it.
                if (res.getScaleType() == ScaleRes.ScaleType.ORIGINAL) {//原图数据
                    type = sizeView.setSquare();
                    isRotate = false;
                    clickStyle();
                    int oldHeight = sizeView.getHeight();
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap = null;
                    }
                    srcBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                    sizeView.setImageBitmap(srcBitmap);
                    sizeView.autoMove(oldHeight);
                } else {
                    // Any other ratio first leaves S_type.R mode, then resizes. Backgrounds whose
                    // name starts with "P" are tiled by createRepeater to sizeView's size, so they
                    // are rebuilt in a posted runnable after the size change.
                    if (type == SizeView.S_type.R) {
                        sizeView.setSquare();
                        type = SizeView.S_type.S;
                        clickStyle();
                    }
                    int oldHeight = sizeView.getHeight();
                    sizeView.setRatio(res.getScaleType());
                    sizeView.autoMove(oldHeight);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bgRes != null) {
                                if ("P".equals(String.valueOf(bgRes.getName().charAt(0)))) {
                                    setBgFromRes(bgRes);
                                }
                            }
                        }
                    });
                }
                // The icon follows the new scalePos: imgsrc[0] for position 0, otherwise
                // imgsrc[1].
                if (scalePos == 0) {
                    qiehuanbt.setImageResource(imgsrc[0]);
                } else {
                    qiehuanbt.setImageResource(imgsrc[1]);
                }
            }
        });

        toolBar = new SquareToolBar(this);
        temp_bar.addView(toolBar);
        resManager = new ScaleEditResManager(this, true);
        // The first home-list entry is the default background, so bgRes is never null before the
        // user chooses one.
        bgRes = (BgImageRes) BgImageManagernew.getInstance(this, true).getHomeList().get(0);
        toolBar.setAdjustBrushButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbrush();
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Brush"));
            }
        });
        toolBar.setAdjustScaleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setParentSize is posted so it runs after the current click is handled, using
                // content's measured size.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeView.setParentSize(content.getWidth(), content.getHeight());
                    }
                });
                clickScaleEdit();
                qiehuanbt.setVisibility(View.GONE);
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Scale"));
            }
        });
        // The background bar needs the square layout, so S_type.R mode is left first and the style
        // button is enabled again.
        toolBar.setAdjustBgButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.setAllSelectedFalse();
                if (type == SizeView.S_type.R) {
                    sizeView.setSquare();
                    type = SizeView.S_type.S;
                    toolBar.setStyleEnable(true);
                    clickStyle();
                }
                qiehuanbt.setVisibility(View.GONE);
                addbgbar();
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Bg"));
            }
        });

        toolBar.setAdjustButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.setAllSelectedFalse();
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "adjust"));
                addAdjustbar();
            }
        });

        //循环切换边框样式
        toolBar.setAdjustStyleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Style"));
                try {
                    int ordinal = styleMode.ordinal();
                    if (ordinal < StyleMode.values().length - 1) {
                        styleMode = StyleMode.values()[ordinal + 1];
                    } else {
                        styleMode = StyleMode.noneBorder;
                    }
                    isRotate = false;
                    clickStyle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the sticker picker. The chosen stickers come back through StickerSwap statics,
        // which onStart reads once opensticker is true.
        toolBar.setAdjustStickerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "StickerTask"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sizeView.setParentSize(content.getWidth(), content.getHeight());
                    }
                });
                StickerForNew.isshowad = SquareQuickApplication.isIsshowad();
                Intent intent = new Intent(TemplateSquareActivity.this, StickerForNew.class);
                startActivity(intent);
                // opensticker is set 1000 ms after launch rather than at once. onStart runs the
                // sticker import only when the flag is set at that point.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        opensticker = true;
                    }
                }, 1000);

            }
        });


        toolBar.setAdjustSnapButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Snap"));
                clickSnap(null);
            }
        });

        toolBar.setAdjustTextButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Text"));
                clickWatermark();
            }
        });

        // isRotate is set so the next clickStyle centres the cropped picture again. The crop
        // result is handled at the end of onActivityResult.
        toolBar.setAdjustCropButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Crop"));
                isRotate = true;
                Intent intent = new Intent(TemplateSquareActivity.this, CropActivity.class);
                startActivityForResult(intent, CROP_RESULT);
            }
        });


        //水平翻转
        toolBar.setAdjustFlipButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.setFlipSelected(!toolBar.getFlipSelected());
                Bitmap ori = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
                if (ori == null || ori.isRecycled()) {

                } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1f, 1f);
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap = null;
                    }
                    // Bitmap.createBitmap with a non-identity matrix returns a new bitmap, so
                    // recycling ori afterwards leaves srcBitmap usable.
                    srcBitmap = Bitmap.createBitmap(ori, 0, 0, ori.getWidth(), ori.getHeight(), matrix, true);
                    BitmapIoCache.putRGB(cacheFileName, srcBitmap);
                    BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRotate = false;
                            // Passing false keeps the adjustment list, so setFilter reapplies the
                            // current filter and then any adjustments to the flipped base.
                            setFilter(GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, filterType), false);
                        }
                    });

                }
                if (ori != null && !ori.isRecycled()) {
                    ori.recycle();
                    ori = null;
                    System.gc();
                }
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Flip"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //垂直翻转
        toolBar.setAdjustMirrorButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap ori = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
                if (ori == null || ori.isRecycled()) {

                } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale(1f, -1f);
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap = null;
                    }
                    srcBitmap = Bitmap.createBitmap(ori, 0, 0, ori.getWidth(), ori.getHeight(), matrix, true);
                    BitmapIoCache.putRGB(cacheFileName, srcBitmap);
                    BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isRotate = false;

                            setFilter(GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, filterType), false);
                        }
                    });
                }

                if (ori != null && !ori.isRecycled()) {
                    ori.recycle();
                    ori = null;
                    System.gc();
                }
                toolBar.setMirrorSelected(!toolBar.getMirrorSelected());
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Mirror"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //旋转
        toolBar.setAdjustRotateButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //把ori的图片旋转90度
                Bitmap ori = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
                if (ori == null || ori.isRecycled()) {

                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, ori.getWidth() / 2f, ori.getHeight() / 2f);
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap = null;
                    }
                    srcBitmap = Bitmap.createBitmap(ori, 0, 0, ori.getWidth(), ori.getHeight(), matrix, true);
                    BitmapIoCache.putRGB(cacheFileName, srcBitmap);
                    BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isRotate is true so clickStyle centres the swapped dimensions again.
                            // setSnapCenter then gets the new height, which equals the old width.
                            isRotate = true;//旋转90度要重新设置镜像，针对style四种
                            setFilter(GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, filterType), false);
                            sizeView.setSnapCenter(srcBitmap.getHeight());
                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_click", "Rotate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (ori != null && !ori.isRecycled()) {
                    ori.recycle();
                    ori = null;
                    System.gc();
                }
            }
        });

        // After the picture snaps to the centre, the mask view is shown for 500 ms as feedback.
        sizeView.setOnCenterListener(new PicViewTouch.OnCenterListener() {
            @Override
            public void centerListener() {
                if (sizeView != null) {
                    sizeView.showMaskView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sizeView.hideMaskView();
                        }
                    }, 500);
                }
            }
        });

        // Double-tapping existing snap text opens the editor with that text preselected.
        sizeView.setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void doubleClick(TextView textView) {
                clickSnap(textView);
            }

            @Override
            public void removeSnap() {
            }
        });

        // The canvas starts as a square whose side is the screen width.
        sizeView.setLayout(ScreenInfoUtil.screenWidth(this), ScreenInfoUtil.screenWidth(this));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSizeShareImage();
            }
        });
        appLogoTxt = (TextView) findViewById(R.id.app_logo_txt);
        sizeView.setActivity(this);
        // Ripple backgrounds are applied only when SDK_INT is above 21, that is API 22 and later.
        if (Build.VERSION.SDK_INT > 21) {
            findViewById(R.id.btn_back).setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            findViewById(R.id.btn_share).setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }
    }

    /**
     * Sets the switch icon for a ratio position (0 gives imgsrc[0], anything else gives imgsrc[1])
     * and shows the button again after the scale bar closes.
     */
    private void editqiehuanbt(int ratioPos) {
        int pos = ratioPos == 0 ? 0 : 1;
        qiehuanbt.setImageResource(imgsrc[pos]);
        qiehuanbt.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化adjustbar  并定义点击事件
     */
    private void addAdjustbar() {
        // Builds the adjust bar only when none is open, so repeated taps do nothing. The bar takes
        // the place of temp_bar and toolLayout in square_tool_bar. hideMyAdjustbar puts temp_bar,
        // viewxian and toolLayout back in that order.
        qiehuanbt.setVisibility(View.GONE);
        if (adjustbar == null) {
            adjustbar = new MyAdjustListView(this);
            if (myAdapterClick == null) {
                myAdapterClick = new MyAdapterClick();
            }
            if (list == null) {
                initadjustlist();
            }
            adjustbar.setAdapterOnClick(myAdapterClick, list);
            square_tool_bar.removeView(toolLayout);
            square_tool_bar.removeView(temp_bar);
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.Adjust));
            // The bar is added invisible and made visible in a posted runnable. By then it has a
            // measured height, which the slide-up animation starts from.
            adjustbar.setVisibility(View.INVISIBLE);
            square_tool_bar.addView(adjustbar);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    adjustbar.setVisibility(View.VISIBLE);
                    TranslateAnimation ft = new TranslateAnimation(0, 0, adjustbar.getHeight(), 0);
                    ft.setDuration(300);
                    adjustbar.startAnimation(ft);
                }
            });

//            关闭按钮和选颜色作为返回按钮 点击事件
            adjustbar.setCloseview(new MyAdjustListView.Closeview() {
                @Override
                public void close() {
                    try {
                        if (adjustbar.ischooseColor()) {
                            adjustbar.hidechoosecolor();
                        } else {
                            hideMyAdjustbar();
                        }
                    } catch (Exception e) {
                        hideAllToolBar();
                        e.printStackTrace();
                    }

                }
            });

//点击选择颜色的时候
            adjustbar.setChoosecolor(new MyAdjustListView.ChooseColor() {
                @Override
                public void choosered() {
                    AdjustClick(8, list.get(8));
                }

                @Override
                public void choosegreen() {
                    AdjustClick(9, list.get(9));
                }

                @Override
                public void chooseblue() {
                    AdjustClick(10, list.get(10));
                }
            });
        }
    }

    /**
     * 隐藏 myadjustbar
     */
    private void hideMyAdjustbar() {
        // Slides the adjust bar down by its own height, then restores the normal tool bar children
        // and disposes the bar. isAnimation stays true while the slide runs. If the animation
        // setup throws, the same teardown runs at once.
        if (adjustbar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            qiehuanbt.setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            try {
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        0, adjustbar.getHeight());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimation = false;
                        square_tool_bar.removeAllViews();
                        square_tool_bar.addView(temp_bar);
                        square_tool_bar.addView(viewxian);
                        square_tool_bar.addView(toolLayout);
                        if (adjustbar != null) {
                            adjustbar.dispose();
                        }
                        adjustbar = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                adjustbar.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
                isAnimation = false;
                square_tool_bar.removeAllViews();
                square_tool_bar.addView(temp_bar);
                square_tool_bar.addView(viewxian);
                square_tool_bar.addView(toolLayout);
                if (adjustbar != null) {
                    adjustbar.dispose();
                }
                adjustbar = null;
            }
        }
    }

    /**
     * Builds the eleven beans once, in fixed index order; the trailing comments give each index.
     * AdjustClick treats beans whose getMaxprogress() is 200 as centred sliders. When the list
     * already exists, calling this reruns the adjustments through setFilter(), which
     * setFilter(filter, false) relies on after a new filter pass.
     */
    private List<Bean_Myadjust> initadjustlist() {
        if (list == null) {
            list = new ArrayList<>();
            list.add(new Bean_Myadjust(false, R.drawable.btn_brightness_pressed, getString(R.string.adjust_brightness), 200, 0, -1, R.drawable.btn_brightness));//0
            list.add(new Bean_Myadjust(false, R.drawable.btn_contrast_pressed, getString(R.string.adjust_contrast), 200, 0, -1, R.drawable.btn_contrast));//1
            list.add(new Bean_Myadjust(false, R.drawable.btn_warmth_pressed, getString(R.string.adjust_warmth), 200, 0, -1, R.drawable.btn_warmth));//2
            list.add(new Bean_Myadjust(false, R.drawable.btn_saturation_pressed, getString(R.string.adjust_saturation), 200, 0, -1, R.drawable.btn_saturation));//3
            list.add(new Bean_Myadjust(false, R.drawable.btn_adjust_color_selected, getString(R.string.adjust_color), 100, 0, -1, R.drawable.btn_adjust_color));//4点击出现颜色条
            list.add(new Bean_Myadjust(false, R.drawable.btn_highlights_pressed, getString(R.string.adjust_highlights), 200, 0, -1, R.drawable.btn_highlights));//5
            list.add(new Bean_Myadjust(false, R.drawable.btn_sharpen_pressed, getString(R.string.adjust_sharpen), 100, 0, -1, R.drawable.btn_sharpen));//6
            list.add(new Bean_Myadjust(false, R.drawable.btn_vignette_pressed, getString(R.string.adjust_vignette), 100, 0, -1, R.drawable.btn_vignette));//7
            list.add(new Bean_Myadjust(false, R.drawable.adjust_red, getString(R.string.adjust_color), 100, 0, -1, R.drawable.adjust_redchange));//8
            list.add(new Bean_Myadjust(false, R.drawable.adjust_green, getString(R.string.adjust_color), 100, 0, -1, R.drawable.adjust_greenchange));//9
            list.add(new Bean_Myadjust(false, R.drawable.adjust_blue, getString(R.string.adjust_color), 100, 0, -1, R.drawable.adjust_bluechange));//10
        } else {

            setFilter();
        }
        return list;

    }

    /**
     * Dropping the list discards every adjustment value. setFilter() then does nothing until
     * addAdjustbar builds a fresh default list.
     */
    private void resetadjustlist() {
        list = null;
    }

    /**
     * myadjustbar 点击事件
     * 参数 pos 位置    Bean_Myadjust 显示的东西
     */
    public void AdjustClick(final int pos, final Bean_Myadjust bean) {

        // Position 4 only opens the RGB colour chooser. Every other position opens one slider, and
        // only while no slider is already open.
        Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("adjust_click", bean.getName()));
        if (pos == 4) {
            adjustbar.showchoosecolor();
        } else {
            if (adjustBarLayout == null) {
                adjustBarLayout = new AdjustBarLayoutFor200(TemplateSquareActivity.this);
                adjustBarLayout.setVisibility(View.INVISIBLE);
                adjustParent.addView(adjustBarLayout);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adjustBarLayout != null) {
                            adjustBarLayout.setVisibility(View.VISIBLE);
                            adjustBarLayout.clearAnimation();
                            TranslateAnimation animation = new TranslateAnimation(0, 0,
                                    adjustBarLayout.getHeight(),
                                    0);
                            animation.setDuration(300);
                            adjustBarLayout.startAnimation(animation);
                        }
                    }
                }, 10);
                //根据maxprogress 和progress条 来判断几个事
                if (bean.getMaxprogress() == 200) {
                    adjustBarLayout.setRightdian(true);
                } else {
                    adjustBarLayout.setRightdian(false);
                }
                if (bean.getProgress() == -1) {
                    adjustBarLayout.setProgress(bean.getChushi());
                    adjustBarLayout.initTextProgress(0);
                } else {
                    if (bean.getMaxprogress() == 200) {
                        adjustBarLayout.initTextProgress(bean.getProgress());
                        adjustBarLayout.setProgress(bean.getProgress());
                    } else {
                        adjustBarLayout.initTextProgress(bean.getProgress());
                        adjustBarLayout.setProgress(bean.getProgress());
                    }
                }
                appLogoTxt.setText(bean.getName());
                adjustBarLayout.setCentertv(bean.getName());
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
//改变seekbar 的值
                adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnSeekBarChangeListener() {
                    @Override
                    public void onFinished(int progress) {
                        setFilter();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // On 200-range sliders, values from -2 to 2 snap to 0, so the centre is
                        // easy to hit: 2 becomes 0 and 3 stays 3. The live value is stored in the
                        // bean, but the image is recomputed only in onFinished.
                        if (!(bean.getMaxprogress() == 200)) {
                            adjustBarLayout.initTextProgress(progress);
                        } else {
                            if (-3 < progress && progress < 3) {
                                adjustBarLayout.setProgress(0);
                                progress = 0;
                            }
                            adjustBarLayout.initTextProgress(progress);
                        }
                        // The changed flag compares the value with getChushi(). A change to red,
                        // green or blue (8 to 10) also marks bean 4, so the colour entry shows as
                        // changed.
                        if (!(progress == (bean.getChushi()))) {
                            bean.setHaschange(true);
                            if (pos == 8 || pos == 9 || pos == 10) {
                                list.get(4).setHaschange(true);
                            }
                        } else {
                            bean.setHaschange(false);
                        }
                        bean.setProgress(progress);
                    }
                });

                // Confirm: getOldprogress() takes the current value, so a later cancel returns
                // here. The changed flags are refreshed, and bean 4 is cleared only when none of
                // 8, 9 or 10 is still changed.
                adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isAnimation) {
                            return;
                        }
                        appLogoTxt.setText(R.string.Adjust);
                        if (pos == 8 || pos == 9 || pos == 10) {
                            adjustbar.changecolor();
                        }
                        bean.setOldprogress(bean.getProgress());
                        if (!(bean.getProgress() == (bean.getChushi()))) {
//对于未选中过的滤镜  初始为-1
                            if (bean.getProgress() != -1) {
                                bean.setHaschange(true);
                                if (pos == 8 || pos == 9 || pos == 10) {
                                    list.get(4).setHaschange(true);
                                }
                                try {
                                    adjustbar.datachange();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            bean.setHaschange(false);
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange() && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            TranslateAnimation animation = new TranslateAnimation(0, 0,
                                    0, adjustbar.getHeight());
                            animation.setDuration(300);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isAnimation = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimation = false;
                                    adjustBarLayout.setVisibility(View.GONE);
                                    adjustParent.removeView(adjustBarLayout);
                                    adjustBarLayout = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            adjustBarLayout.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isAnimation = false;
                            if (adjustBarLayout == null) {
                                return;
                            }
                            adjustBarLayout.setVisibility(View.GONE);
                            adjustParent.removeView(adjustBarLayout);
                            adjustBarLayout = null;
                        }
                    }
                });
                // Cancel restores getOldprogress() and runs FilterTask again only when the value
                // actually moved. An unchanged value skips the costly recompute.
                adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

//与entor 进行反向操作即可
                        if (isAnimation) {
                            return;
                        }
                        appLogoTxt.setText(R.string.Adjust);
                        if (pos == 8 || pos == 9 || pos == 10) {
                            adjustbar.changecolor();
                        }
                        if (!(bean.getOldprogress() == bean.getChushi())) {
                            if (bean.getOldprogress() != -1) {
                                list.get(pos).setHaschange(true);
                                if (pos == 8 || pos == 9 || pos == 10) {
                                    list.get(4).setHaschange(true);
                                }
                                try {
                                    adjustbar.datachange();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            list.get(pos).setHaschange(false);
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange() && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!(bean.getProgress() == bean.getOldprogress())) {
                            list.get(pos).setProgress(bean.getOldprogress());
                            setFilter();
                        } else {
                            list.get(pos).setProgress(bean.getOldprogress());
                        }

                        try {
                            TranslateAnimation animation = new TranslateAnimation(0, 0,
                                    0, adjustbar.getHeight());
                            animation.setDuration(300);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isAnimation = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimation = false;
                                    adjustBarLayout.setVisibility(View.GONE);
                                    adjustParent.removeView(adjustBarLayout);
                                    adjustBarLayout = null;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            adjustBarLayout.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isAnimation = false;
                            if (adjustBarLayout == null) {
                                return;
                            }
                            adjustBarLayout.setVisibility(View.GONE);
                            adjustParent.removeView(adjustBarLayout);
                            adjustBarLayout = null;
                        }
                    }
                });
            }
        }

    }

    /**
     * 初始化BgViewNew  并定义点击事件
     */
    private void addbgbar() {

        // Builds the background bar once, with photoUri as its photo entry. Its callbacks choose
        // between blur, mosaic, double blur, gradient, tiled and picked backgrounds.
        if (bgbar == null) {
            bgbar = new BgViewNew(this);
            ArrayList<Uri> bgList = new ArrayList<Uri>();
            bgList.add(photoUri);
            bgbar.setLayoutList(bgList);
            bgbar.setBgClick(new BgViewNew.BgClick() {

                @Override
                public void chooseimg() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, SIZE_PICK_IMAGE);
                        Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("photo", "choosephoto"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setbgblur(Uri olduri, int position, String title) {

                    isBghaschange = true;


                    int previous = selectedBg;
                    selectedBg = position;
                    int index = position - 2;

                    if (index < BgImageManagernew.getInstance(TemplateSquareActivity.this, true).getHomeList().size() - 2) {
                        bgRes = (BgImageRes) BgImageManagernew.getInstance(TemplateSquareActivity.this, true).getHomeList().get(index + 2);
                    }

                    if ((index == 0 || index == 1)) {
                        if (selectedBg == previous && index != -1) {
                            clickAdjust(bgRes.getName());
                            Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", bgRes.getName()));
                        } else {
                            // The blur or mosaic choice is made by comparing the entry title with
                            // the localised strings, so titles must match R.string.blur or
                            // R.string.mosaic exactly.
                            if (title.equals(getResources().getString(R.string.blur))) {
                                mosaicProgress = 1;
                                setBlurBackground(blurProgress / 100f);
                            } else if (title.equals(getResources().getString(R.string.mosaic))) {

                                Bitmap bitmap;
                                // The mosaic source is the photo at photoUri. If that fails, or no
                                // Uri is set, the cached filtered image is used. Either way it is
                                // centre-cropped to 300×300, and the offset starts at 28.
                                if (photoUri != null) {
                                    try {
                                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                        bitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
                                        bitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300);
                                    }

                                } else {
                                    bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
                                    bitmap = BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300);
                                }
                                sizeView.setMosaicBg(bitmap);
                                mosaicProgress = 28;
                                oldMProgress = mosaicProgress;
                            }
                            Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", title));
                        }

                    } else if (index == 2) {
                        Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", "dblur"));
                        mosaicProgress = 1;
                        doubleBlurBackground(blurCount);
                    } else if (index == 3) {
                        mosaicProgress = 1;
                        if (!((BgImageRes) BgImageManagernew.getInstance(getApplicationContext(), true).getRes(5, BgResType.home)).getIconFileName().equals(BlurMode.Blur_0.getPath())) {
                            blurMode = BlurMode.Blur_0;
                        }
                        setBgFromRes(bgRes);
                        Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", "gradient"));
                    } else if (index == -2 || index == -1) {
                        setBgFromRes(bgRes);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, SIZE_PICK_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // A background picked from a resource list replaces bgRes and is drawn at once.
                @Override
                public void setBackground(BgImageRes bgRes) {
                    isBghaschange = true;
                    TemplateSquareActivity.this.bgRes = bgRes;
                    setBgFromRes(bgRes);
                }

                @Override
                public void close() {
                    hideBgBar();
                }

                // Remembers which locked background type to unlock, because the rewarded screen's
                // result only says that it finished. The type name goes out as "bgkey".
                @Override
                public void showad(BgResType type) {
                    bgtype = type;
                    Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
                    intent.putExtra("bgkey", type.getName());
                    startActivityForResult(intent, Bgad);
                }
            });
            square_tool_bar.removeView(toolLayout);
            square_tool_bar.removeView(temp_bar);
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.bg));
            bgbar.setVisibility(View.INVISIBLE);
            square_tool_bar.addView(bgbar);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bgbar.setVisibility(View.VISIBLE);
                    try {
                        TranslateAnimation ft = new TranslateAnimation(0, 0, bgbar.getHeight(), 0);
                        ft.setDuration(300);

                        bgbar.startAnimation(ft);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    }

    /**
     * Builds the filter strip once, after the first crop. filterOri is read from the unfiltered
     * base so the thumbnails never show the current filter. The strip fills toolLayout from the
     * top and slides in after a 10 ms delay.
     */
    private void addFilterBar() {
        if (filterBarView != null)
            return;
        if (null != toolBar) {
            toolBar.setAllSelectedFalse();
        }
        if (srcBitmap != filterOri && filterOri != null && !filterOri.isRecycled()) {
            filterOri = null;
        }
        filterOri = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
        if (filterBarView == null) {
            filterBarView = new FilterBarView(this, filterOri, true, false);
            filterBarView.setGetCurrentItemPositionListener(this);
            filterBarView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP;
            toolLayout.addView(filterBarView, layoutParams);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (filterBarView != null) {
                            filterBarView.setVisibility(View.VISIBLE);
                            TranslateAnimation ft = new TranslateAnimation(0, 0, filterBarView.getHeight(), 0);
                            ft.setDuration(300);
                            filterBarView.startAnimation(ft);
                        }
                    }
                }, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setPosition restores the last selected filter. The listener routes taps to
            // resourceFilterChanged.
            filterBarView.update();
            filterBarView.setPosition(filterPos);
            filterBarView.setmListener(new OnFilterListener());
        } else {
            if (srcBitmap != filterOri && filterOri != null && !filterOri.isRecycled()) {
                filterOri = null;
            }
        }
        Answers.getInstance().logCustom(new CustomEvent("Click event").putCustomAttribute("Square", "click filter"));
    }

    /**
     * Rebuilds the shown picture from cacheFileName2. In S_type.R mode it centres the picture and
     * disables the style button. In every other mode it applies the chosen border. Only the
     * reference to the old srcBitmap is dropped; that bitmap is not recycled. On OutOfMemoryError
     * it asks for a gc and runs the whole method again.
     */
    private void clickStyle() {
        try {
            if (type == SizeView.S_type.R) {
                Bitmap bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                if (rotate == 180) {
                    bitmap = getMirror(bitmap);
                }
                sizeView.setImageCenterBitmap(bitmap);
                if (isRotate) {
                    sizeView.setRectangleSize();
                }
                if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bitmap)
                    srcBitmap = null;
                srcBitmap = bitmap;
                toolBar.setStyleIcon(R.drawable.yangshi_none);
                toolBar.setStyleEnable(false);
            } else {
                if (isRotate) {
                    sizeView.centerDisplay();
                }

                Bitmap bitmap;
                toolBar.setStyleEnable(true);
                // noneBorder hands the bitmap to setImageBitmap. The other modes pass it through
                // sizeView helpers and keep the returned bitmap as srcBitmap. The gradient border
                // uses four fixed colours.
                switch (styleMode) {
                    case noneBorder:
                        bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                        if (rotate == 180) {
                            bitmap = getMirror(bitmap);
                        }
                        sizeView.setImageBitmap(bitmap);
                        if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bitmap)
                            srcBitmap = null;
                        srcBitmap = bitmap;
                        toolBar.setStyleIcon(R.drawable.img_yangshi);
                        break;
                    case shadowBorder:
                        bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                        if (rotate == 180) {
                            bitmap = getMirror(bitmap);
                        }
                        bitmap = sizeView.getShadowBitmap(bitmap);
                        if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bitmap)
                            srcBitmap = null;
                        srcBitmap = bitmap;
                        toolBar.setStyleIcon(R.drawable.img_yangshi01);
                        break;
                    case blackBorder:
                        bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                        if (rotate == 180) {
                            bitmap = getMirror(bitmap);
                        }
                        bitmap = sizeView.setBorder(bitmap, Color.BLACK);
                        if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bitmap)
                            srcBitmap = null;
                        srcBitmap = bitmap;
                        toolBar.setStyleIcon(R.drawable.img_yangshi02);
                        break;
                    case whiteBorder:
                        bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                        if (rotate == 180) {
                            bitmap = getMirror(bitmap);
                        }
                        bitmap = sizeView.setBorder(bitmap, Color.WHITE);
                        if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bitmap)
                            srcBitmap = null;
                        srcBitmap = bitmap;
                        toolBar.setStyleIcon(R.drawable.img_yangshi03);
                        break;
                    case gradientBorder:
                        bitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                        if (rotate == 180) {
                            bitmap = getMirror(bitmap);
                        }
                        bitmap = sizeView.setGradientBorder(bitmap, new int[]{Color.parseColor("#f93522"),
                                Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"), Color.parseColor("#3288f9")});
                        if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != bitmap)
                            srcBitmap = null;
                        srcBitmap = bitmap;
                        toolBar.setStyleIcon(R.drawable.img_yangshi04);
                        break;
                }
                // The blur background is computed from the photo, so it is drawn again after a
                // style change when no background is set or the blur entry is chosen.
                if (bgRes == null || getResources().getString(R.string.blur).equals(bgRes.getName())) {
                    setBlurBackground(blurProgress / 100f);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            clickStyle();
        }
    }

    /**
     * Opens the ratio bar once. The ORIGINAL item restores the unstyled picture and closes the
     * background bar. Other items leave S_type.R mode, resize with autoMove, and rebuild tiled "P"
     * backgrounds for the new size. Confirm closes the bar and shows qiehuanbt with the matching
     * icon.
     */
    private void clickScaleEdit() {
        toolBar.setAllSelectedFalse();
        if (scaleEditBar == null) {
            scaleEditBar = new SquareScaleEditBar(this, true);
            scaleEditBar.setSelectPos(scalePos);
            scaleEditBar.setVisibility(View.INVISIBLE);
            square_tool_bar.removeView(temp_bar);
            square_tool_bar.removeView(toolLayout);
            square_tool_bar.addView(scaleEditBar);
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.ratio));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scaleEditBar != null) {
                        scaleEditBar.setVisibility(View.VISIBLE);
                        TranslateAnimation ft = new TranslateAnimation(0, 0, scaleEditBar.getHeight(), 0);
                        ft.setDuration(300);
                        scaleEditBar.startAnimation(ft);
                    }
                }
            }, 10);
            scaleEditBar.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllToolBar();//隐藏
                    editqiehuanbt(scalePos);
                }
            });
            scaleEditBar.setOnItemClickListener(new ScaleEditAdapter.OnItemClickListener() {
                @Override
                public void onClick(ScaleRes res, int position) {
                    // Only non-zero positions update oldscalePos, so qiehuanbt always has a real
                    // ratio to return to from position 0.
                    scalePos = position;
                    if (position != 0) {
                        oldscalePos = position;
                    }
                    if (res.getScaleType() == ScaleRes.ScaleType.ORIGINAL) {
                        type = sizeView.setSquare();
                        isRotate = false;
                        clickStyle();
                        int oldHeight = sizeView.getHeight();
                        hideBgBar();
                        if (srcBitmap != null && !srcBitmap.isRecycled()) {
                            srcBitmap = null;
                        }
                        srcBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
                        sizeView.setImageBitmap(srcBitmap);
                        sizeView.autoMove(oldHeight);
                    } else {

                        if (type == SizeView.S_type.R) {
                            sizeView.setSquare();
                            type = SizeView.S_type.S;
                            clickStyle();
                        }
                        int oldHeight = sizeView.getHeight();
                        sizeView.setRatio(res.getScaleType());
                        sizeView.autoMove(oldHeight);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bgRes != null) {
                                    if ("P".equals(String.valueOf(bgRes.getName().charAt(0)))) {
                                        setBgFromRes(bgRes);
                                    }
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Opens one strength slider for a background effect, named by type. The slider starts from the
     * confirmed value: oldProgress for blur, oldMProgress for mosaic.
     */
    private void clickAdjust(String type) {
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayoutFor200(TemplateSquareActivity.this);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustBarLayout);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                adjustBarLayout.getHeight(),
                                0);
                        animation.setDuration(300);
                        adjustBarLayout.startAnimation(animation);
                    }
                }
            }, 10);
            if (type.equals(getResources().getString(R.string.blur))) {
                appLogoTxt.setText(getResources().getString(R.string.blur));
                adjustBarLayout.setCentertv(getResources().getString(R.string.blur));
                adjustBarLayout.setAdjust_seek_barProgress(oldProgress);
                adjustBarLayout.initTextProgress(oldProgress);
            } else if (type.equals(getResources().getString(R.string.mosaic))) {
                appLogoTxt.setText(getResources().getString(R.string.mosaic));
                adjustBarLayout.setCentertv(getResources().getString(R.string.mosaic));
                adjustBarLayout.setAdjust_seek_barProgress(oldMProgress);
                adjustBarLayout.initTextProgress(oldMProgress);
            }
            // Cancel closes through hideAdjustBar, which redraws the blur at oldProgress. Mosaic
            // goes back to 28, the value set when it is chosen, not to oldMProgress. Double blur
            // goes back to level 2.
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.bg);
                    hideAdjustBar();
                    if (type.equals(getResources().getString(R.string.mosaic))) {
                        mosaicProgress = 28;
                        sizeView.setMosaicOffset(mosaicProgress);
                    } else if (type.equals(getResources().getString(R.string.blur))) {
                        setBlurBackground(oldProgress / 100f);
                    } else if (type.equals(getResources().getString(R.string.dblur))) {
                        blurCount = 2;
                        doubleBlurBackground(blurCount);
                    }
                }
            });

            // Confirm copies the live value into the confirmed one, so a later cancel returns
            // here. The slider is removed without animation.
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.bg);
                    if (type.equals(getResources().getString(R.string.blur))) {
                        oldProgress = blurProgress;
                    } else if (type.equals(getResources().getString(R.string.mosaic))) {
                        oldMProgress = mosaicProgress;
                    }
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            });

            // Blur is redrawn only when the finger lifts, because each redraw decodes and blurs a
            // bitmap. Mosaic updates live and ignores 0.
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnSeekBarChangeListener() {
                @Override
                public void onFinished(int progress) {
                    if (type.equals(getResources().getString(R.string.blur))) {
                        //背景模糊
                        setBlurBackground(blurProgress / 100f);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    adjustBarLayout.initTextProgress(progress);
                    if (type.equals(getResources().getString(R.string.blur))) {
                        blurProgress = progress;
                    } else if (type.equals(getResources().getString(R.string.mosaic))) {
                        if (progress >= 1) {
                            mosaicProgress = progress;
                            sizeView.setMosaicOffset(progress);
                        }
                    } else if (type.equals(getResources().getString(R.string.dblur))) {
                        // Double-blur levels come in steps of 20: 0 to 20 gives 2, 30 gives 3, 55
                        // gives 4, 100 gives 6. Values above 100 keep the previous level.
                        if (progress <= 20) {
                            blurCount = 2;
                        } else if (progress > 20 && progress <= 40) {
                            blurCount = 3;
                        } else if (progress > 40 && progress <= 60) {
                            blurCount = 4;
                        } else if (progress > 60 && progress <= 80) {
                            blurCount = 5;
                        } else if (progress > 80 && progress <= 100) {
                            blurCount = 6;
                        }
                        doubleBlurBackground(blurCount);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(1);

    }

    /**
     * Dispatches results by request code. The Bgad result matches the literal case 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<String, String> map = new HashMap<>();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SIZE_PICK_IMAGE:
                    // If data is null, the exception is caught and a toast asks for gallery
                    // permission. photoUri then keeps its earlier value, and the crop below runs
                    // on that value.
                    try {
                        photoUri = data.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Please give the permission of SquareQuick to access your Gallery.", Toast.LENGTH_SHORT).show();
                    }
                    if (photoUri != null) {
                        // The picked photo is cropped at SysConfig's quality, then set as the
                        // background on the main thread. Pixel (1, 1) and the pixel two in from
                        // the bottom-right of a reduced copy become the gradient entry's two
                        // colours.
                        AsyncBitmapCropExecute.asyncBitmapCrop(this, photoUri, SysConfig.getImageQuality(), new OnBitmapCropListener() {
                            @Override
                            public void onBitmapCropFinish(Bitmap bmp) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sizeView.setBgImageBitmap(bmp);
                                    }
                                });

                                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                    bgBitmap = null;
                                }
                                bgBitmap = bmp;
                                Bitmap bitmap = BitmapUtil.sampleMinZoomFromBitmap(bgBitmap, 16);
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return;
                                }
                                BgGradImageRes bgRes = (BgGradImageRes) BgImageManagernew.getInstance(SquareQuickApplication.context, true).
                                        getRes(getResources().getString(R.string.gradient));
                                bgRes.setColor1(bitmap.getPixel(1, 1));
                                bgRes.setColor2(bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2));
                            }
                        });
                        // The open background bar gets the new Uri, so its photo entry shows the
                        // picked image.
                        if (bgbar != null) {
                            ArrayList<Uri> bgUri = new ArrayList<Uri>();
                            bgUri.add(photoUri);
                            bgbar.setLayoutList(bgUri);
                        }
                    }
                    break;
                case CROP_RESULT:
                    break;
                case tobrush:
                    if (data == null)
                        return;
                    // The brush screen returns its bitmap through the static
                    // Tem_BrushActivity.result. topx of -1 means no position was sent, so the
                    // bitmap is added as a plain "brush" sticker; otherwise it is placed at (topx,
                    // topy).
                    Bitmap bitmap = Tem_BrushActivity.result;
                    if (bitmap == null)
                        return;


                    float topx = data.getFloatExtra("topx", -1);
                    float topy = data.getFloatExtra("topy", -1);
                    if (topx == -1) {
                        sizeView.addSticker(bitmap, "brush");
                    } else {
                        sizeView.addbrushsticker(bitmap, topx, topy);
                    }
                    // Both static bitmaps are cleared once consumed, so neither holds memory after
                    // the brush screen returns.
                    brushBitmap = null;
                    Tem_BrushActivity.result = null;
                    System.gc();

                    break;
                case 2:
                    hidebglock();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case SIZE_PICK_IMAGE:
                    break;
                case CROP_RESULT:
                    break;
                case tobrush:
                    brushBitmap = null;
                    break;
                case Bgad:

                    break;
                default:
                    break;
            }
        }


        // Checked outside both switches, so a crop with any result code runs as long as data is
        // present. The touch layer is hidden while the current filter runs again on
        // cacheOriFileName; setFilterUnderCrop shows it again.
        if (data != null && requestCode == CROP_RESULT) {
            sizeView.setPicTouchVisible(View.INVISIBLE);
            setFilterUnderCrop(GPUFilterFactory.createFilterForType(this, filterType));

        }

    }

    /**
     * The first background is the blur at blurProgress 50: scale 0.5, radius 27.
     */
    private void iniBg() {

        setBlurBackground(blurProgress / 100f);
    }

    /**
     * Slides out whichever slider is open. It first redraws the blur at oldProgress, which throws
     * away any unconfirmed blur value.
     */
    private void hideAdjustBar() {
        if (adjustBarLayout != null) {
            setBlurBackground(oldProgress / 100f);
            appLogoTxt.setText(R.string.applog);
            try {
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        0,
                        adjustBarLayout.getHeight());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimation = false;
                        adjustParent.removeView(adjustBarLayout);
                        adjustBarLayout = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                adjustBarLayout.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
                isAnimation = false;
                if (adjustBarLayout == null) {
                    return;
                }
                adjustParent.removeView(adjustBarLayout);
                adjustBarLayout = null;
            }
        }
    }

    /**
     * Removes filpLayout if present and shows the filter strip again.
     */
    private void hideALLBar() {
        if (filpLayout != null) {
            toolLayout.removeView(filpLayout);
            filpLayout = null;
            filterBarView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFilterBar() {
        filterBarView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows qiehuanbt and, if the background bar is open, slides it down. It then rebuilds the
     * tool bar children and disposes the bar, like hideMyAdjustbar.
     */
    private void hideBgBar() {

        qiehuanbt.setVisibility(View.VISIBLE);
        if (bgbar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            try {
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        0,
                        bgbar.getHeight());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimation = false;
                        square_tool_bar.removeAllViews();
                        square_tool_bar.addView(temp_bar);
                        square_tool_bar.addView(viewxian);
                        square_tool_bar.addView(toolLayout);
                        if (bgbar != null) {
                            bgbar.dispose();
                        }
                        bgbar = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                bgbar.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
                isAnimation = false;
                square_tool_bar.removeAllViews();
                square_tool_bar.addView(temp_bar);
                square_tool_bar.addView(viewxian);
                square_tool_bar.addView(toolLayout);
                if (bgbar != null) {
                    bgbar.dispose();
                }
                bgbar = null;
            }
        }

    }

    /**
     * Closes the ratio bar. The slide and the cleanup are both timed at 300 ms, so the cleanup is
     * posted with the same delay rather than from an animation listener.
     */
    public void hideAllToolBar() {

        if (scaleEditBar != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            appLogoTxt.setText(getResources().getString(R.string.applog));
            TranslateAnimation ft = new TranslateAnimation(0, 0, 0, scaleEditBar.getHeight());
            ft.setDuration(300);
            scaleEditBar.startAnimation(ft);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    square_tool_bar.removeAllViews();
                    square_tool_bar.addView(temp_bar);
                    square_tool_bar.addView(viewxian);
                    square_tool_bar.addView(toolLayout);
                    scaleEditBar = null;
                }
            }, 300);
        }
    }

    /**
     * On the first resume with a Uri, the crop starts behind a progress dialog. onCropFinish sets
     * isCropedImage, so later resumes skip it and only reload srcBitmap from cache when it is
     * missing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isCropedImage && imageUri != null) {
            showProcessDialog();
            int imageQuality = SysConfig.getImageQuality();
            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, imageQuality,
                    new OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bmp) {
                            onCropFinish(bmp);
                        }
                    });
        } else if (srcBitmap == null || srcBitmap.isRecycled()) {
            srcBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
        }

        if (isShareed) {
            isShareed = false;
        }
        // When ads are off, the ad container is hidden on every resume.
        if (!SquareQuickApplication.isIsshowad()) {
            findViewById(R.id.layout_ad).setVisibility(View.GONE);
            nativeView.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes one layer at a time: an open slider, then any open bar, then the text editor.
     * Only when none is open does it show the exit dialog. Taps during an animation are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAnimation) {
                return false;
            }
            if (adjustBarLayout != null) {
                hideAdjustBar();
            } else if (bgbar != null || adjustbar != null) {
                hideALLBar();
                hideAllToolBar();
                hideBgBar();
                hideMyAdjustbar();
                qiehuanbt.setVisibility(View.VISIBLE);
            } else {
                // backKey() returning true means the editor handled the key, so only the reference
                // is cleared and no exit dialog appears.
                if (instaTextView != null) {
                    if (!instaTextView.backKey()) {
                        dialogCancel();
                    } else {
                        instaTextView = null;
                    }
                } else
                    dialogCancel();
            }
        }
        return false;
    }

    /**
     * Recycles the bitmaps this class owns, disposes the child views, and removes every posted
     * callback. Delayed runnables such as the opensticker and cangobrush resets then cannot run
     * after destruction.
     */
    @Override
    protected void onDestroy() {

        if (brushBitmap != null) {
            brushBitmap = null;
        }
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        if(null != bgbar){
            bgbar.dispose();
        }

        if (sizeView != null) {
            sizeView.dispose();
        }
        if (filterBarView != null) {
            toolLayout.removeView(filterBarView);
            filterBarView.dispose();
            filterBarView = null;
        }
        if (null != instaTextView) {
            instaTextView.dispose();
        }
        if (null != lastBitmap && lastBitmap.isRecycled()) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        nativeView.removeAllViews();
        handler.removeCallbacksAndMessages(null);
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    /**
     * Receives the cropped photo. It writes the photo to all three cache files, so base, filtered
     * and adjusted copies start out equal. The canvas shows the photo straight away. Blur
     * background, filter strip and dialog dismissal are posted to the main thread.
     */
    private void onCropFinish(Bitmap bmp) {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap = null;
        }
        srcBitmap = bmp;
        // save the cropped bitmap
        BitmapIoCache.putRGB(cacheFileName, srcBitmap);
        BitmapIoCache.putRGB(cacheFileName2, srcBitmap);
        BitmapIoCache.putRGB(cacheOriFileName, srcBitmap);

        handler.post(new Runnable() {
            @Override
            public void run() {

                iniBg();
                addFilterBar();
                dismissProcessDialog();
                // The size is recorded only on the first crop. It is the fallback size when
                // zhenghe cannot create a bitmap from the cached image's own size.
                if (imgwidth == -1) {
                    try {
                        imgwidth = srcBitmap.getWidth();
                        imgheight = srcBitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        sizeView.setImageCenterBitmap(srcBitmap);

        isCropedImage = true;
        // The gradient background takes its two colours from opposite corners of a reduced copy,
        // so it matches the photo.
        Bitmap bitmap = BitmapUtil.sampleMinZoomFromBitmap(srcBitmap, 16);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BgGradImageRes bgRes = (BgGradImageRes) BgImageManagernew.getInstance(SquareQuickApplication.context, true).
                getRes(getResources().getString(R.string.gradient));
        bgRes.setColor1(bitmap.getPixel(1, 1));
        bgRes.setColor2(bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2));
    }

    /**
     * Names starting with "P" are tiled to sizeView's current size; other resources are used as
     * they are. The analytics event uses the last path segment of the icon file, so "a/b/c.png"
     * logs "c.png". Any exception, such as an empty name, is caught and the old background stays.
     */
    public void setBgFromRes(BgImageRes bgImageRes) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap = null;
        }
        try {
            if ("P".equals(String.valueOf(bgImageRes.getName().charAt(0)))) {
                bgBitmap = BitmapUtil.createRepeater(sizeView.getWidth(), sizeView.getHeight(), bgImageRes.getLocalImageBitmap(), true);
            } else {
                bgBitmap = bgImageRes.getLocalImageBitmap();
            }
            sizeView.setBgImageBitmap(bgBitmap);
            String[] path = bgImageRes.getIconFileName().split("/");
            String fileName = path[path.length - 1];
            Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute(bgImageRes.getBgType().getName(), fileName));
        } catch (Exception e) {
            System.gc();
            e.printStackTrace();
        }
    }

    /**
     * Loads the full background photo. If the content resolver fails, or memory runs out, it falls
     * back to the cached styled image.
     */
    private void getbgfromuri() {
        // The inner catch handles resolver errors and the outer one handles OutOfMemoryError. Both
        // end in getbgfromthis, so bgBitmap is tried from cache whenever the Uri read fails.
        try {
            try {
                bgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            } catch (Exception e) {
                e.printStackTrace();
                getbgfromthis();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
            getbgfromthis();
        }
    }

    /**
     * Loads cacheFileName2, retrying once after gc and finalization if memory runs out.
     */
    private void getbgfromthis() {
        try {
            bgBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
            bgBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName2);
        }
    }

    /**
     * scalfactor is from 0 to 1 and becomes radius (int)(55 × scalfactor): 0.5 gives 27 and 0.73
     * gives 40. The source is centre-cropped to 200×200 before blurring to keep the cost low. A
     * factor of 0 shows the crop unblurred.
     */
    private void setBlurBackground(float scalfactor) {
        Bitmap bitmap = null;
        if (bgBitmap != null && !bgBitmap.isRecycled())
            bgBitmap = null;
        if (null != photoUri) {
            getbgfromuri();

        } else {
            getbgfromthis();
        }



        // The crop is tried twice on the loaded background. If no background could be loaded,
        // srcBitmap is the source instead.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            try {
                bitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }

            if (bitmap == null || bitmap.isRecycled()) {
                try {
                    bitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
                } catch (Exception e) {
                    System.gc();
                    e.printStackTrace();
                }
            }

        } else {
            try {
                bitmap = BitmapCrop.cropCenterScaleBitmap(srcBitmap, 200, 200);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap == null || bitmap.isRecycled()) {
                try {
                    bitmap = BitmapCrop.cropCenterScaleBitmap(srcBitmap, 200, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (scalfactor == 0 || bitmap == null || bitmap.isRecycled()) {
        } else {
            int radius = (int) (55 * scalfactor);

            // If blurring runs out of memory, a reduced copy is shown unblurred. Each reduction is
            // tried twice.
            try {
                bitmap = FastBlurFilter.blur(bitmap, radius, true);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    bitmap = BitmapUtil.sampleMinZoomFromBitmap(bitmap, bitmap.getWidth() / 2);
                } catch (OutOfMemoryError e1) {
                    System.gc();
                    try {
                        bitmap = BitmapUtil.sampleMinZoomFromBitmap(bitmap, bitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e2) {
                        System.gc();
                        e2.printStackTrace();
                    }
                }
            }

        }

        // The result becomes bgBitmap as well, so the next call drops it before decoding again.
        if (bitmap != null && !bitmap.isRecycled()) {
            sizeView.setBgImageBitmap(bitmap);
            if (bgBitmap != null && !bgBitmap.isRecycled())
                bgBitmap = null;
            bgBitmap = bitmap;
        }
    }

    /**
     * Decodes the photo and centre-crops it to 400×400. It blurs the crop with radius (int)16.5 =
     * 16. Then it draws the blurred image again at 90% size, shifted by 5% of the width (20 px
     * here), over a copy of itself. The result is a framed inner copy, and the canvas is scaled to
     * 0.9 to match.
     */
    public void doubleBlurBackground(int blurCount) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap = null;
        }
        getbgfromuri();


        Bitmap bitmap = null;
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            try {
                bitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (bitmap == null || bitmap.isRecycled()) {
                try {
                    bitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                int radius = (int) (33 / 2f);
                try {
                    bitmap = FastBlurFilter.blur(bitmap, radius, true);
                } catch (OutOfMemoryError e) {
                    try {
                        bitmap = BitmapUtil.sampleMinZoomFromBitmap(bitmap, bitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e1) {
                        try {
                            bitmap = BitmapUtil.sampleMinZoomFromBitmap(bitmap, bitmap.getWidth() / 2);
                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }


        if (bitmap != null && !bitmap.isRecycled()) {
            // A mutable copy is needed because Canvas cannot draw into the immutable bitmap
            // returned by the blur.
            final Bitmap resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Matrix matrix = new Matrix();
            matrix.postScale(0.9f, 0.9f);
            matrix.postTranslate(bitmap.getWidth() * 0.05f, bitmap.getWidth() * 0.05f);
            canvas.drawBitmap(bitmap, matrix, paint);
            bitmap.recycle();
            sizeView.setBgImageBitmap(resultBitmap);
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap = null;
            }
            bgBitmap = resultBitmap;
            sizeView.setScreenScale(0.9f);
        }
    }


    /**
     * Exports the final canvas to ResultBitmapName and opens ShareActivity. It does nothing when
     * no result bitmap exists.
     */
    private void toShareFolderImage() {
        Bitmap img = getResultBitmap();
        if (img == null) {
            return;
        }
        BitmapIoCache.putRGB(ResultBitmapName, img);
        showShareFragment();
    }

    /**
     * On screens wider than 240 px, export goes through sizeView.callFilterBitmap; narrower
     * screens export directly.
     */
    public void callSizeShareImage() {
        if (ScreenInfoUtil.screenWidth(this) > 240) {
            sizeView.callFilterBitmap();
        } else {
            toShareImage();
        }
    }


    /**
     * Opens sharing for a given Uri and passes "save_poolen_flag". The progress dialog is
     * dismissed even when the Uri is null.
     */
    public void showShareFragment(Uri uri, boolean isTempUri) {
        if (uri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setData(uri);
            intent.putExtra("save_poolen_flag", isTempUri);
            intent.putExtra("Activity", "square");

            startActivity(intent);
            isShareed = true;
        }
        dismissProcessDialog();
    }


    /**
     * Opens sharing from the cached result file. "hasbg" and "hassticker" tell ShareActivity
     * whether a background was chosen and whether stickers exist.
     */
    public void showShareFragment() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("Activity", "square");
        intent.putExtra("hasbg", isBghaschange);
        if (null != sizeView)
            intent.putExtra("hassticker", sizeView.getStickerCount() != 0);
        startActivity(intent);
        isShareed = true;
    }


    /**
     * get Bitmap to send out for social network
     */
    public Bitmap getResultBitmap() {
        // Returns sizeView's render at SysConfig.EXPORT_SIZE, or null when srcBitmap is missing or
        // recycled, or the render fails.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            Bitmap bitmap = sizeView.getResultBitmap(SysConfig.EXPORT_SIZE);
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Adds a sticker bitmap under the given tag and records its resource in StickerHistory.
     */
    public void addSticker(StickerRes res, String tag) {
        final Bitmap icon = res.getLocalImageBitmap();
        sizeView.addSticker(icon, tag);
        StickerHistory stickerHistory = StickerHistory.getInstance(getApplicationContext());
        stickerHistory.addSticker(res);
    }

    /**
     * Confirming the exit dialog sets result code 3 before finishing; cancelling only closes the
     * dialog.
     */
    protected void dialogCancel() {

        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setExitTitle(R.string.dialog_message, SquareQuickApplication.TextFont);
        exitDialog.setBtnOkListener(R.string.dialog_ok, SquareQuickApplication.TextFont,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TemplateSquareActivity.this.setResult(3);
                        finish();
                        exitDialog.dismiss();
                    }
                });
        exitDialog.setBtnCancelListener(R.string.dialog_cancel, SquareQuickApplication.TextFont,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
    }


    /**
     * Scaling by (1, -1) and then rotating 180 degrees about the centre maps (x, y) to (−x, y), a
     * left-right mirror. The input is recycled when a new bitmap comes back, so callers must use
     * only the returned one.
     */
    private Bitmap getMirror(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != mirrored && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        return mirrored;
    }

    /**
     * onDestroy recycles this field when it is set.
     */
    private Bitmap lastBitmap;


    /**
     * Lays a new InstaTextView over the root layout and starts a text entry. The sticker surface
     * is hidden while editing. onFinish copies the edited text into sizeView, and finishEditing
     * removes the editor.
     */
    public void clickWatermark() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void finishEditing() {
                        rootLayout.removeView(instaTextView);

                        instaTextView = null;
                    }

                    @Override
                    public void startEditing() {
                    }
                });
                rootLayout.addView(instaTextView);
                instaTextView.addText();
                instaTextView.getShowTextView().setStickerCanvasView(sizeView.getSurfaceView());
                sizeView.getSurfaceView().setVisibility(View.INVISIBLE);
                instaTextView.setOnFinishListener(new InstaTextView.OnFinishListener() {
                    @Override
                    public void onFinish(TextDrawer textDrawer, boolean isEdit) {
                        sizeView.setStickerCopy();
                    }
                });
            }
        });


    }

    /**
     * Opens the editor on an existing TextDrawer. When editing ends, updateWatermarkSticker
     * refreshes the sticker.
     */
    public void editTextSticker(final TextDrawer textDrawer) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void finishEditing() {
                        rootLayout.removeView(instaTextView);

                        sizeView.updateWatermarkSticker();

                        instaTextView = null;
                    }

                    @Override
                    public void startEditing() {
                    }
                });
                rootLayout.addView(instaTextView);

                instaTextView.editText(textDrawer);
                instaTextView.getShowTextView().setStickerCanvasView(sizeView.getSurfaceView());
                sizeView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });

    }


    /**
     * Opens the snap-text editor only when none is open; a given textView is preselected. doneEdit
     * adds new text, changeText updates the alpha only, and remove deletes the selected snap.
     * remove also closes any open slider and redraws the blur at oldProgress.
     */
    public void clickSnap(final TextView textView) {
        if (snapEditView == null) {
            snapEditView = new SnapEditView(this);
            snapEditView.setListener(new SnapEditView.SnapEditListener() {
                @Override
                public void doneEdit(CharSequence text, int alpha) {
                    sizeView.addSnapText(text);
                    sizeView.showSnapView();
                    sizeView.setSnapAlpha(alpha);
                    removeSnapEditView();
                }

                @Override
                public void changeText(int alpha) {
                    sizeView.showSnapView();
                    sizeView.setSnapAlpha(alpha);
                    removeSnapEditView();
                }

                @Override
                public void remove() {
                    sizeView.showSnapView();
                    sizeView.removeSelectSnap();
                    removeSnapEditView();
                    if (adjustBarLayout != null) {
                        adjustParent.removeView(adjustBarLayout);
                        adjustBarLayout = null;
                        setBlurBackground(oldProgress / 100f);
                    }
                }
            });


            if (textView != null) {
                snapEditView.setSelectText(textView);
            }
            snapEditView.showEditView();
            sizeView.hideSnapView();
            rootLayout.addView(snapEditView);
        }

    }


    /**
     * Removes the snap editor so clickSnap can open a new one.
     */
    public void removeSnapEditView() {
        if (snapEditView != null) {
            rootLayout.removeView(snapEditView);
            snapEditView = null;
        }

    }

    public void toShareImage() {
        toShareFolderImage();
    }


    /**
     * Opens the filter strength slider once. Reopening the same filter restores filterProgress; a
     * different filter resets it to 100 and becomes oldres.
     */
    private void adjustFilter(GPUFilterRes res) {
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayoutFor200(TemplateSquareActivity.this);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustBarLayout);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                adjustBarLayout.getHeight(),
                                0);
                        animation.setDuration(300);
                        adjustBarLayout.startAnimation(animation);
                    }
                }
            }, 10);
            if (!TextUtils.isEmpty(oldres) && oldres.equals(res.getName())) {
                adjustBarLayout.initTextProgress(filterProgress);
                adjustBarLayout.setAdjust_seek_barProgress(filterProgress);
            } else {
                oldres = res.getName();
                adjustBarLayout.initTextProgress(100);
                adjustBarLayout.setAdjust_seek_barProgress(100);
                filterProgress = 100;
            }
            adjustBarLayout.setCentertv(res.getShowText());
            appLogoTxt.setText(res.getShowText());
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            // On release, the filter is rebuilt from the factory and each known sub-filter is
            // scaled. The factory result is cast to GPUImageFilterGroup, so only group filters can
            // be adjusted here. Example: progress 75 sets mix or hue to range(75, 0, 1) = 0.75.
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnSeekBarChangeListener() {
                @Override
                public void onFinished(int progress) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, res.getFilterType());
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
                    for (GPUImageFilter filter : filterList) {
                        if (filter instanceof GPUImageLookupFilter) {
                            filter.setMix(range(filterProgress, 0, 1f));
                            filter.onInitialized();
                        } else if (filter instanceof GPUImageLightLeakBlendFilter) {
                            ((GPUImageLightLeakBlendFilter) filter).setHue(range(filterProgress, 0, 1f));
                            filter.onInitialized();
                        } else if (filter instanceof GPUImageToneCurveMapFilter) {
                            filter.setMix(range(filterProgress, 0, 1f));
                            filter.onInitialized();
                        }
                        gpuImageFilterGroup.addFilter(filter);
                    }
                    // Passing true clears the adjustment list, so changing strength discards
                    // earlier brightness and colour adjustments.
                    setFilter(gpuImageFilterGroup, true);
                }

                @Override
                public void onProgress(int progress) {
                    filterProgress = progress;
                    adjustBarLayout.initTextProgress(progress);
                }
            });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.applog);
                    findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            });

            // Cancel resets the strength to 100 and runs the full-strength filter again.
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appLogoTxt.setText(R.string.applog);
                    findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    adjustParent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                    filterProgress = 100;
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, res.getFilterType());
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
                    for (GPUImageFilter filter : filterList) {
                        if (filter instanceof GPUImageLookupFilter) {
                            filter.setMix(range(filterProgress, 0, 1f));
                            filter.onInitialized();
                        } else if (filter instanceof GPUImageLightLeakBlendFilter) {
                            ((GPUImageLightLeakBlendFilter) filter).setHue(range(filterProgress, 0, 1f));
                            filter.onInitialized();
                        } else if (filter instanceof GPUImageToneCurveMapFilter) {
                            filter.setMix(range(filterProgress, 0, 1f));
                            filter.onInitialized();
                        }
                        gpuImageFilterGroup.addFilter(filter);
                    }
                    setFilter(gpuImageFilterGroup, true);
                }
            });
        }

    }

    /**
     * Maps a 0 to 100 progress linearly onto base..total: range(40, 0.2f, 1f) = 0.8 × 40 / 100 +
     * 0.2 = 0.52.
     */
    protected float range(int progress, float base, float total) {
        return ((total - base) * progress) / 100.0f + base;
    }

    /**
     * Filters the base image asynchronously and writes the result to both cacheFileName and
     * cacheFileName2, so the adjusted copy starts from the filtered one. With isresetdjust false,
     * an existing list is applied again through initadjustlist and FilterTask. With true, the list
     * is dropped and clickStyle shows the plain filtered image.
     */
    private void setFilter(GPUImageFilter filter, final boolean isresetdjust) {
        showProcessDialog();


        GPUFilter.asyncFilterForFilter(BitmapIoCache.getBitmapFromRGB(cacheOriFileName), filter, new BackgroundPutPNGListener() {
            @Override
            public void putBitmapToPNG(Bitmap bitmap) {
                BitmapIoCache.putRGB(cacheFileName, bitmap);
                BitmapIoCache.putRGB(cacheFileName2, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isresetdjust) {
                            if (list == null) {
                                clickStyle();
                            } else {
                                initadjustlist();
                            }
                        } else {
                            resetadjustlist();
                            clickStyle();
                        }

                        if (sizeView.getPicTouchVisible() == View.INVISIBLE)
                            sizeView.setPicTouchVisible(View.VISIBLE);
                        dismissProcessDialog();
                    }
                });
            }

            @Override
            public void postFiltered(Bitmap bitmap) {

            }
        });
    }

    /**
     * Applies the adjustment list in the background; it does nothing when no list exists.
     */
    private void setFilter() {
        if (list == null) {
            return;
        }
        showProcessDialog();
        new FilterTask().execute();
    }

    /**
     * Applies the adjustment beans to the unfiltered base file. The colour matrices are chained
     * with postConcat, each applied after the ones before it, then sharpen and vignette run on the
     * GPU. Returns null with a toast when the base cannot be loaded.
     */
    public Bitmap zhenghe() {
        KLog.e(Thread.currentThread());
        Bitmap oribitmap = BitmapIoCache.getBitmapFromRGB(cacheOriFileName);
        if (oribitmap == null || oribitmap.isRecycled()) {
            Toast.makeText(this, com.android.liuzhuang.library.R.string.errortoast, Toast.LENGTH_SHORT).show();
            return null;
        }
        Bitmap bmp2 = null;
        try {
            bmp2 = Bitmap.createBitmap(oribitmap.getWidth(), oribitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            if (imgwidth != -1) {
                bmp2 = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.ARGB_8888);
            } else {

                String[] size = BitmapIoCache.getImgsize(cacheOriFileName);
                if (size == null) {
                    return null;
                }
                bmp2 = Bitmap.createBitmap(Integer.valueOf(size[0]), Integer.valueOf(size[1]), Bitmap.Config.ARGB_8888);
            }
            if (oribitmap == null) {
                oribitmap = srcBitmap;
            }
            e.printStackTrace();
        }
        ColorMatrix colorMatrix = new ColorMatrix();

        // Each matrix is added only when its bean is marked changed, so an untouched slider does
        // not alter the image.
        if (list.get(3).isHaschange()) {//饱和度

            colorMatrix.postConcat(getbaohe(list.get(3).getProgress()));
            KLog.e("饱和change");
        }
        if (list.get(0).isHaschange()) {

            colorMatrix.postConcat(getliangdu(list.get(0).getProgress()));
            KLog.e("亮度change" + list.get(0).getProgress());
        }
        if (list.get(1).isHaschange()) {

            colorMatrix.postConcat(getduibidu(list.get(1).getProgress()));
            KLog.e("对比change");
        }
        if (list.get(2).isHaschange()) {
            if (list.get(2).getProgress() != list.get(2).getChushi()) {
                colorMatrix.postConcat(getsewen(list.get(2).getProgress()));
                KLog.e("色温change");
            }
        }
        if (list.get(5).isHaschange()) {
            colorMatrix.postConcat(getgaoliang(list.get(5).getProgress()));
            KLog.e("高亮change");
        }
        if (list.get(8).isHaschange() || list.get(9).isHaschange() || list.get(10).isHaschange()) {
            colorMatrix.postConcat(getColorlvjing());
            KLog.e("构建颜色滤镜======");
        }

        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Canvas canvas = new Canvas(bmp2);
        canvas.drawBitmap(oribitmap, 0, 0, p);
        KLog.e("绘制初始bitmap======");
        // When both sharpen and vignette are set, they run as one GPUImage group, so the bitmap is
        // read back once instead of twice.
        if (list.get(6).isHaschange() && list.get(7).isHaschange()) {
            GPUImage image = new GPUImage(this);
            jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup gpuImageFilterGroup = new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup();
            image.setImage(bmp2);
            gpuImageFilterGroup.addFilter(getruihua(list.get(6).getProgress()));
            gpuImageFilterGroup.addFilter(getyunying(list.get(7).getProgress()));

            image.setFilter(gpuImageFilterGroup);
            bmp2 = image.getBitmapWithFilterApplied();
            KLog.e("构建锐度+晕影耗时======");
        } else {
            if (list.get(6).isHaschange()) {

                GPUImage image = new GPUImage(this);
                image.setImage(bmp2);
                image.setFilter(getruihua(list.get(6).getProgress()));
                bmp2 = image.getBitmapWithFilterApplied();
                KLog.e("构建锐度======");
            }
            if (list.get(7).isHaschange()) {

                GPUImage image = new GPUImage(this);
                image.setImage(bmp2);
                image.setFilter(getyunying(list.get(7).getProgress()));
                bmp2 = image.getBitmapWithFilterApplied();
                KLog.e("构建晕影======");

            }
        }

        if (sewen_red != null) {
            sewen_red = null;
            sewen_blue = null;
            sewen_green = null;
        }

        if (bmp2 != oribitmap) {
            if (oribitmap != null) {
                oribitmap.isRecycled();
                oribitmap = null;
            }
        }

        return bmp2;


    }

    /**
     * Saturation factor 1 + 0.006 × progress: 50 gives 1.3, −50 gives 0.7, 0 leaves colours
     * unchanged.
     */
    private ColorMatrix getbaohe(int progress) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1 + progress * 0.006f);
        return matrix;
    }

    /**
     * Adds 0.4 × progress to R, G and B on the 0 to 255 scale: progress 50 adds 20, −50 subtracts
     * 20.
     */
    private ColorMatrix getliangdu(int progress) {
        float offset = progress * 0.4f;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Multiplies R, G and B by 1 + 0.003 × progress with no offset: progress 100 gives 1.3.
     */
    private ColorMatrix getduibidu(int progress) {
        float contrast = 1 + progress * 0.003f;
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Adds the raw progress of beans 8, 9 and 10 to red, green and blue; red at 30 adds 30 to
     * every red value.
     */
    private ColorMatrix getColorlvjing() {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, list.get(8).getProgress(),
                0, 1, 0, 0, list.get(9).getProgress(),
                0, 0, 1, 0, list.get(10).getProgress(),
                0, 0, 0, 1, 0
        });
    }

    /**
     * Multiplies R, G and B by 1 + 0.002 × progress: progress 50 gives 1.1.
     */
    private ColorMatrix getgaoliang(int progress) {
        float brightness = 1 + progress * 0.002f;
        return new ColorMatrix(new float[]{
                brightness, 0, 0, 0, 0,
                0, brightness, 0, 0, 0,
                0, 0, brightness, 0, 0,
                0, 0, 0, 1, 0
        });
    }


    /**
     * Picks a row from the three string arrays with position = 100 − progress × 6 / 10, using
     * integer division. 50 gives 70, 0 gives 100, −50 gives 130 and −15 gives 109. The arrays must
     * be long enough for every reachable position. Each entry is divided by 255 to scale its
     * channel.
     */
    private ColorMatrix getsewen(int progress) {
        int position = 100 - progress * 6 / 10;
        if (sewen_red == null) {
            sewen_red = getResources().getStringArray(R.array.sewen_red);
            sewen_green = getResources().getStringArray(R.array.sewen_green);
            sewen_blue = getResources().getStringArray(R.array.sewen_blue);
        }
        int r = Integer.valueOf(sewen_red[position]);
        int g = Integer.valueOf(sewen_green[position]);
        int b = Integer.valueOf(sewen_blue[position]);
        return new ColorMatrix(new float[]{
                r / 255f, 0, 0, 0, 0,
                0, g / 255f, 0, 0, 0,
                0, 0, b / 255f, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Vignette start 0.68 − progress × 0.0045, with end fixed at 0.8: progress 0 gives 0.68 and
     * 100 gives 0.23, so higher values darken more of the frame.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter getyunying(int progress) {

        float start = 0.68f - progress / 1000f * 4.5f;
        KLog.e(progress);
        GPUImageVignetteFilter filter = new GPUImageVignetteFilter();
        filter.setVignetteCenter(pointF);
        filter.setVignetteColor(mycolors);
        filter.setVignetteStart(start);
        filter.setVignetteEnd(0.8f);
        return filter;
    }

    /**
     * Sharpness is progress / 200, so 100 gives 0.5.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter getruihua(int progress) {
        KLog.e(progress);
        return new GPUImageSharpenFilter(progress / 200f);
    }

    /**
     * Runs the current filter on the base after a crop and makes the result srcBitmap. Adjustments
     * are then applied again, or the picture is shown directly when there are none. The blur is
     * redrawn unless another background was chosen, and the touch layer is shown again.
     */
    private void setFilterUnderCrop(GPUImageFilter filter) {
        showProcessDialog();
        GPUFilter.asyncFilterForFilter(BitmapIoCache.getBitmapFromRGB(cacheOriFileName), filter, new BackgroundPutPNGListener() {
            @Override
            public void putBitmapToPNG(Bitmap bitmap) {
                BitmapIoCache.putRGB(cacheFileName, bitmap);
                BitmapIoCache.putRGB(cacheFileName2, bitmap);
                if (srcBitmap != bitmap && srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap = null;
                }
                srcBitmap = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            setFilter();
                        } else {
                            sizeView.setImageCenterBitmap(srcBitmap);
                            clickStyle();
                        }
                        // The blur is redrawn from the cropped photo unless another background
                        // was chosen.
                        if (!isBghaschange || bgRes == null || getResources().getString(R.string.blur).equals(bgRes.getName())) {
                            setBlurBackground(blurProgress / 100f);
                        }
                        if (sizeView.getPicTouchVisible() == View.INVISIBLE)
                            sizeView.setPicTouchVisible(View.VISIBLE);
                        dismissProcessDialog();
                    }
                });
            }

            @Override
            public void postFiltered(Bitmap bitmap) {

            }
        });
    }

    /**
     * Applies the adjustment list off the main thread, then redraws style and blur on the main
     * thread. The prior filter pass must already have written cacheFileName, which is the input
     * here.
     */
    class FilterTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Writes the adjusted image to cacheFileName2 before returning, because clickStyle in
         * onPostExecute reads that file, not the returned bitmap.
         */
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap adjusted = zhenghe();

            if (adjusted == null || adjusted.isRecycled()) {
                System.gc();
                return null;
            }
            BitmapIoCache.putRGB(cacheFileName2, adjusted);

            if (null != srcBitmap && !srcBitmap.isRecycled()) {
                if (srcBitmap != adjusted)
                    srcBitmap = null;
            }

            srcBitmap = adjusted;
            return adjusted;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * A null result leaves the progress dialog showing, since dismissProcessDialog is only
         * reached after a non-null result.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                return;
            }
            clickStyle();


            if (bgRes != null) {
                if (getResources().getString(R.string.blur).equals(bgRes.getName())) {
                    setBlurBackground(blurProgress / 100f);
                }
            } else {

                setBlurBackground(blurProgress / 100f);
            }

            if (sizeView.getPicTouchVisible() == View.INVISIBLE)
                sizeView.setPicTouchVisible(View.VISIBLE);
            dismissProcessDialog();
        }

        // 在后台线程中基于当前滤镜结果叠加调节参数
        public Bitmap zhenghe() {
            // Works like the outer zhenghe but starts from the filtered cacheFileName, so
            // adjustments sit on top of the chosen filter. A missing input is logged and reported
            // with a toast posted to the main thread, because this runs on the AsyncTask worker.
            if (list == null || list.size() == 0) {
                return null;
            }
            Bitmap fromBitmap = BitmapIoCache.getBitmapFromRGB(cacheFileName);
            if (fromBitmap == null || fromBitmap.isRecycled()) {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("adjusterror", "bitmapcreat"));
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TemplateSquareActivity.this, com.android.liuzhuang.library.R.string.errortoast, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }
            Bitmap bmp2;
            try {
                // If creating a bitmap from the input's size throws, the size comes from
                // imgwidth/imgheight or, failing that, from the cached file's recorded size.
                bmp2 = Bitmap.createBitmap(fromBitmap.getWidth(), fromBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                if (imgwidth != -1) {
                    bmp2 = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.ARGB_8888);
                    Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("adjusterror", "bmpcreatforimgwidth"));
                } else {
                    String[] size = BitmapIoCache.getImgsize(cacheOriFileName);
                    if (size == null) {
                        return null;
                    }
                    bmp2 = Bitmap.createBitmap(Integer.valueOf(size[0]), Integer.valueOf(size[1]), Bitmap.Config.ARGB_8888);
                    Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("adjusterror", "bmpcreatforgetImgsize"));
                }
                if (fromBitmap == null) {
                    fromBitmap = srcBitmap;
                }
                e.printStackTrace();
            }
            ColorMatrix colorMatrix = new ColorMatrix();
            if (list.get(3).isHaschange()) {//饱和度
                colorMatrix.postConcat(getbaohe(list.get(3).getProgress()));
            }
            if (list.get(0).isHaschange()) {
                colorMatrix.postConcat(getliangdu(list.get(0).getProgress()));
            }
            if (list.get(1).isHaschange()) {
                colorMatrix.postConcat(getduibidu(list.get(1).getProgress()));
            }
            if (list.get(2).isHaschange() && list.get(2).getProgress() != list.get(2).getChushi()) {
                colorMatrix.postConcat(getsewen(list.get(2).getProgress()));
            }
            if (list.get(5).isHaschange()) {
                colorMatrix.postConcat(getgaoliang(list.get(5).getProgress()));
            }
            if (list.get(8).isHaschange() || list.get(9).isHaschange() || list.get(10).isHaschange()) {
                colorMatrix.postConcat(getColorlvjing());
            }

            Paint p = new Paint();
            p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            Canvas canvas = new Canvas(bmp2);
            canvas.drawBitmap(fromBitmap, 0, 0, p);
            if (list.get(6).isHaschange() && list.get(7).isHaschange()) {
                GPUImage image = new GPUImage(TemplateSquareActivity.this);
                jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup gpuImageFilterGroup = new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup();
                image.setImage(bmp2);
                gpuImageFilterGroup.addFilter(getruihua(list.get(6).getProgress()));
                gpuImageFilterGroup.addFilter(getyunying(list.get(7).getProgress()));
                image.setFilter(gpuImageFilterGroup);
                bmp2 = image.getBitmapWithFilterApplied();
            } else {
                if (list.get(6).isHaschange()) {
                    GPUImage image = new GPUImage(TemplateSquareActivity.this);
                    image.setImage(bmp2);
                    image.setFilter(getruihua(list.get(6).getProgress()));
                    bmp2 = image.getBitmapWithFilterApplied();
                }
                if (list.get(7).isHaschange()) {
                    GPUImage image = new GPUImage(TemplateSquareActivity.this);
                    image.setImage(bmp2);
                    image.setFilter(getyunying(list.get(7).getProgress()));
                    bmp2 = image.getBitmapWithFilterApplied();
                }
            }

            if (sewen_red != null) {
                sewen_red = null;
                sewen_blue = null;
                sewen_green = null;
            }

            if (bmp2 != fromBitmap && fromBitmap != null) {
                fromBitmap.isRecycled();
            }
            return bmp2;
        }
    }

    /**
     * Forwards taps on the adjust list to AdjustClick with the tapped index and bean.
     */
    private class MyAdapterClick implements MyadjustAdapter.MyOnClickListener {
        @Override
        public void onClick(int pos, Bean_Myadjust bean) {
            TemplateSquareActivity.this.AdjustClick(pos, bean);
        }
    }

    /**
     * Receives filter strip events. A repeated tap on the current filter opens the strength
     * slider; any other tap applies the filter at full strength and clears the adjustment list.
     */
    protected class OnFilterListener implements FilterBarView.OnFilterBarViewListener {
        @Override
        public void onFilterBarDisappear() {

        }

        @Override
        public void resourceFilterChanged(WBRes resource, String string, int totalNum, int position) {
            GPUFilterRes res = (GPUFilterRes) resource;
            filterType = res.getFilterType();
            if (isAdjustFilter) {
                adjustFilter(res);
            } else {
                Answers.getInstance().logCustom(new CustomEvent("Square").putCustomAttribute("square_filter", resource.getShowText()));
                // 应用滤镜
                setFilter(GPUFilterFactory.createFilterForType(TemplateSquareActivity.this, filterType), true);
            }
        }
    }


    /**
     * Declaration order is the order the style button steps through, so adding or reordering
     * constants changes that sequence.
     */
    public static enum StyleMode {
        noneBorder, shadowBorder, blackBorder, whiteBorder, gradientBorder
    }

    public static enum BgMode {
        Color("COLOR");
        private String name;

        BgMode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Holds the one blur mode and its asset path, which setbgblur compares with the icon file of
     * home entry 5.
     */
    public static enum BlurMode {
        Blur_0("newbackgroud/home/img_bg_blur.jpg");
        private String path;

        BlurMode(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Loads the native banner with two keys from KeyManager when ads are on; otherwise hides both
     * ad containers.
     */
    private void loadNativeChart() {
        if (SquareQuickApplication.isIsshowad()) {
            Ad_BannerManager.loadNativeAdsAdvanced(nativeView, KeyManager.getmanager().getvalue("nativebanner_edit"), KeyManager.getmanager().getvalue("editBannerkey"));
        } else {
            findViewById(R.id.layout_ad).setVisibility(View.GONE);
            nativeView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores false under the unlocked type's name in the "bgadshow" preferences. commit writes it
     * synchronously, so the lock is already off if the bar reloads at once. An open bar hides its
     * lock icon.
     */
    public void hidebglock() {
        SharedPreferences share = getSharedPreferences("bgadshow", 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(bgtype.getName(), false);
        edit.commit();
        if (null != bgbar) {
            bgbar.hidelock();
        }
    }

    /**
     * Set 1000 ms after the sticker picker opens. onStart reads and clears it, so the import runs
     * once per visit.
     */
    public boolean opensticker;

    @Override
    protected void onStart() {
        super.onStart();
        if (opensticker) {
            opensticker = false;
            setsticker();
        }
    }

    /**
     * Imports the stickers chosen in StickerForNew from the StickerSwap statics. Keys starting
     * with "diy" get the "diy" tag. Other keys are split on "/" and then "_", so "pack/cat_01.png"
     * gives tag "cat" and attribute value "01.png". A key that cannot be split this way throws
     * inside the try and its sticker is skipped, but it is still recorded in history.
     */
    private void setsticker() {
        List<String> stringList = StickerSwap.stringList;
        if (null != stringList && stringList.size() > 0) {
            for (String s : stringList) {
                try {
                    CustomEvent customEvent = new CustomEvent("StickerTask");
                    if (s.startsWith("diy")) {
                        customEvent.putCustomAttribute("diy", "diy");
                        addSticker(StickerSwap.resMap.get(s), "diy");
                    } else {
                        String[] split = s.split("/")[1].split("_");
                        customEvent.putCustomAttribute(split[0], split[1]);
                        addSticker(StickerSwap.resMap.get(s), split[0]);
                    }
                    Answers.getInstance().logCustom(customEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StickerHistory.getInstance(this).addSticker(StickerSwap.resMap.get(s));
            }
        }
        // Marks the "addSticker" first-use flag once any sticker history exists.
        if (StickerHistory.getInstance(this).getStickerResHistory().size() > 0) {
            if (isFirst("addSticker")) {
                addFirst("addSticker");
            }
        }
        // Clearing the statics stops the same stickers from being imported again on a later
        // onStart.
        StickerSwap.stringList = null;
        StickerSwap.resMap = null;
    }

    /**
     * Saves "1" under key in the "first" preferences, which isFirst reads back.
     */
    private void addFirst(String key) {
        PreferencesUtil.save(this, "first", key, "1");
    }

    /**
     * True until addFirst has stored "1" for this key; a missing value also counts as first.
     */
    private boolean isFirst(String key) {
        String first = PreferencesUtil.get(this, "first", key);
        return !"1".equals(first);
    }
}
