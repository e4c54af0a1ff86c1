/*
 * Loads one picture, passed either as a shared image stream or as a "uri" string extra, and edits
 * it in a PipView that shows a blurred copy as background and a framed copy in the foreground. The
 * picture is cropped off the main thread the first time and kept in srcBitmap. Template picks
 * rebuild the view and apply a template's preset lookup filter. The filter bar runs GPU filters on
 * filterOri, a separate crop of the same picture, and sends results back through callbacks; the
 * strength bar rebuilds a filter group at a chosen percentage. Stickers picked in another activity
 * are read from StickerSwap's static fields in onStart, and the share button exports the result to
 * ShareActivity. Many bitmaps are recycled and reloaded at different steps, so the null and
 * isRecycled checks decide when a fresh crop is made.
 */
package mobi.alriro.squarequick.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import club.magicphoto.squarequicknew.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageLookupFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.BackgroundPutPNGListener;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;
import mobi.alriro.squarequick.AdManager.Ad_BannerManager;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.TemplateManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.PipGPUFilterRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate;
import mobi.alriro.squarequick.view.SeekBarView;
import mobi.alriro.squarequick.widget.AdjustBarLayoutFor200;
import mobi.alriro.squarequick.widget.PipFilterBarView;
import mobi.alriro.squarequick.widget.PipFilterListAdapter;
import mobi.alriro.squarequick.widget.PipTouchView;
import mobi.alriro.squarequick.widget.PipView;
import mobi.alriro.squarequick.widget.TemplateListViewBar;

/**
 * Implements the filter list's position callback so that getCurrentItemPosition can tell a
 * repeated tap on the current filter from a new choice.
 */
