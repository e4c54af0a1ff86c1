package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.newsticker.type.StickerTypeEnum;

/**
 * Shows a rewarded video to unlock a background ("bgkey": the background type name, answered with
 * RESULT_OK) or a sticker pack ("stickerkey": the StickerTypeEnum name, answered by bringing
 * StickerForNew back with the extra "type"). Without a reward it closes with RESULT_CANCELED.
 */
public class RewardedActivity extends FragmentActivityTemplate implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    private String stickerkey;
    private boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        setResult(RESULT_CANCELED);

        stickerkey = getIntent().getStringExtra("stickerkey");
        String adkey = stickerkey != null ? StickerTypeEnum.valueOf(stickerkey).getAdkey() : getIntent().getStringExtra("bgkey");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        String unit = KeyManager.getmanager().getvalue(adkey);
        rewardedVideoAd.loadAd(unit != null ? unit : KeyManager.getmanager().getvalue(KeyManager.sticker_last),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        rewardedVideoAd.show();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewarded) {
            if (stickerkey != null) {
                Intent intent = new Intent(this, StickerForNew.class);
                intent.putExtra("type", stickerkey);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        finish();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    protected void onDestroy() {
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
