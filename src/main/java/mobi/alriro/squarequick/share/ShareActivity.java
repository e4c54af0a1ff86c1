/*
 * Runs the screen shown after a square picture is composed: it shows a preview of the result,
 * saves it to the gallery, and hands it to share targets. The result bitmap is read from
 * BitmapIoCache under TemplateSquareActivity.ResultBitmapName in onCreate, and toSaveImage reads
 * it again if it is gone. Each share and save button goes through the single onClick switch. A
 * save tap starts an asynchronous save and then RateOrAd, which may show a rate prompt or an
 * interstitial and re-runs setsavebt after 2000 ms. Google billing is set up at the end of
 * onCreate so the remove-ads button can start a purchase, and a successful purchase re-runs
 * showadbt.
 */
package mobi.alriro.squarequick.share;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import club.magicphoto.squarequicknew.R;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.output.save.SaveDIR;
import mobi.alriro.lib.bitmap.output.save.SaveDoneListener;
import mobi.alriro.lib.bitmap.output.save.SaveToSD;
import mobi.alriro.lib.bitmap.output.share.ShareTag;
import mobi.alriro.lib.bitmap.output.share.ShareToFacebook;
import mobi.alriro.lib.bitmap.output.share.ShareToMail;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.Feedback;
import mobi.alriro.lib.rate.RateAgent;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.bill.googleBill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.googleBill.OnGoogleBillingListener;
import mobi.alriro.squarequick.AdManager.Ad_InterstitialManager;
import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.activity.SettingActivity;
import mobi.alriro.squarequick.activity.SharePhotoActivity;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.billing.AdshowHelp;
import mobi.alriro.squarequick.helper.ClickStyle;
import mobi.alriro.squarequick.resource.res.ShareRes;
import mobi.alriro.squarequick.widget.ClipHistoryLayout;

public class ShareActivity extends FragmentActivityTemplate implements View.OnClickListener {
    private ImageView ToIns;
    private ImageView ToWhats;
    private ImageView ToFace;
    private ImageView ToMess;
    private ImageView ToSnap;
    private ImageView ToTw;
    private ImageView ToMail;
    private ImageView ToMore;
    /**
     * Replaced by a new instance on every loadInterstitialAd call; onDestroy destroys only the
     * latest one.
     */
    private InterstitialAd interstitialAd;
    private Bitmap resultBitmap;
    private ImageView[] imgs;
    private int[] imgsrc;
    /**
     * Created on the main thread with the activity, so posted runnables update views there;
     * onDestroy clears and nulls it, which is why the save callbacks check for null before
     * posting.
     */
    private Handler handler = new Handler();
    private FrameLayout SaveToGallery;
    private ImageView preview;
    private ClipHistoryLayout clipHistoryLayout;
    private RelativeLayout rootView;
    /**
     * Set together with ShareImagePath when a save completes.
     */
    private Uri shareUri;
    private ShareRes.ShareType shareType = null;
    /**
     * Records the last chosen share target as "_Facebook", "_Mail" and so on; each click
     * overwrites the "share" key.
     */
    private Map<String, String> maps = new ArrayMap<>();
    private ImageView search;
    private ImageView save_img;
    private ImageView save_ok;
    private ProgressBar progressBar;
    private boolean hasbg = false;
    private boolean hassticker = false;
    /**
     * True until the first window focus gain plays the fade-in once.
     */
    private boolean needgetFocus = true;
    /**
     * Keeps the "Saved in" toast to a single showing per activity instance, even though setsavebt
     * may run up to three times for one save.
     */
    private boolean needtoast = true;
    /**
     * Result of RateAgent.active from the first RateOrAd call; it stays at its last value for
     * later taps in the same activity.
     */
    private boolean mIfRate;
    private NewGoogleBillingUtil googleBillingUtil;
    /**
     * Empty until a save succeeds; the search button and the gallery button both use it to decide
     * whether a saved file exists.
     */
    private String ShareImagePath;
    /**
     * Used both as the preferences name and as the marker value that isFirst compares against.
     */
    private static final String RATEFIRST = "first";
    private TextView tagtv,savetv;

