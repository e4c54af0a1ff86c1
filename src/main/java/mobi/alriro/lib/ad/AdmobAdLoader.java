/*
 * Creates a banner AdView, adds it to the given container and starts its ad request. Only the view
 * from the latest call is held, and clearAdView detaches and destroys that one.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads one AdMob banner into a container.
 */
public class AdmobAdLoader {
    private AdView adView;

    public void loadAdView(Context context, ViewGroup container, String adUnitId) {
        // Replaces the held reference, so clearAdView reaches only the most recently created
        // banner.
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public AdView getAdView() {
        return adView;
    }

    /** Removes the banner from its parent and destroys it. */
    public void clearAdView() {
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.destroy();
        // Cleared so that a second clearAdView call returns early.
        adView = null;
    }
}
