/*
 * Keeps one full-screen interstitial preloaded and shows it on request. Building the singleton
 * initializes the Mobile Ads SDK, fills two public static ad unit IDs from KeyManager and starts
 * the first load. After an ad closes, another load starts; after a load failure it retries only
 * for errors other than no fill and network error. When a callback is pending, the first close or
 * failure runs it once and clears the pending flag, and a failure then skips the retry.
 */
package mobi.alriro.squarequick.AdManager;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.socks.library.KLog;

import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.squarequick.application.SquareQuickApplication;

public class Ad_InterstitialManager {
    private static Ad_InterstitialManager manager;
    private Context context;
    /**
     * True while a callback set with setFinishthis has not yet run.
     */
    private boolean isgift=false;
    /**
     * Public static IDs that the constructor fills from KeyManager; nothing in this class reads
     * them.
     */
    public static String ADid="";
    public static String Lfetid="";
    /**
     * The latest callback replaces any earlier one and runs once, when the ad is next closed or
     * fails to load.
     */
    public void setFinishthis(Finishthis finishthis){
        this.finishthis=finishthis;
        isgift=true;
    }

    public interface Finishthis{
        void finishthis();
    }
    private Finishthis finishthis;

    /**
     * Replaced, never reused, whenever initad runs for a new unit ID.
     */
    private InterstitialAd minterstitialAd;



    private Ad_InterstitialManager(String id){
        this.context = SquareQuickApplication.context;
        // Runs only once, since the constructor is reached only through the synchronized singleton
        // getters.
        MobileAds.initialize(context, KeyManager.getmanager().getvalue("Appkey"));
        ADid = KeyManager.getmanager().getvalue("saveFullkey");
        Lfetid = KeyManager.getmanager().getvalue("homebackkey");
        initad(id);
    }
    /**
     * Builds a fresh interstitial for the given unit ID, attaches the listener and starts loading
     * at once.
     */
    private void initad(String id){
        minterstitialAd=null;
        minterstitialAd=new InterstitialAd(context);
        minterstitialAd.setAdUnitId(id);
        minterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();
                // Preloads the next ad before the callback runs, so the following show request can
                // find it ready.
                resetad();


                // The callback runs once per setFinishthis call; a second close without a new
                // callback runs nothing.
                if (isgift){
                    isgift=false;
                    KLog.e();
                if (finishthis!=null){
                    finishthis.finishthis();
                }}
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                KLog.e(errorCode);

                // With a callback waiting, it runs immediately and no retry is made for this
                // failure.
                if (isgift){
                    isgift=false;
                    KLog.e();
                    if (finishthis!=null){
                        finishthis.finishthis();
                    }}
                else {
                    // no reload on network error or no fill
                    switch (errorCode){
                        case AdRequest.ERROR_CODE_NO_FILL:
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:

                            break;
                        default:
                            resetad();
                            break;
                    }
                }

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

       minterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows the ad only if it has finished loading; otherwise the call does nothing and a pending
     * callback stays unrun.
     */
    public void loadGoogleInterstitialAd() {

        try {
            if (minterstitialAd.isLoaded()) {
                  minterstitialAd.show();


            }

        } catch (Exception e) {
            e.printStackTrace();
            Answers.getInstance().logCustom(new CustomEvent("Error")
                    .putCustomAttribute("minterstitialAd_error", e.getMessage()));
        }
    }

    public static synchronized Ad_InterstitialManager getManager(){
        if (manager==null){
            manager=new Ad_InterstitialManager(KeyManager.getmanager().getvalue(KeyManager.saveFullkey));
        }
        return manager;
    }
    /**
     * The id is used only when the singleton is created; later calls return the existing instance
     * unchanged.
     */
    public static synchronized Ad_InterstitialManager getManager(String id){
        if (manager==null){
            manager=new Ad_InterstitialManager(id);
        }
        return manager;
    }
public void setADID(String id){

        if (minterstitialAd==null)return;
        // Rebuilding happens only for a different unit ID, so repeating the current ID keeps the
        // loaded ad.
        if (minterstitialAd.getAdUnitId().equals(id))return;
        initad(id);
}
/**
 * Starts a load only when none is running and no ad is waiting, so repeated calls add no extra
 * requests.
 */
private void resetad(){
    if (minterstitialAd!=null){if (!minterstitialAd.isLoading()&&!minterstitialAd.isLoaded()){
        minterstitialAd.loadAd(new AdRequest.Builder().build());}}
}
    private void getLimitTime(){
        }
}