    /**
     * On API 12 to 18 only the navigation bar is hidden. From API 19 the status bar is hidden too,
     * and IMMERSIVE_STICKY lets a swipe bring the bars back briefly before they hide again.
     * onResume calls this again because the flags can be cleared while the activity is in the
     * background.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * The bitmap must be loaded before init, because init builds the preview from it. showadbt
     * must run after setContentView, since it looks up the remove-ads view, and initGoogle comes
     * last so payforad has a billing object once the user can tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(R.layout.share_view_new);
        rootView = (RelativeLayout) findViewById(R.id.root_layout);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        resultBitmap = BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.ResultBitmapName);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        ImageView home = (ImageView) findViewById(R.id.save_home);
        View homebtn = findViewById(R.id.save_btn_home);
        Glide.with(this).load(R.drawable.home).into(home);

        ClickStyle.setClickStyle(homebtn);
        // The confirm dialog is built on the first tap and then reused, so later taps show the
        // same instance. Its positive button opens HomeActivity and closes this screen, and its
        // negative button only dismisses it.
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
                    builder.setMessage(R.string.backhome);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.nosure, null);
                    alertDialog = builder.create();
                }
                alertDialog.show();
            }
        });
        savetv=(TextView)findViewById(R.id.savetv);
        tagtv=(TextView)findViewById(mobi.alriro.newsticker.R.id.tagtv);
        savetv.setTypeface(SquareQuickApplication.TextFont);
        tagtv.setTypeface(SquareQuickApplication.TextFont);
        Intent intent = getIntent();
        hasbg = intent.getBooleanExtra("hasbg", false);
        hassticker = intent.getBooleanExtra("hassticker", false);
        init();
        showadbt();
        initGoogle();



    }

    /**
     * The remove-ads button. showadbt looks it up once, and onWindowFocusChanged animates it.
     */
    View view;

