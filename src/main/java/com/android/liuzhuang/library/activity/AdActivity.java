/*
 * Runs a full-screen balloon animation and then an interstitial ad. onCreate stretches the window
 * to the display size and reads the app and ad unit keys from KeyManager. It then prepares the
 * interstitial, wraps the BarrageView in a Barrage, and starts a worker thread that posts message
 * 0 and, about two seconds later, message 1 to mhandler on the main thread. Message 0 fills the
 * barrage with 75 rising balloon items and starts it, while message 1 shows the interstitial or
 * requests one. A loaded ad is shown and the activity finishes, and a failed load, an exception or
 * the back key also finish it.
 */
package com.android.liuzhuang.library.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.android.liuzhuang.library.Barrage;
import com.android.liuzhuang.library.R;
import com.android.liuzhuang.library.model.BarrageDo;
import com.android.liuzhuang.library.ui.BarrageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.newsticker.AdManager.KeyManager;

public class AdActivity extends Activity {
    /**
     * 0----给点
     * 1----显示全屏广告
     */
    private static final String TAG = "AdActivity";
    /**
     * Created in initGoogleAds during onCreate and set to null in onStop; the ad listener and
     * loadGoogleInterstitialAd both read it.
     */
    private InterstitialAd minterstitialAd;
    private String appid;
    private String adid;
    private Bitmap ballon1;
    private Bitmap ballon2;
    private Bitmap ballon3;
    private Bitmap ballon4;

    private BarrageView barrageView;
    Barrage barrage;


    /**
     * Filled at the end of onCreate with exactly five entries, which the handler's nextInt(5)
     * indices rely on.
     */
    ArrayList<Bitmap> coinBitmaps = new ArrayList<Bitmap>();
    Random random = new Random();
    /**
     * Display width in pixels, set in onCreate; random.nextInt(outwidth) in the handler needs it
     * to be positive.
     */
    int outwidth = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_test);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window takes the display's full width and height, and the same size is later given
        // to the barrage view.
        params.width = display.getWidth();
        params.height = display.getHeight();
        this.getWindow().setAttributes(params);
        outwidth = params.width;
        appid = KeyManager.getmanager().getvalue("Appkey");
        adid = KeyManager.getmanager().getvalue("giftkey");
        initGoogleAds();

        // The view gets explicit layout params and left, right, top and bottom bounds that match
        // the window size before Barrage wraps it.
        barrageView = (BarrageView) findViewById(R.id.barrage);
        barrageView.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
        barrageView.setLeft(0);
        barrageView.setRight(params.width);
        barrageView.setTop(0);
        barrageView.setBottom(params.height);
        barrage = new Barrage(this, barrageView);

        // The thread only sleeps and posts. Because mhandler belongs to the main thread, message 0
        // cannot be handled before onCreate returns, so the balloon bitmaps decoded below are
        // already in coinBitmaps by then.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(5);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mhandler.sendMessage(msg);
                    sleep(2000);
                    msg = Message.obtain();
                    msg.what = 1;
                    mhandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        ballon1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ballon1);
        ballon2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ballon2);
        ballon3 = BitmapFactory.decodeResource(getResources(), R.mipmap.ballon3);
        ballon4 = BitmapFactory.decodeResource(getResources(), R.mipmap.ballon4);
        coinBitmaps.clear();
        coinBitmaps.add(ballon1);
        coinBitmaps.add(ballon1);
        coinBitmaps.add(ballon2);
        coinBitmaps.add(ballon3);
        coinBitmaps.add(ballon4);

    }


    /**
     * Created during activity construction on the main thread, so it handles messages on the main
     * looper; what 0 starts the barrage and any other value runs the ad step.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final List<BarrageDo> barrageDos = new ArrayList<>();
                for (int j = 0; j < 5; j++) {
                    // index is 0..4, and entries 0 and 1 are both ballon1, so ballon1 comes up
                    // about two times in five.
                    int index = new Random().nextInt(5);
                    // scale is (4..11)/15. For 4/15 the image is 110x163; for 11/15 it is 302x449.
                    double scale = (double) (4 + random.nextInt(8)) / 15;
                    // Five early items start within 0..1999 ms, with offset 0..outwidth-1 and
                    // speed 10..14, so a few balloons appear at once.
                    barrageDos.add(new BarrageDo.Builder()
                            .setMillisecondFromStart(random.nextInt(2000))
                            .setOffsetFromMargin(random.nextInt(outwidth))
                            .setVelocity(10 + random.nextInt(5))
                            .setImage(coinBitmaps.get(index))
                            .setImageConfig(new BarrageDo.ImageConfig((int) (413.f * scale), (int) (613.f * scale), 0, 0))
                            .setRotateImage(false)
                            .setAcceleration(0)
                            .setDirection(BarrageDo.DIRECTION_BOTTOM_TO_TOP).build());
                }
                // Seventy more items are spread over 0..59999 ms at slower speeds of 5..9, which
                // keeps balloons rising for about a minute.
                for (int j = 0; j < 70; j++) {
                    int index = new Random().nextInt(5);
                    double scale = (double) (4 + random.nextInt(8)) / 15;
                    barrageDos.add(new BarrageDo.Builder()
                            .setMillisecondFromStart(random.nextInt(60000))
                            .setOffsetFromMargin(random.nextInt(outwidth))
                            .setVelocity(5 + random.nextInt(5))
                            .setImage(coinBitmaps.get(index))
                            .setImageConfig(new BarrageDo.ImageConfig((int) (413.f * scale), (int) (613.f * scale), 0, 0))
                            .setRotateImage(false)
                            .setAcceleration(0)
                            .setDirection(BarrageDo.DIRECTION_BOTTOM_TO_TOP).build());
                }
                barrage.addDataList(barrageDos);//添加数据
                barrage.start();//开始弹幕..
            }else {
                loadGoogleInterstitialAd();
            }
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        // After stop the field is null. A message 1 handled later throws inside the try in
        // loadGoogleInterstitialAd and ends in thisfinish.
        minterstitialAd = null;
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy: " );
        // Drops pending messages so neither the barrage start nor the ad step runs after destroy.
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initGoogleAds() {
        // Initializes the ads SDK with appid and creates the interstitial for adid; no request is
        // made here, because loading starts in loadGoogleInterstitialAd.
        MobileAds.initialize(this, appid);
        minterstitialAd = new InterstitialAd(this);
        minterstitialAd.setAdUnitId(adid);
        minterstitialAd.setAdListener(new AdListener() {
            @Override

            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // When a load completes, the ad is shown at once and the activity finishes; an
                    // exception from show also ends in thisfinish.
                    if (minterstitialAd.isLoaded()) {
                        minterstitialAd.show();
                        thisfinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    thisfinish();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Plain finish(), not thisfinish(), so pending messages are cleared later in
                // onDestroy.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Runs on message 1: it shows an already loaded ad, or otherwise builds a default AdRequest
     * and starts loading, after which onAdLoaded shows the ad when it arrives.
     */
    private void loadGoogleInterstitialAd() {
        try {
            if (minterstitialAd.isLoaded()) {
                minterstitialAd.show();
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                minterstitialAd.loadAd(adRequest);
                minterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
           thisfinish();
        }
    }
    /**
     * Finishes and then clears mhandler's queue, so a message 1 still pending, for example after
     * an early back press, never triggers the ad step.
     */
    public void thisfinish(){
        finish();
        mhandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onBackPressed() {
        // Back goes through thisfinish instead of the default handling, so the pending ad message
        // is dropped as well.
        thisfinish();
    }
}