public class PIPActivity extends FragmentActivityTemplate implements
        PipFilterListAdapter.GetCurrentItemPositionListener {

    /**
     * Message code that setFilter's background callback sends to handler, so that asyncBg applies
     * the new background through the handler.
     */
    private static final int COMPLETE = 0;
    private Bitmap srcBitmap;
    private PipView pipView;
    private TextView app_log_txt;
    private TemplateListViewBar templateListViewBar;
    private PipTouchView pipTouchView;
    private AdView adView;
    private FrameLayout nativeView;
    /**
     * Set by getCurrentItemPosition when the same non-zero filter is tapped again;
     * OnFilterListener then opens the strength bar instead of applying the filter at full
     * strength.
     */
    private boolean isAdjustFilter = false;
    /**
     * Stays false until onCropFinish runs, so initialPipView takes the asynchronous crop path only
     * for the first load.
     */
    private boolean isCropedImage = false;
    private ImageView img_moban;
    private Uri imageUri;
    /**
     * Passed to every setPipview call; it starts from the intent's code and is replaced whenever a
     * template is selected.
     */
    private PIPTemplate.TemplateType templateType = PIPTemplate.TemplateType.NOFRAME;
    /**
     * A value of 4 makes onCropFinish load frame asset 19 instead of 01; it also preselects the
     * template list entry.
     */
    private int templateSelectpos;
    /**
     * Key passed with radius 16 to every setBlurBgBitmap call in this class.
     */
    private static final String BLUR = "1";
    /**
     * Holds the bitmap returned by the first setBlurBgBitmap call in onSetPipView; later template
     * changes skip that call while it is non-null.
     */
    private Bitmap blurBitmap;

    private NativeAd nativeAdFacebook;
    /**
     * Stores the last tool tab opened under the key "template"; the whole map is logged when the
     * share button is pressed.
     */
    private Map<String, String> clickLog = new HashMap<>();
    /**
     * Square, centred layout of pipView; its width is the size handed to every setPipview call, so
     * it must be set before any crop or filter result arrives.
     */
    private RelativeLayout.LayoutParams lp;
    private StickerTypeEnum typeEnum = StickerTypeEnum.EMOJI;
    private FrameLayout pipTool, toolLayout;
    private RelativeLayout pipToolbar;
    private PipFilterBarView filterBarView;
    private ImageView img_fliter;
    /**
     * Filter input, cropped from imageUri separately from srcBitmap; setFilter(GPUFilterType)
     * recycles it after each run, so the filter paths reload it whenever it is null or recycled.
     */
    private Bitmap filterOri;
    private AdjustBarLayoutFor200 adjustBarLayout;
    /**
     * Strength in percent, 0 to 100, from the strength bar; range maps it into 0..1 before it
     * reaches a filter.
     */
    private int filterProgress;
    /**
     * Position of the current filter in the list; template presets set it, and 0 goes with
     * NOFILTER.
     */
    private int filterPos;
    /**
     * Set to 2 when the sticker history already has entries, otherwise 1.
     */
    private int stickerIndex;
    private LinearLayout sizeToorLayout;
    private boolean selFlag;
    /**
     * Becomes 1 after the first onSetPipView reloads srcBitmap, so later template changes reuse
     * that bitmap instead of cropping again.
     */
    private int isCreate = 0;
    /**
     * Background source: either the background output of setFilter(GPUImageFilter) or a background
     * resource; asyncBg blurs it into pipView.
     */
    private Bitmap bgBitmap;
    /**
     * Created during activity construction, so its messages are handled on that thread's looper,
     * the main one, whichever thread sent COMPLETE.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COMPLETE) {
                asyncBg();
            }
        }
    };

    /**
     * Reads the template code and position first, then the image Uri, and only then builds the UI,
     * because initialUI starts the crop that needs imageUri.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // The extra key is spelled "TempalteType" and defaults to 1, which initTemplateType maps
        // to NOFRAME.
        initTemplateType(intent.getIntExtra("TempalteType", 1));
        templateSelectpos = intent.getIntExtra("templateSelectpos", 0);
        // A share intent must carry an image MIME type; for any other MIME type imageUri stays
        // unset.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // finish only schedules closing, so the rest of onCreate still runs after the
                // toast.
                if (imageUri == null) {
                    Toast.makeText(this,
                            mobi.alriro.lib.rate.R.string.warning_no_image,
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            // Any intent that is not a share is expected to carry the picture as a string extra
            // named "uri".
            String imageUriStr = intent.getStringExtra("uri");
            imageUri = Uri.parse(imageUriStr);
        }
        initialUI();
        loadNativeChart();
        // Looks at the sticker history once at start-up; a non-empty history gives stickerIndex 2.
        if (StickerHistory.getInstance(getApplicationContext())
                .getStickerResHistory().size() > 0) {
            stickerIndex = 2;
        } else {
            stickerIndex = 1;
        }

    }


    /**
     * First call, before any crop has finished: crops imageUri asynchronously at
     * SysConfig.getImageQuality and shows the progress dialog until onCropFinish has filled the
     * view. Later calls only reload srcBitmap synchronously when it is missing or recycled, at 640
     * on low-memory devices, otherwise at 800 with a retry at 640 when that returns null. Called
     * from initialUI and onRestart.
     */
    protected void initialPipView() {
        if (!isCropedImage && imageUri != null) {
            showProcessDialog();
            int imageSize = SysConfig.getImageQuality();
            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, imageSize, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    onCropFinish(bitmap);
                    dismissProcessDialog();
                }
            });
        } else {
            if (srcBitmap == null || srcBitmap.isRecycled()) {
                if (SquareQuickApplication.isLowMemoryDevice) {
                    srcBitmap = BitmapCrop.CropItemImage(getApplicationContext(),
                            imageUri, 640);
                } else {
                    srcBitmap = BitmapCrop.CropItemImage(getApplicationContext(),
                            imageUri, 800);
                    if (srcBitmap == null) {
                        srcBitmap = BitmapCrop.CropItemImage(getApplicationContext(),
                                imageUri, 640);
                    }
                }
            }
        }
    }

    /**
     * Replaces srcBitmap, recycling the previous one first, then fills both layers of pipView from
     * it and loads the frame image. Sets isCropedImage so that later initialPipView calls take the
     * synchronous path.
     */
    public void onCropFinish(Bitmap bitmap) {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        srcBitmap = bitmap;
        // The same bitmap feeds the blurred background (key "1", radius 16) and the foreground
        // sized to lp.width.
        pipView.setBlurBgBitmap(srcBitmap, BLUR, 16);
        pipView.setPipview(srcBitmap, lp.width, templateType);
        String assetsPath;
        if (templateSelectpos == 4) {
            assetsPath = "template/19/frame.png";
        } else {
            assetsPath = "template/01/frame.png";
        }
        // Low-memory devices pass 2 instead of 1 as the last argument when loading the frame
        // asset.
        Bitmap bp = BitmapUtil.getImageFromAssetsFile(getResources(), assetsPath, SquareQuickApplication.isLowMemoryDevice ? 2 : 1);
        pipView.setFrameViewBitmap(bp);
        isCropedImage = true;
    }

    /**
     * Confirmation dialog for leaving: OK sets result code 3 and closes the activity, Cancel only
     * closes the dialog.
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
     * Binds views, computes the square size of pipView, starts loading the picture and wires the
     * back, share, template, filter and sticker buttons. Must run before anything reads lp or
     * pipView.
     */
    public void initialUI() {
        nativeView = (FrameLayout) findViewById(R.id.ad_view);
        pipTool = (FrameLayout) findViewById(R.id.pip_list);
        pipToolbar = (RelativeLayout) findViewById(R.id.square_tool_bar_pip);
        pipView = (PipView) findViewById(R.id.pip_view);
        pipTouchView = (PipTouchView) findViewById(R.id.pip_image_view);
        img_moban = (ImageView) findViewById(R.id.img_moban);
        img_fliter = (ImageView) findViewById(R.id.img_fliter);
        sizeToorLayout = (LinearLayout) findViewById(R.id.sizeToorLayout);
        toolLayout = (FrameLayout) findViewById(R.id.select_list_layout_pip);
        templateListViewBar = (TemplateListViewBar) findViewById(R.id.template_list_view_bar_pip);
        templateListViewBar.setSelectpos(templateSelectpos);
        app_log_txt = (TextView) findViewById(R.id.pip_logo_txt);
        app_log_txt.setTypeface(SquareQuickApplication.TextFont);
        pipView.setActivity(this);

        if (isMinScreen()) {
            screenHeightDp();
        } else {
            if (ScreenInfoUtil.screenHeightDp(this) != 533) {
                screenHeightDp();
            }
        }
        // Worked example: 1080x1920 px, dimens160 = 480, dimens95 = 285, navigation bar 144 gives
        // maxHeight 1011; the width 1080 is larger, so the view becomes 1011x1011.
        int dimens95 = (int) getResources().getDimension(
                mobi.alriro.newsticker.R.dimen.size95);
        int dimens160 = (int) getResources().getDimension(
                mobi.alriro.newsticker.R.dimen.size160);
        int screenWidth = SquareQuickApplication.getWindow_width();
        int screenHeight = SquareQuickApplication.getWindow_height();
        int virtualBarHeigh = 0;
        // When the navigation bar query throws, the error is printed and the bar height counts as
        // 0.
        try {
            if (SquareQuickApplication.checkDeviceHasNavigationBar()) {
                virtualBarHeigh = SquareQuickApplication.getVirtualBarHeigh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picture area is square: the smaller of the screen width and the height left over by the bars
        int maxHeight = screenHeight - dimens160 - dimens95 - virtualBarHeigh;
        int maxWidth = screenWidth;
        int w = screenWidth <= maxHeight ? maxWidth : maxHeight;

        lp = new RelativeLayout.LayoutParams(w, w);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pipView.setLayoutParams(lp);
        // Runs only after lp is set, because onCropFinish passes lp.width to setPipview.
        initialPipView();

        // Back asks for confirmation through dialogCancel instead of closing at once.
        findViewById(R.id.btn_back_pip).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCancel();
                    }
                });
        // Logs which tab was last used, then exports through callSizeShareImage.
        findViewById(R.id.btn_share_pip).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("PIPActivity", clickLog);
                        callSizeShareImage();
                    }
                });
        // Closes the filter bar, shows the size row and slides the template list up from its own
        // height over 300 ms, but only when it is not already showing.
        findViewById(R.id.btn_template).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLog.put("template", "template");
                        hideBar();
                        sizeToorLayout.setVisibility(View.VISIBLE);
                        if (templateListViewBar.getVisibility() != View.VISIBLE) {
                            templateListViewBar.setVisibility(View.VISIBLE);
                            TranslateAnimation anim = new TranslateAnimation(
                                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                                    0f, Animation.ABSOLUTE, templateListViewBar
                                    .getHeight(), Animation.ABSOLUTE, 0f);
                            anim.setDuration(300);
                            templateListViewBar.startAnimation(anim);
                            img_moban
                                    .setImageResource(R.drawable.img_moban_pressed);
                            img_fliter.setImageResource(R.drawable.img_filter);
                        }
                    }
                });
        templateListViewBar
                .setSelectedListener(new TemplateListViewBar.SelectedListener() {
                    // Saves the template type so that later filter results reuse it in setPipview.
                    @Override
                    public void onSelected(TemplateManager.TemplateRes res, int i) {
                        templateType = res.getTemplateType();
                        KLog.e(res.getName() + "  ====pos======" + i);
                        pipView.setTemplateName(res);
                        Answers.getInstance().logCustom(
                                new CustomEvent("Click event").putCustomAttribute(
                                        "Square", "click moban" + res.getName()));
                    }

                    // Rebuilds the picture for a chosen template: recycles the background and the
                    // view bitmaps, crops srcBitmap once (guarded by isCreate), makes the blurred
                    // background once, sets the new frame and applies the template's preset
                    // filter.
                    @Override
                    public void onSetPipView(Bitmap templateBitmap, Bitmap frameBitmap,
                                             Bitmap extraBitmap, String effectId,
                                             PIPTemplate.TemplateType typeSelected,
                                             int filterSelected) {
                        showProcessDialog();
                        selFlag = false;
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        pipView.recycleBitmap();
                        pipTouchView.recycleBitmap();
                        // After the first template change, srcBitmap is reused as is; isCreate
                        // stays 1 for the life of the activity.
                        if (isCreate != 1) {
                            if (PIPActivity.this.srcBitmap != null
                                    && !PIPActivity.this.srcBitmap.isRecycled()) {
                                PIPActivity.this.srcBitmap.recycle();
                                PIPActivity.this.srcBitmap = null;
                            }
                            if (SquareQuickApplication.isLowMemoryDevice) {
                                PIPActivity.this.srcBitmap = BitmapCrop
                                        .CropItemImage(getApplicationContext(),
                                                imageUri, 640);
                            } else {
                                PIPActivity.this.srcBitmap = BitmapCrop
                                        .CropItemImage(getApplicationContext(),
                                                imageUri, 800);
                                if (PIPActivity.this.srcBitmap == null) {
                                    PIPActivity.this.srcBitmap = BitmapCrop
                                            .CropItemImage(getApplicationContext(),
                                                    imageUri, 640);
                                }
                            }
                            isCreate = 1;
                        }
                        // blurBitmap is kept from the first template, so the blurred background is
                        // not recomputed on later template changes.
                        if (blurBitmap == null) {
                            blurBitmap = pipView.setBlurBgBitmap(srcBitmap, BLUR,
                                    16);
                        }
                        pipView.setPipview(srcBitmap, lp.width, typeSelected);
                        pipView.setFrameViewBitmap(frameBitmap);
                        GPUFilterType type = GPUFilterType.NOFILTER;
                        // Template presets map list positions to lookup filters one number higher:
                        // 2 to LOOKUP_02, 3 to LOOKUP_03, 9 to LOOKUP_10, 14 to LOOKUP_15 and 18
                        // to LOOKUP_19; e.g. 9 sets filterPos 9 and LOOKUP_10. Any other value
                        // resets filterPos to 0 and uses NOFILTER.
                        switch (filterSelected) {
                            default:
                                filterPos = 0;
                                break;
                            case 2:
                                filterPos = filterSelected;
                                type = GPUFilterType.LOOKUP_02;
                                break;
                            case 3:
                                filterPos = filterSelected;
                                type = GPUFilterType.LOOKUP_03;
                                break;
                            case 9:
                                filterPos = filterSelected;
                                type = GPUFilterType.LOOKUP_10;
                                break;
                            case 14:
                                filterPos = filterSelected;
                                type = GPUFilterType.LOOKUP_15;
                                break;
                            case 18:
                                filterPos = filterSelected;
                                type = GPUFilterType.LOOKUP_19;
                                break;
                        }
                        setFilter(type);
                    }
                });
        // Opens the filter bar; see BtnOverlayClickListener.
        findViewById(R.id.btn_fliter_pip).setOnClickListener(
                new BtnOverlayClickListener());
        // Starts the sticker picker and sets opensticker so that onStart reads the chosen stickers
        // when this activity becomes visible again.
        findViewById(R.id.btn_tag_pip).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PIPActivity.this, StickerForNew.class);
                        PIPActivity.this.startActivity(intent);
                        opensticker = true;
                        Answers.getInstance().logCustom(
                                new CustomEvent("Click event").putCustomAttribute(
                                        "Square", "click emoji"));
                    }
                });
    }


    /**
     * Opens the strength bar for res in place of the toolbar content, unless one is already open.
     * Moving the slider only updates the number; releasing it rebuilds the filter at that
     * percentage. Enter keeps the current result, Cancel reapplies the filter at 100 percent; both
     * restore the toolbar.
     */
    private void adjustFilter(final PipGPUFilterRes res) {
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayoutFor200(PIPActivity.this);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            pipToolbar.removeAllViews();
            pipToolbar.addView(adjustBarLayout);
            // The 10 ms delay lets the new bar be laid out, so getHeight returns its measured
            // height for the slide-in start offset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation anim = new TranslateAnimation(
                                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                                0f, Animation.ABSOLUTE, adjustBarLayout
                                .getHeight(), Animation.ABSOLUTE, 0f);
                        anim.setDuration(300);
                        adjustBarLayout.startAnimation(anim);
                    }
                }
            }, 10);
            // The bar opens at full strength, matching the filter that was just applied at 100
            // percent.
            adjustBarLayout.setAdjust_seek_barProgress(100);
            adjustBarLayout.initTextProgress(100);
            app_log_txt.setText(res.getShowText());
            adjustBarLayout.setCentertv(res.getShowText());
            // Back and share are hidden while the bar is open and shown again by Enter, Cancel or
            // the back key.
            findViewById(R.id.btn_back_pip).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share_pip).setVisibility(View.INVISIBLE);
            adjustBarLayout.setAdjust_seek_bar(
                    new SeekBarView.OnSeekBarChangeListener() {
                        // Only stores the value; the image is filtered again only when the slider
                        // is released.
                        @Override
                        public void onProgress(int progress) {
                            filterProgress = progress;
                            adjustBarLayout.initTextProgress(progress);
                        }

                        @Override
                        public void onFinished(int progress) {
                            // Builds a fresh group from the resource each time. Lookup and
                            // tone-curve filters get a mix, and light-leak blends a hue, of
                            // range(filterProgress, 0, 1), e.g. 40 gives 0.4; other filters are
                            // added unchanged. The cast requires the factory to return a group for
                            // this filter type.
                            GPUImageFilterGroup filters = (GPUImageFilterGroup) mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory
                                    .createFilterForType(PIPActivity.this,
                                            res.getFilterType());
                            GPUImageFilterGroup filtersTem = new GPUImageFilterGroup();
                            List<GPUImageFilter> filterG = filters.getFilters();
                            for (GPUImageFilter filter : filterG) {
                                if (filter instanceof GPUImageLookupFilter) {
                                    filter.setMix(range(filterProgress, 0,
                                            1));
                                    filter.onInitialized();
                                } else if (filter instanceof GPUImageLightLeakBlendFilter) {
                                    ((GPUImageLightLeakBlendFilter) filter).setHue(range(
                                            filterProgress, 0, 1));
                                    filter.onInitialized();
                                } else if (filter instanceof GPUImageToneCurveMapFilter) {
                                    filter.setMix(range(
                                            filterProgress, 0, 1));
                                    filter.onInitialized();
                                }
                                filtersTem.addFilter(filter);
                            }
                            setFilter(filtersTem);
                        }
                    });
            adjustBarLayout
                    .setBtn_adjust_enter(new View.OnClickListener() {
                        // Keeps whatever strength was last applied and returns the toolbar views.
                        @Override
                        public void onClick(View v) {
                            app_log_txt.setText(R.string.applog);
                            findViewById(R.id.btn_back_pip).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.btn_share_pip).setVisibility(
                                    View.VISIBLE);
                            pipToolbar.removeAllViews();
                            adjustBarLayout = null;
                            pipToolbar.addView(pipTool);
                            pipToolbar.addView(toolLayout);
                        }
                    });
            adjustBarLayout
                    .setBtn_adjust_cancel(new View.OnClickListener() {
                        // Cancel restores the toolbar and then reapplies the same filter at 100
                        // percent, undoing any strength change.
                        @Override
                        public void onClick(View v) {
                            app_log_txt.setText(R.string.applog);
                            findViewById(R.id.btn_back_pip).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.btn_share_pip).setVisibility(
                                    View.VISIBLE);
                            pipToolbar.removeAllViews();
                            adjustBarLayout = null;
                            pipToolbar.addView(pipTool);
                            pipToolbar.addView(toolLayout);
                            filterProgress = 100;
                            GPUImageFilterGroup filters = (GPUImageFilterGroup) mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory
                                    .createFilterForType(PIPActivity.this,
                                            res.getFilterType());
                            GPUImageFilterGroup filtersTem = new GPUImageFilterGroup();
                            List<GPUImageFilter> filterG = filters.getFilters();
                            for (GPUImageFilter filterR : filterG) {
                                if (filterR instanceof GPUImageLookupFilter) {
                                    filterR.setMix(range(filterProgress, 0,
                                            1));
                                    filterR.onInitialized();
                                } else if (filterR instanceof GPUImageLightLeakBlendFilter) {
                                    ((GPUImageLightLeakBlendFilter) filterR).setHue(range(
                                            filterProgress, 0, 1));
                                    filterR.onInitialized();
                                } else if (filterR instanceof GPUImageToneCurveMapFilter) {
                                    filterR.setMix(range(
                                            filterProgress, 0, 1));
                                    filterR.onInitialized();
                                }
                                filtersTem.addFilter(filterR);
                            }
                            setFilter(filtersTem);
                        }
                    });
        }
    }

    /**
     * Hides the size row and the template list and disposes the filter bar, if one is open.
     */
    public void hideAllBar() {
        sizeToorLayout.setVisibility(View.INVISIBLE);
        templateListViewBar.setVisibility(View.INVISIBLE);
        if (filterBarView != null) {
            toolLayout.removeView(filterBarView);
            filterBarView.dispose();
            filterBarView = null;
        }
    }

    /**
     * Same as hideAllBar but leaves the size row visible; used when switching between the template
     * and filter tabs.
     */
    public void hideBar() {
        templateListViewBar.setVisibility(View.INVISIBLE);
        if (filterBarView != null) {
            toolLayout.removeView(filterBarView);
            filterBarView.dispose();
            filterBarView = null;
        }
    }


    /**
     * Screen height in dp, rounded by px2dip.
     */
    public int screenHeightDp() {
        return px2dip(getResources().getDisplayMetrics().heightPixels);
    }

    public int screenWidthDp() {
        return px2dip(getResources().getDisplayMetrics().widthPixels);

    }

    /**
     * Divides by the display density and rounds to the nearest dp: 1920 px at density 3 gives
     * 640.5 and then 640.
     */
    public int px2dip(float pxVale) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxVale / scale + 0.5f);
    }

    /**
     * True when the screen is under 450 dp tall.
     */
    public boolean isMinScreen() {
        if (screenHeightDp() < 450) {
            return true;
        }
        return false;
    }

    /**
     * Applies bgBitmap as the blurred background; runs on the handler after a filter job and
     * directly from setBgFromRes.
     */
    public void asyncBg() {
        // A filter job can end after onDestroy has dropped pipView.
        if (pipView != null)
            pipView.setBlurBgBitmap(bgBitmap, BLUR, 16);
    }


    /**
     * Renders the result at SysConfig.EXPORT_SIZE, stores it under
     * TemplateSquareActivity.ResultBitmapName and opens ShareActivity tagged "pip".
     */
    public void toShareFolderImage() {
        Bitmap bitmap = pipView
                .getResultBitmap(SysConfig.EXPORT_SIZE);
        BitmapIoCache.putRGB(TemplateSquareActivity.ResultBitmapName, bitmap);
        showShareFragment();
    }

    /**
     * Opens ShareActivity with only the "pip" tag; the picture has to be stored beforehand, as
     * toShareFolderImage does.
     */
    public void showShareFragment() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("Activity", "pip");
        startActivity(intent);

    }

    /**
     * Opens ShareActivity with the result Uri and isNetUri under "save_poolen_flag"; with a null
     * Uri nothing opens, but the progress dialog is still dismissed.
     */
    public void showShareFragment(final Uri resultUri, final boolean isNetUri) {
        if (resultUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setData(resultUri);
            intent.putExtra("save_poolen_flag", isNetUri);
            intent.putExtra("Activity", "pip");
            startActivity(intent);
        }
        dismissProcessDialog();
    }

    /**
     * Records the tapped position; e.g. with filterPos 3, tapping 3 again sets isAdjustFilter,
     * tapping 5 clears it, and tapping 0 twice also clears it.
     */
    @Override
    public void getCurrentItemPosition(int position) {
        int cur = filterPos;
        filterPos = position;
        if (cur == filterPos && filterPos != 0) {
            isAdjustFilter = true;
        } else {
            isAdjustFilter = false;
        }
    }

    /**
     * Drops the reference to the previous background, loads the resource's bitmap and shows it
     * blurred; if loading throws, the error is printed and no new background is shown.
     */
    public void setBgFromRes(BgImageRes bgImageRes) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.isRecycled();
            bgBitmap = null;
        }
        try {
            bgBitmap = bgImageRes.getLocalImageBitmap();
            asyncBg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters filterOri with an already built filter. The background output replaces bgBitmap,
     * recycling the old one, and posts COMPLETE so asyncBg shows it; the foreground output goes
     * straight to pipView. filterOri is not recycled here, so repeated strength changes reuse the
     * same input.
     */
    private void setFilter(GPUImageFilter gpuFilter) {
        showProcessDialog();
        GPUFilter.asyncFilterForFilter(filterOri, gpuFilter,
                new BackgroundPutPNGListener() {
                    @Override
                    public void putBitmapToPNG(Bitmap bitmap) {
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                        }
                        bgBitmap = bitmap;
                        handler.sendEmptyMessage(COMPLETE);
                    }

                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        if (pipView != null)
                            pipView.setPipview(bitmap, lp.width, templateType);
                        dismissProcessDialog();
                    }

                });
    }


    /**
     * Screens wider than 240 px hand the export to pipView.callFilterBitmap; narrower ones export
     * at once through toShareFolderImage.
     */
    public void callSizeShareImage() {
        int deviceWidth = ScreenInfoUtil.screenWidth(this);
        if (deviceWidth > 240) {
            pipView.callFilterBitmap();
        } else {
            toShareFolderImage();
        }
    }


    /**
     * Set when the sticker picker is opened and cleared in onStart after the stickers are read.
     */
    public boolean opensticker = false;


    /**
     * The flag makes sure stickers are read only on the first onStart after the picker was opened.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (opensticker) {
            opensticker = false;
            setsticker();
        }
    }

    /**
     * Adds each sticker key from StickerSwap.stringList to the picture. A key starting with "diy"
     * goes in as category "diy"; any other key takes the second '/' segment up to '_', e.g.
     * "a/emoji_3" gives category "emoji" and the attribute emoji=3. A failing key is printed and
     * skipped, but it is still recorded in the history. The shared lists are cleared afterwards,
     * so each pick is applied once.
     */
    private void setsticker() {

        List<String> list = StickerSwap.stringList;
        if (list != null) {

            if (list.size() > 0) {
                for (String request : list) {
                    try {
                        CustomEvent event = new CustomEvent("StickerTask");
                        if (request.startsWith("diy")) {
                            event.putCustomAttribute("diy", "diy");
                            addSticker(StickerSwap.resMap.get(request), "diy");
                        } else {
                            String category = request.split("/")[1];
                            String[] temp = category.split("_");
                            category = temp[0];
                            event.putCustomAttribute(temp[0], temp[1]);
                            addSticker(StickerSwap.resMap.get(request), category);
                        }
                        Answers.getInstance().logCustom(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StickerHistory.getInstance(PIPActivity.this).addSticker(StickerSwap.resMap.get(request));
                }
            }
        }
        // Marks the "addSticker" first-use flag once the history has any entries.
        if (StickerHistory.getInstance(this).getStickerResHistory().size() > 0) {
            String key = "addSticker";
            if (isFirst(key)) {
                addFirst(key);
            }
        }
        StickerSwap.stringList = null;
        StickerSwap.resMap = null;
    }

    /**
     * Recrops srcBitmap at 800, or at 640 when that returns null, if it was dropped while the
     * activity was stopped, then lets initialPipView check it again.
     */
    @Override
    protected void onRestart() {
        if (srcBitmap == null) {
            PIPActivity.this.srcBitmap = BitmapCrop
                    .CropItemImage(this,
                            imageUri, 800);
            if (PIPActivity.this.srcBitmap == null) {
                PIPActivity.this.srcBitmap = BitmapCrop
                        .CropItemImage(this,
                                imageUri, 640);
            }
        }
        initialPipView();
        super.onRestart();
    }

    /**
     * Recycles the bitmaps and disposes the views it holds; pipView is set to null so that filter
     * callbacks that arrive later skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (filterOri != null && !filterOri.isRecycled()) {
            filterOri.recycle();
            filterOri = null;
        }
        if (filterBarView != null) {
            toolLayout.removeView(filterBarView);
            filterBarView.dispose();
            filterBarView = null;
        }


        if (pipView != null) {
            pipView.dispose();
            pipView = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if (templateListViewBar != null) {
            templateListViewBar.dispose();
            templateListViewBar = null;
        }

        nativeView.removeAllViews();
    }

    /**
     * Draws the sticker's bitmap on the picture under the given category and records it in the
     * sticker history.
     */
    private void addSticker(StickerRes res, String cateName) {
        pipView.addSticker(res.getLocalImageBitmap(), cateName);
        StickerHistory.getInstance(getApplicationContext()).addSticker(res);
    }

    /**
     * Filters a fresh crop of the picture with a filter type, at 640 on low-memory devices and 800
     * otherwise. Only the foreground is updated; the background output is ignored. filterOri is
     * recycled when the result arrives, so the next call crops again.
     */
    public void setFilter(GPUFilterType type) {
        if (filterOri == null || filterOri.isRecycled()) {
            if (SquareQuickApplication.isLowMemoryDevice) {
                filterOri = BitmapCrop.CropItemImage(getApplicationContext(),
                        imageUri, 640);
            } else {
                filterOri = BitmapCrop.CropItemImage(getApplicationContext(),
                        imageUri, 800);
            }
        }
        GPUFilter.asyncFilterForType(PIPActivity.this, filterOri, type,
                new BackgroundPutPNGListener() {

                    @Override
                    public void putBitmapToPNG(Bitmap bitmap) {

                    }

                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        if (PIPActivity.this.filterOri != null
                                && !PIPActivity.this.filterOri.isRecycled()) {
                            PIPActivity.this.filterOri.recycle();
                            PIPActivity.this.filterOri = null;
                        }
                        if (pipView != null)
                            pipView.setPipview(bitmap, lp.width, templateType);
                        dismissProcessDialog();
                    }
                });
    }

    /**
     * With ads enabled, loads a native banner into nativeView using the two keys from KeyManager;
     * otherwise hides the ad container and nativeView.
     */
    private void loadNativeChart() {
        if (SquareQuickApplication.isIsshowad()) {
            String openKey = KeyManager.getmanager().getvalue("nativebanner_template");
            String faceKey = KeyManager.getmanager().getvalue("templateBannerkey");
            Ad_BannerManager.loadNativeAdsAdvanced(nativeView, openKey, faceKey);
        } else {
            findViewById(R.id.adparent).setVisibility(View.GONE);
            nativeView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives filter bar events; a filter choice opens the strength bar when isAdjustFilter is
     * set and otherwise applies the filter at full strength through setFilter(GPUImageFilter).
     */
    protected class OnFilterListener implements
            PipFilterBarView.OnFilterBarViewListener {
        @Override
        public void onFilterBarDisappear() {

        }

        @Override
        public void resourceFilterChanged(WBRes resource, String key,
                                          int position, int filterPosition) {
            // The filter bar is built here as a PipFilterBarView, so its resources are cast to
            // PipGPUFilterRes.
            PipGPUFilterRes res = (PipGPUFilterRes) resource;
            if (isAdjustFilter) {
                adjustFilter(res);
            } else {
                setFilter(GPUFilterFactory.createFilterForType(PIPActivity.this,
                        res.getFilterType()));
            }
        }
    }

    /**
     * Opens the filter bar once; a second press while it is open does nothing. Crops filterOri if
     * needed (800 with a retry at 640, or 640 on low-memory devices), slides the bar in and
     * preselects filterPos.
     */
    protected class BtnOverlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (filterBarView != null) {
                return;
            }
            clickLog.put("template", "filter");
            hideBar();
            img_moban.setImageResource(R.drawable.img_moban);
            img_fliter.setImageResource(R.drawable.img_filter_pressed);
            if (filterOri == null || filterOri.isRecycled()) {
                if (SquareQuickApplication.isLowMemoryDevice) {
                    filterOri = BitmapCrop.CropItemImage(
                            getApplicationContext(), imageUri, 640);
                } else {
                    filterOri = BitmapCrop.CropItemImage(
                            getApplicationContext(), imageUri, 800);
                    if (filterOri == null) {
                        filterOri = BitmapCrop.CropItemImage(
                                getApplicationContext(), imageUri, 640);
                    }
                }
            }
            if (filterBarView == null) {
                filterBarView = new PipFilterBarView(PIPActivity.this,
                        filterOri);
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layoutparams.gravity = Gravity.TOP;
                filterBarView.setVisibility(View.INVISIBLE);
                toolLayout.addView(filterBarView, layoutparams);
                // The same 10 ms delay as the strength bar, so the slide starts from the bar's
                // measured height.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (filterBarView != null) {
                            filterBarView.setVisibility(View.VISIBLE);
                            TranslateAnimation anim = new TranslateAnimation(
                                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                                    0f, Animation.ABSOLUTE, filterBarView
                                    .getHeight(), Animation.ABSOLUTE, 0f);
                            anim.setDuration(300);
                            filterBarView.startAnimation(anim);
                        }
                    }
                }, 10);
                // Loads the bar's items and highlights the current filter before the listener is
                // attached.
                filterBarView.update();
                filterBarView.setPosition(filterPos);
                filterBarView
                        .setmListener(new OnFilterListener());
            } else {
                if (srcBitmap != filterOri && filterOri != null
                        && !filterOri.isRecycled()) {
                    filterOri.recycle();
                    filterOri = null;
                }
            }
            Answers.getInstance().logCustom(
                    new CustomEvent("Click event").putCustomAttribute("Square",
                            "click filter"));
        }
    }

    /**
     * Back closes an open strength bar, keeping the current strength, or otherwise asks whether to
     * leave. Returns false for every key and does not call super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adjustBarLayout != null) {
                app_log_txt.setText(R.string.applog);
                findViewById(R.id.btn_back_pip).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_share_pip).setVisibility(View.VISIBLE);
                pipToolbar.removeAllViews();
                adjustBarLayout = null;
                pipToolbar.addView(pipTool);
                pipToolbar.addView(toolLayout);
            } else {
                dialogCancel();
            }
        }
        return false;
    }

    /**
     * Maps the intent's template code 1 to 14 to a template type; any other value leaves the
     * default NOFRAME.
     */
    private void initTemplateType(int i) {
        switch (i) {
            case 1:
                templateType = PIPTemplate.TemplateType.NOFRAME;
                break;
            case 2:
                templateType = PIPTemplate.TemplateType.FRAME;
                break;
            case 3:
                templateType = PIPTemplate.TemplateType.POLAROID;
                break;
            case 4:
                templateType = PIPTemplate.TemplateType.HANDSUP;
                break;
            case 5:
                templateType = PIPTemplate.TemplateType.HANDSDOWN;
                break;
            case 6:
                templateType = PIPTemplate.TemplateType.LEFTHANDSUP;
                break;
            case 7:
                templateType = PIPTemplate.TemplateType.LEFTHANDSDOWN;
                break;
            case 8:
                templateType = PIPTemplate.TemplateType.RIGHTHANDSUP;
                break;
            case 9:
                templateType = PIPTemplate.TemplateType.INSFRAME;
                break;
            case 10:
                templateType = PIPTemplate.TemplateType.PHONEFRAME;
                break;
            case 11:
                templateType = PIPTemplate.TemplateType.SELFIEFRAME;
                break;
            case 12:
                templateType = PIPTemplate.TemplateType.HEARTFRAME;
                break;
            case 13:
                templateType = PIPTemplate.TemplateType.MIRRORFRAME;
                break;
            case 14:
                templateType = PIPTemplate.TemplateType.LIKEINS;
                break;
        }
    }


    /**
     * Saves "1" for the key in the "first" preferences, marking it as seen.
     */
    private void addFirst(String key) {
        PreferencesUtil.save(this, "first", key, "1");
    }

    /**
     * True only the first time it is asked about a key, and it marks the key as seen in the same
     * call.
     */
    private boolean isFirst(String key) {
        if ("1".equals(PreferencesUtil.get(this, "first", key))) {
            return false;
        }

        addFirst(key);

        return true;
    }

    /**
     * Linear map from percent to [start, end]: range(40, 0, 1) gives 0.4 and range(100, 0, 1)
     * gives 1.0.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }
}