    /**
     * With ads enabled, the button starts a purchase and plays a Tada shake. The shake repeats
     * once, so it plays twice at 900 ms each. With ads disabled the button is hidden, so calling
     * this again after a purchase removes it if isIsshowad now reports false.
     */
    private void showadbt() {
        if (view==null) {
            view = (findViewById(R.id.Remove_ad));
            ClickStyle.setClickStyle(view);
        }
        if(SquareQuickApplication.isIsshowad()){
            TextView removetv=(TextView)findViewById(R.id.removetv);
            removetv.setTypeface(SquareQuickApplication.TextFont);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payforad();
                }
            });

            YoYo.with(Techniques.Tada)
                    .duration(900)
                    .repeat( 1)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            rootView.invalidate();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            Toast.makeText(ShareActivity.this, "canceled previous animation", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .playOn(view);
        }else{
            view.setVisibility(View.GONE);
        }

    }
    /**
     * Fades the remove-ads view in on the first focus gain only. needgetFocus stops it replaying
     * when focus returns after a dialog or another activity.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus &&needgetFocus){
            YoYo.with(Techniques.FadeIn)
                    .duration(900)
                    .playOn(view);
            needgetFocus=false;
        }
    }
    /**
     * Binds every button to this activity's onClick, then loads the share icons and the preview.
     */
    private void init() {
        ToIns = (ImageView) findViewById(R.id.img_to_ins);
        ToIns.setOnClickListener(this);
        ToWhats = (ImageView) findViewById(R.id.img_to_whats);
        ToWhats.setOnClickListener(this);
        ToFace = (ImageView) findViewById(R.id.img_to_face);
        ToFace.setOnClickListener(this);
        ToMess = (ImageView) findViewById(R.id.img_to_message);
        ToMess.setOnClickListener(this);
        ToSnap = (ImageView) findViewById(R.id.img_to_snap);
        ToSnap.setOnClickListener(this);
        ToTw = (ImageView) findViewById(R.id.img_to_tw);
        ToTw.setOnClickListener(this);
        ToMail = (ImageView) findViewById(R.id.img_to_mail);
        ToMail.setOnClickListener(this);
        ToMore = (ImageView) findViewById(R.id.img_to_more);
        ToMore.setOnClickListener(this);
        preview = (ImageView) findViewById(R.id.save_img);
        preview.setOnClickListener(this);
        SaveToGallery = (FrameLayout) findViewById(R.id.Save_toGallery);
        SaveToGallery.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);

        save_img = (ImageView) findViewById(R.id.save_img_btn);
        save_img.setOnClickListener(this);
        save_ok = (ImageView) findViewById(R.id.save_ok_btn);
        save_ok.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.save_pro);


        // imgs and imgsrc are parallel arrays: index i in one pairs with index i in the other, so
        // both must keep the same order and length of eight.
        imgs = new ImageView[]{ToIns, ToWhats, ToFace, ToMess, ToSnap, ToTw, ToMail, ToMore};
        imgsrc = new int[]{R.drawable.icon_share_instagram, R.drawable.icon_share_whatsapp, R.drawable.icon_share_facebook, R.drawable.icon_share_messenger
                , R.drawable.icon_share_snapchat, R.drawable.icon_share_twitter, R.drawable.icon_share_email, R.drawable.icon_share_more};
        //设置分享图标的大小

        int imgsize = ScreenInfoUtil.dip2px(this, 38);
        for (int i = 0; i < imgs.length; i++) {
            Glide.with(this).load(imgsrc[i]).override(imgsize, imgsize).into(imgs[i]);
            ClickStyle.setClickStyle(imgs[i]);
        }
        // The preview is JPEG-compressed at quality 50 and then decoded by Glide at no more than
        // 304 by 280 dp, which keeps preview memory small. If that fails, the full bitmap is set
        // directly, and a second failure only logs an event and shows a toast.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            try {
                // 合适的大小
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] bitmapByte = baos.toByteArray();
                int widthimg = ScreenInfoUtil.dip2px(this, 304);
                int heightimg = ScreenInfoUtil.dip2px(this, 280);
                Glide.with(this).load(bitmapByte).override(widthimg, heightimg).into(preview);
                KLog.e("byte overd");
            } catch (Exception e) {
                e.printStackTrace();
                Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("shareBitmap", "error"));
                try {
                    preview.setImageBitmap(resultBitmap);
                } catch (Exception e1) {
                    Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("saveImage", "error"));
                    Toast.makeText(this,"there are some error occured ",Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Posts the toast 500 ms later with the application context, so it can appear even if this
     * activity finishes in the meantime. Any exception from Toast is swallowed.
     */
    private void dotoast(final int id) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(SquareQuickApplication.context, id, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }, 500);
    }
    /**
     * Same as the resource variant, but with literal text and a 100 ms delay.
     */
    private void dotoast(final String text) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e();
                    Toast.makeText(SquareQuickApplication.context, text, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, 100);
    }

    /**
     * The rate prompt is offered only on the first save tap ever, tracked by the "rate_native" key
     * that addFirst writes before RateAgent.active runs. For example, on the first tap a prompt
     * may be shown, mIfRate becomes true and no ad loads. On later taps in the same activity,
     * mIfRate stays true, so still no ad loads. In a new activity, mIfRate starts false and an ad
     * loads whenever ads are enabled. Each branch schedules setsavebt 2000 ms later, so its guard
     * makes those calls do nothing until a path exists.
     */
    private void RateOrAd() {
        if (isFirst("rate_native")) {
            RateAgent.setLimit(1);
            addFirst("rate_native");
            mIfRate = RateAgent.active(this, new Feedback() {
                @Override
                public void startFeedback() {
                    SettingActivity.toMailFeedback(ShareActivity.this);
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setsavebt();
                }
            }, 2000);
        }
        if (!mIfRate && SquareQuickApplication.isIsshowad()) {
            loadInterstitialAd();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setsavebt();
                }
            }, 2000);
        }

    }

    /**
     * Loads a fresh interstitial and shows it as soon as it finishes loading. On a load error, the
     * Google interstitial from Ad_InterstitialManager is loaded instead. Exceptions from loadAd
     * and show are caught and printed.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.e();
                // Fall back to the Google interstitial
                Ad_InterstitialManager.getManager().loadGoogleInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                try {
                    interstitialAd.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        try {
            interstitialAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clip history is saved before super.onDestroy. Removing all handler callbacks cancels pending
     * toasts and setsavebt timers, so none of them touch views after destruction.
     */
    @Override
    public void onDestroy() {
        saveClipHistoryToNative();
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The bitmap is only dropped, not recycled, because a save still running may be writing
        // it. toSaveImage reloads it from the cache if it finds it missing or recycled.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * Request code 1 with RESULT_OK carries a picked image. Its Uri is passed as a string under
     * "uri" to TemplateSquareActivity, which replaces this screen. A null Uri only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri != null) {
                Intent intent = new Intent(ShareActivity.this, TemplateSquareActivity.class);
                intent.putExtra("uri", uri.toString());
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(SquareQuickApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Swaps the save icon for the progress bar and writes resultBitmap as a JPEG into the app's
     * pictures folder. Both callbacks post their UI work through handler and make the button
     * clickable again. Only onSaveDone records the path that the search button and later save taps
     * rely on.
     */
    public void toSaveImage() {
        // Disabled so a second tap cannot start a parallel save; re-enabled once the save ends.
        findViewById(R.id.Save_toGallery).setClickable(false);
        save_img.setVisibility(View.GONE);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Covers a bitmap dropped in onDestroy or never loaded in onCreate.
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            resultBitmap = BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.ResultBitmapName);
        }
        SaveToSD.saveImage(this, resultBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
                new SaveDoneListener() {
                    @Override
                    public void onSavingException(Exception e) {
                        Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("saveerror", e.getMessage()));
                        // onDestroy may have nulled handler before this callback arrives, so a new
                        // one is made before posting.
                        if (handler == null) {
                            resethandler();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure ShareImagePath stays empty, so the next tap on the
                                // button tries the save again.
                                findViewById(R.id.Save_toGallery).setClickable(true);
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                save_img.setVisibility(View.VISIBLE);
                                    dotoast(mobi.alriro.lib.rate.R.string.warning_failed_save);
                                KLog.e();
                            }
                        });


                    }

                    @Override
                    public void onSaveDone(final String path, Uri uri) {
                        if (handler == null) {
                            resethandler();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.Save_toGallery).setClickable(true);
                                // shareUri is built from the file path, not from the uri the
                                // callback supplies.
                                shareUri = Uri.fromFile(new File(path));
                                ShareImagePath = path;
                                // The done state is shown as soon as the file is written. With
                                // ads on, RateOrAd's delayed setsavebt shows it again.
                                setsavebt();
                                KLog.e();
                            }
                        });


                    }
                });

    }

    /**
     * Creates a Handler tied to the looper of the thread that calls this.
     */
    private void resethandler() {
        handler = new Handler();
    }

    /**
     * Each share helper below sends resultBitmap as it is. It is not reloaded here, so it is null
     * if onCreate found nothing in the cache.
     */
    public void toInsImage() {
        ShareToInstagram.shareImage(this, resultBitmap, true);
    }

    public void toMoreImage() {
        ShareToNoTagApp.shareImage(this, resultBitmap);
    }

    public void toFaceBookImage() {
        ShareToFacebook.shareImage(this, resultBitmap);
    }

    public void toMessageImage() {
        ShareToFacebook.shareImageToMessageFromBitmap(this, resultBitmap);
    }

    /**
     * Twitter, Snapchat and WhatsApp share through the same ShareToApp call. Only the package
     * constant differs; the "sharetw" string and the default tag are the same for all three.
     */
    public void toTwitterImage() {
        ShareToApp.shareImage(this, OtherAppPackages.twitterPackage, "sharetw", ShareTag.getDefaultTag(this), resultBitmap);
    }

    public void toSnap() {
        ShareToApp.shareImage(this, OtherAppPackages.snapchatPackage, "sharetw", ShareTag.getDefaultTag(this), resultBitmap);
    }

    public void toMailImage() {
        ShareToMail.shareImage(this, resultBitmap);
    }

    public void toWhatsApp() {
        ShareToApp.shareImage(this, OtherAppPackages.whatsappPackage, "sharetw", ShareTag.getDefaultTag(this), resultBitmap);
    }

    /**
     * Stores SquareQuickApplication.stringList in the "clip" preferences with each index as the
     * key, so a list ["a", "b"] is saved as {"0": "a", "1": "b"}. The keys keep the order even
     * though HashMap does not.
     */
    private void saveClipHistoryToNative() {
        Map<String, String> maps = new HashMap<String, String>();
        for (int i = 0; i < SquareQuickApplication.stringList.size(); i++) {
            maps.put(String.valueOf(i), SquareQuickApplication.stringList.get(i));
        }
        PreferencesUtil.save(this, "clip", maps);
    }

    /**
     * Back first closes the clip history layout when it is shown: a 200 ms fade runs, and the view
     * is removed by a callback delayed by the same 200 ms. Otherwise Back finishes the activity.
     * Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (clipHistoryLayout != null) {
                AlphaAnimation animation = new AlphaAnimation(1f, 0);
                animation.setDuration(200);
                clipHistoryLayout.startAnimation(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(clipHistoryLayout);
                        clipHistoryLayout = null;
                    }
                }, 200);
                saveClipHistoryToNative();

            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Marks key as done by storing the value "first" under it in the "first" preferences.
     */
    private void addFirst(String key) {
        PreferencesUtil.save(this, RATEFIRST, key, RATEFIRST);
    }

    /**
     * True until addFirst has stored "first" for key. A missing value never equals the marker, so
     * a key never seen before counts as first.
     */
    private boolean isFirst(String key) {
        return !RATEFIRST.equals(PreferencesUtil.get(this, RATEFIRST, key));
    }

    /**
     * The share cases hand off to a helper and log an Answers event. The logging is wrapped in
     * try/catch so an analytics failure cannot block the share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // The saved file's path, not shareUri, is sent under the extra key "shareUri".
                if (!TextUtils.isEmpty(ShareImagePath)) {
                    Intent intent = new Intent(this, SharePhotoActivity.class);
                    intent.putExtra("shareUri", ShareImagePath);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Error,Image does not exist", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_to_ins:
                toInsImage();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click Instagram"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.img_to_face:
                toFaceBookImage();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click Facebook"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                maps.put("share", "_Facebook");
                break;
            case R.id.img_to_more:
                toMoreImage();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click More"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                maps.put("share", "_More");
                break;
            case R.id.img_to_message:
                toMessageImage();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click Messenger"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                maps.put("share", "_Messenger");
                break;
            case R.id.img_to_tw:
                toTwitterImage();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click Twitter"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                maps.put("share", "_Twitter");
                break;
            case R.id.img_to_snap:
                toSnap();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click SnapChat"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.img_to_whats:
                toWhatsApp();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click WhatsApp"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                maps.put("share", "_WhatsApp");
                break;
            case R.id.img_to_mail:
                toMailImage();
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select Share", "click Mail"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                maps.put("share", "_Mail");
                break;
            // With no saved path, the image is saved. With a saved path, the file is checked: if
            // it still exists the user is told it is done, and if it was deleted it is saved
            // again. RateOrAd runs after every tap on this button, whichever branch was taken.
            case R.id.Save_toGallery:
                if (TextUtils.isEmpty(ShareImagePath)) {
                    KLog.e();
                    toSaveImage();
                }else{
                    try {
                        File file = new File(ShareImagePath);
                        if (file.exists()) {
                            dotoast("Have Done");
                        } else {
                            KLog.e();
                            toSaveImage();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                RateOrAd();
                break;
            default:
                break;
        }


    }

    AlertDialog alertDialog;


    private void setsavebt() {
        // The "Saved in" toast appears at most once per activity. Until a save has given a path,
        // the UI stays as it is, so a 2000 ms timer from RateOrAd that fires before the save
        // finishes, or after it failed, changes nothing.
        if (TextUtils.isEmpty(ShareImagePath)) {
            return;
        }
        if (needtoast) {
            Toast.makeText(this, "Saved in " + ShareImagePath, Toast.LENGTH_SHORT).show();
            needtoast = false;
        }
        // Once a path exists, the progress bar is replaced by the done icon, the search button is
        // shown and the label changes. Repeating this on the timer calls leaves the same state.
        save_ok.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        savetv.setText(getResources().getString(R.string.saveimgok));
    }

    /**
     * 获取bitmap所占的内存大小
     *
     * @param bitmap
     * @return
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // A null or recycled bitmap counts as taking no memory.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        // From API 19, getAllocationByteCount includes any extra buffer kept when a bitmap is
        // reused. API 12 to 18 use getByteCount, and older levels compute rowBytes times height,
        // for example 400 times 100 gives 40000 bytes for a 100 by 100 ARGB_8888 bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * the active network's isAvailable result.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
    /**
     * Does nothing until initGoogle has built googleBillingUtil; otherwise it starts the in-app
     * purchase of the remove-ads product.
     */
    private void payforad() {
        if(googleBillingUtil != null) {
            String goodId = "squarequickpro_noads";
            googleBillingUtil.purchaseInApp(this, goodId);
        }
    }

    /**
     * Registers OnMyGoogleBillingListener with this activity and builds the billing helper that
     * payforad uses.
     */
    public void initGoogle(){
        googleBillingUtil = NewGoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this,new OnMyGoogleBillingListener())
                .build(this);
    }



    /**
     * Receives billing results. Every override returns false.
     */
    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean succeed){
            if (succeed) {
                AdshowHelp.setAd(purchase);
                showadbt();
                Toast.makeText(ShareActivity.this, com.android.liuzhuang.library.R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        @Override
        public boolean onRecheck(String orderId, Purchase purchase, boolean succeed){
            if (succeed) {
                KLog.e("检测到未处理的订单(" + orderId + "):" + purchase.getSku() + "(" + getPurchaseStateTxt(purchase.getPurchaseState()) + ")");
            }
            return false;
        }

        /** 获取购买状态的文字描述 */
        private final String getPurchaseStateTxt(int purchaseState){
            // Maps the Play Billing purchase state values to labels: 1 is purchased, 2 pending and
            // 0 unspecified. Any other value gets a fallback label.
            switch (purchaseState){
                case 1:
                    return "PURCHASED";
                case 2:
                    return "PENDING";
                case 0:
                    return "UNSPECIFIED_STATE";
                default:
                    return "未知状态";
            }
        }

    }


}
