/*
 * Supplies AdMob ads for fixed screen slots in two ways: a reusable full-width banner container
 * kept by the lazily made singleton, and static helpers that load an ad into a caller's
 * FrameLayout. The static path tries a unified native ad first, except on API level 22, where it
 * goes straight to a plain banner. A native load failure falls back to the same banner path, and a
 * banner failure hides the grandparent of the slot. The instance and static paths share one static
 * context, which the constructor or loadNativeAdsAdvanced must set before setbanner runs.
 */
package mobi.alriro.squarequick.AdManager;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.socks.library.KLog;

import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.ad.AdmobAdLoader;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.newsticker.R;
import mobi.alriro.squarequick.application.SquareQuickApplication;

/**
 * Lazily created singleton around one banner container. The constructor captures the
 * application context and builds the container with initad.
 */
public class Ad_BannerManager {
    /**
     * Created once per instance in initad and reused; the loaded banner view lives inside it.
     */
    private FrameLayout Adview;
    /**
     * False until the listener in setad reports a load, and set back to false on any later load
     * failure.
     */
    private Boolean isload=false;
    private static Ad_BannerManager manager;
    /**
     * Static and shared with the static helpers, so the first instance or a call to
     * loadNativeAdsAdvanced supplies the context that setbanner later uses.
     */
    private static Context context;
    private Ad_BannerManager(){
        context= SquareQuickApplication.context;
        initad();
    }
    private void initad(){
        Adview=new FrameLayout(context);
        // Width fills the parent and height comes from the size50 dimension resource, converted to
        // whole pixels by the cast.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.size50));
        Adview.setLayoutParams(layoutParams);
        setad();

    }
    /**
     * A view can have only one parent, so the container is detached from any earlier host before
     * it is returned for adding to a new one.
     */
    public View getAD(){
        if ((Adview.getParent())!=null){
            ((ViewGroup)Adview.getParent()).removeView(Adview);
        }
        return  Adview;
    }
    public boolean isload(){
        return isload;
    }
    /**
     * Loads the banner into Adview under the template banner key and tracks the outcome in isload;
     * nothing here hides the container on failure.
     */
    public void setad(){
        /**
         * 获取管理类
         */
        AdmobAdLoader mAdLoader = AdLoaderFactory.getDefaultAdLoader();
        mAdLoader.loadAdView(context, Adview,KeyManager.getmanager().getvalue("templateBannerkey"));
        mAdLoader.getAdView().setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                KLog.e(errorCode);
                isload=false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isload=true;
            }
        });
    }
    /**
     * Synchronized so concurrent first calls cannot build two instances, and the banner load in
     * initad runs only once.
     */
    public static synchronized  Ad_BannerManager getManager(){
        if (manager==null){
            manager=new Ad_BannerManager();

        }
        return manager;
    }
    private static ImageView imageView;
    /**
     * Holds at most one banner loader for the static path; each new setbanner call replaces it.
     */
    private static AdmobAdLoader adLoader;
    /**
     * Any exception from the load is caught and printed, so callers never see it; the banner area
     * is then hidden.
     */
    public static void setbanner(final ViewGroup parent,String id){

        try {


            loadAdmobNormalAd(parent,id);
        }catch (Exception e){
            e.printStackTrace();
            hideAdArea(parent);
        }
    }
        private static void loadAdmobNormalAd(final ViewGroup parent,String id) {
            // Clears the earlier banner view before a new loader takes its place, so repeated
            // calls do not stack banners.
            if (adLoader != null) {
                adLoader.clearAdView();
                adLoader = null;
            }
            adLoader = AdLoaderFactory.getDefaultAdLoader();
            try {
                // A failure here, or a later load failure reported by the listener, both go to
                // hideAdArea.
                adLoader.loadAdView(context, parent,id);
                adLoader.getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        KLog.e("bannerfaile=======" + errorCode);
                        hideAdArea(parent);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Once a banner loads, any ImageView still held in imageView is removed
                        // from the parent and recycled, and the field is cleared so this runs once
                        // per image.
                        if (imageView != null) {
                            try {
                                parent.removeView(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BitmapUtil.RecycleImageView(imageView);
                            imageView = null;

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                hideAdArea(parent);
            }

        }

        /**
         * Hides the grandparent, not the parent itself; if the parent is not attached, nothing is
         * hidden.
         */
        private static void hideAdArea(ViewGroup parent) {
            //广告被隐藏
            ViewGroup grandParent = (ViewGroup) parent.getParent();
            if (grandParent != null) {
                grandParent.setVisibility(View.GONE);
            }
        }
        /**
         * Returns true only on API level 22, which sends loadNativeAdsAdvanced straight to the
         * plain banner.
         */
        private static boolean shouldload() {
            int apilevel = Build.VERSION.SDK_INT;
            boolean ll;
            if (apilevel == 22) {
                ll = true;
            } else {
                ll = false;
            }
            return ll;

        }
    /**
     * Uses id for the native ad and bannerID for the banner fallback, both rendered into
     * nativeView.
     */
    public static void loadNativeAdsAdvanced(final FrameLayout nativeView,String id,final String bannerID) {
        // Fills the shared context if no instance has been built yet, so setbanner's loader has a
        // context on either path.
        if (context==null)context=SquareQuickApplication.context;
        if (shouldload()) {
            Ad_BannerManager.setbanner(nativeView, bannerID);
            return;
        }

        // Initializes the Mobile Ads SDK with the app key before each native request.
        MobileAds.initialize(context, KeyManager.getmanager().getvalue("Appkey"));

        // The callbacks run after loadAd returns, so nativeView must stay valid until the native
        // ad or the fallback banner arrives.
        AdLoader adLoader = new AdLoader.Builder(context,id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        //have load
                        UnifiedNativeAdView adView = (UnifiedNativeAdView)LayoutInflater.from(context)
                                .inflate(club.magicphoto.squarequicknew.R.layout.activity_template_banneradmode, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Removes whatever the slot held before, such as an earlier ad, so only
                        // the new native view is shown.
                        nativeView.removeAllViews();
                        nativeView.addView(adView);
                        nativeView.setVisibility(View.VISIBLE);
                        // Passes the existing layout params back in, which makes the view request
                        // a new layout after its children change.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeView.getLayoutParams();
                        nativeView.setLayoutParams(params);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        KLog.e( "nativefaile" + errorCode);
                        // fall back to a normal banner
                        Ad_BannerManager.setbanner(nativeView, bannerID);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }
    /**
     * Registers each template subview with the ad view first, then fills or hides it depending on
     * which assets the ad supplies.
     */
    private static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(club.magicphoto.squarequicknew.R.id.ad_headline));
        adView.setBodyView(adView.findViewById(club.magicphoto.squarequicknew.R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(club.magicphoto.squarequicknew.R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(club.magicphoto.squarequicknew.R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(club.magicphoto.squarequicknew.R.id.zhanwei));
        adView.setStarRatingView(adView.findViewById(club.magicphoto.squarequicknew.R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(club.magicphoto.squarequicknew.R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        //if no button shot, do missing
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
            KLog.e( "CallToAction(Button)is null ");
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        //if no icon shot, do missing icon and shot price
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            // INVISIBLE keeps the price view's space in the layout, while the missing icon
            // collapses with GONE.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        //if no advertiser shot, do missing and shot star
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
            KLog.e("advertiser(url) is null");
            // The star rating is set only when no advertiser is present, and the body only when
            // one is; the other view keeps its inflated visibility.
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
                KLog.e("star is null");
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        } else {
            //if no body shot, do missing
            if (nativeAd.getBody() == null) {
                KLog.e("body (jian jie) is null");
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }


        // Called last, after all asset views are registered and filled, to bind the ad to its
        // views.
        adView.setNativeAd(nativeAd);
    }



}
