/*
 * Hosts a sticker picker: a ViewPager of sticker category pages with a horizontal banner strip
 * above it that mirrors and drives the current page, plus actions for deleting, reordering,
 * picking a gallery image and buying locked packs through Google Play billing. Selections made
 * inside the pages collect in the static nameList and resMap, which openActivity copies into
 * StickerSwap before finishing. The static pagerpos survives recreation, so the next instance
 * reopens on the same page. The strip order comes from OrderList and puts a recent banner first
 * whenever sticker history exists.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerNewAdapter;
import mobi.alriro.newsticker.activity.adapter.StickerNewPagerAdapter;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.googleBill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.googleBill.OnGoogleBillingListener;
import mobi.alriro.newsticker.layout.StickerNewFragment;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.setorder.OrderList;
import mobi.alriro.newsticker.setorder.SetOrderActivity;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.ClickStyle;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;

public class StickerForNew extends FragmentActivityTemplate {
    private static final String TAG = "StickerForNew";

    /**
     * Request code for the gallery pick; an OK result for it starts CutoutActivity.
     */
    public static final int PICK_IMAGE = 9;
    /**
     * Request code for CutoutActivity, and also the result code this activity hands back to its
     * caller after a cutout.
     */
    public static final int STICKER_RESULT = 4098;

    /**
     * Set in onCreate only after the pager and strip are built, and read by getClickFlag.
     */
    public static Context context;

    private ViewPager mypager;
    private RecyclerView myrec;
    private TextView showchoosetv;
    /**
     * Static and shared with the pages: the page click listener shows its size in showchoosetv,
     * and clearlist empties it on every exit path.
     */
    public static List<String> nameList = new ArrayList<>();
    public static Map<String, StickerRes> resMap = new ArrayMap<>();


    /**
     * Cleared only by resetorder, so that a deliberate restart keeps the static selection state
     * and the adapters intact in onDestroy.
     */
    private boolean shoulddestory = true;
    public static boolean isshowad = true;


    private StickerNewPagerAdapter pagerAdapter;
    private View img_order;
    private ImageView pagerbcimg;


    private List<Integer> imgs;
    private List<Integer> selectimgs;
    private List<Integer> reimgs;
    private List<Integer> reselectimgs;


    private View btn_delete;
    private View btn_order;



    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Lazily built grid of per-item click states, reset to null by clearlist so the next call
     * allocates a fresh one.
     */
    private static boolean[][] clickFlag;

    /**
     * Returns true only when StickerHistory gives a non-null, non-empty list; pager, strip and
     * pagerpos logic all branch on this.
     */
    private boolean hashistory() {
        List<StickerRes> stickerResHistory = StickerHistory.getInstance(this).getStickerResHistory();
        if (stickerResHistory != null && stickerResHistory.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Allocates one row per ordered image plus two spare rows, each 200 columns wide, with every
     * cell false; later calls return the same array until clearlist drops it.
     */
    public static boolean[][] getClickFlag() {
        if (clickFlag == null) {
            clickFlag = new boolean[OrderList.getImgs(context).size() + 2][200];

            for (int i = 0; i < clickFlag.length; i++) {
                for (int j = 0; j < 200; j++) {
                    clickFlag[i][j] = false;
                }
            }
        }
        return clickFlag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for_new);
        init();

        mypager = (ViewPager) findViewById(R.id.mypager);
        initpager();
        initrec();

        hashistory();

        // Restores the page kept in the static pagerpos from an earlier instance or a restart.
        mypager.setCurrentItem(pagerpos);
        context = getApplicationContext();

        //初始化谷歌支付相关
        initGoogle();
    }

    private void clearlist() {
        nameList.clear();
        resMap.clear();
        clickFlag = null;
    }

    private void init() {
        showchoosetv = (TextView) findViewById(R.id.showchoosetv);

        findViewById(R.id.btn_back_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static lists are cleared before finishing so a later picker does not start with
                // stale selections.
                clearlist();
                finish();
            }
        });
        findViewById(R.id.btn_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity();
            }
        });

        btn_delete = findViewById(R.id.btn_delete);
        btn_order = findViewById(R.id.btn_order);
        img_order = findViewById(R.id.img_order);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdelete();

            }
        });
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StickerForNew.this,SetOrderActivity.class));
                Answers.getInstance().logCustom(new CustomEvent("Click Order")
                        .putCustomAttribute("Click Order","click")
                );
            }
        });
        ClickStyle.setClickStyle(btn_order, img_order);

        pagerbcimg = (ImageView) findViewById(R.id.pagerbcimg);
    }

    /**
     * An empty or missing "type" extra rebuilds the whole screen so a changed order is applied;
     * any other value only unlocks the current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            resetorder();
        } else {
            hidelock(intent.getStringExtra("type"));
        }
    }

    private void hidelock(String type) {
        pagerAdapter.getCurrentFragment().hidelock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The blurred background is recycled on every stop and decoded again in onStart, so the
        // two callbacks must stay paired.
        BitmapUtil.RecycleImageView(pagerbcimg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pagerbcimg.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "bg/blur.webp", 2));
    }

    /**
     * Restarts on the first page; shoulddestory is cleared first so onDestroy leaves the static
     * state and adapters alone during the restart.
     */
    private void resetorder() {
        pagerpos = 0;
        shoulddestory = false;
        finish();
        startActivity(getIntent());
    }


    /**
     * Static so it outlives the activity; onPageSelected, openActivity and onActivityResult update
     * it.
     */
    private static int pagerpos = 0;

    private void initpager() {
        pagerAdapter = new StickerNewPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setOnItemClickListener(new StickerNewFragment.OnItemClickListener() {
            @Override
            public void OnClick() {
                showchoosetv.setText(String.valueOf(nameList.size()));
            }
        });
        pagerAdapter.setClickByAd(new StickerNewFragment.ClickByAd() {
            @Override
            public void ClickByAd(String id,StickerTypeEnum stylenum) {
                payforad(id,stylenum);
            }
        });
        pagerAdapter.setOpenPICK(new StickerNewFragment.openPICK() {
            @Override
            public void onClick() {
                openpick();
            }
        });
        mypager.setAdapter(pagerAdapter);

        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With history, page 0 is the recent page, which has no order button.
                if(hashistory()&& position==0){
                    btn_order.setVisibility(View.GONE);
                }else{
                    btn_order.setVisibility(View.VISIBLE);
                }
                adapter.setChoosenum(position);
                pagerpos = position;
                // A swipe leaves isclick false, so the strip is scrolled to follow the pager; a
                // strip tap already scrolls itself in its own handler.
                if (!isclick) {
                    myrecscroll(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    StickerNewAdapter adapter;
    LinearLayoutManager manager;

    private void initrec() {
        myrec = (RecyclerView) findViewById(R.id.myrec);
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setItemPrefetchEnabled(true);
        myrec.setLayoutManager(manager);
        setimgs();
        adapter = new StickerNewAdapter(this, reimgs, reselectimgs);
        adapter.setOnItemClick(new StickerNewAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // Tapping the banner that is already chosen is ignored.
                if (position == adapter.getChoosenum()) {
                    return;
                }
                // Raised before setCurrentItem so the page-change callback skips its own strip
                // scroll; myrecscroll lowers it again.
                isclick = true;
                mypager.setCurrentItem(position);
                myrecscroll(position);
            }

        });
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(myrec);
        myrec.setAdapter(adapter);
    }

    private void setimgs() {
        // Any failure while reading the order, including a non-numeric entry, is swallowed and can
        // leave the strip lists partly built.
        try {
            imgs = OrderList.getImgs(context);
            selectimgs = OrderList.getSelectimgs(context);
            resetimgs();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds both banner lists: the recent banner first when history exists, then either the
     * default order or the saved comma-separated index order.
     */
    private void resetimgs() throws IndexOutOfBoundsException{
        reimgs = null;
        reselectimgs = null;
        reimgs = new ArrayList<>();
        reselectimgs = new ArrayList<>();

        if (hashistory()){
            KLog.e();
            reselectimgs.add(R.drawable.banner_recent_selected);
            reimgs.add(R.drawable.banner_recent);

        }

        String order = OrderList.getOrder(this);
        if (TextUtils.isEmpty(order)) {
            reimgs.addAll(imgs);
            reselectimgs.addAll(selectimgs);
        } else {
            // For example, "2,0,1" with three images gives images 2, 0 and 1 in that order; an
            // index at or beyond a list's size is skipped for that list.
            String[] split = order.split(",");
            for (String str : split) {
                Integer integer = Integer.valueOf(str);
                if (integer < imgs.size()) {
                    reimgs.add(imgs.get(integer));
                }
                if (integer < selectimgs.size()) {
                    reselectimgs.add(selectimgs.get(integer));
                }
            }
        }
    }

    private boolean isclick = false;

    /**
     * Passing -1 means scroll to the current pager position.
     */
    private void myrecscroll(int pos) {
        if (pos == -1) {
            pos = pagerpos;
        }
        // The first item and the index equal to selectimgs.size() are scrolled to directly; with
        // history present that index is the last banner.
        if (pos == 0 || pos == selectimgs.size()) {
            myrec.smoothScrollToPosition(pos);
        } else {
            // Other positions are scrolled one step past the target, away from the middle of the
            // visible range, so a neighbour stays in view; with items 2 to 6 visible the middle is
            // 4, so 5 scrolls to 6 and 3 scrolls to 2.
            middlePosition = (manager.findLastVisibleItemPosition() + manager.findFirstVisibleItemPosition()) / 2;

            if (pos > middlePosition) {
                myrec.smoothScrollToPosition(pos + 1);
            } else {
                myrec.smoothScrollToPosition(pos - 1);
            }

        }
        isclick = false;
    }

    int middlePosition = 1;

    /**
     * The result arrives in onActivityResult under PICK_IMAGE; a failure to start the picker is
     * only logged.
     */
    private void openpick() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openActivity() {
        // Copies are taken because clearlist empties the originals right after.
        StickerSwap.stringList = new ArrayList<>(nameList);
        StickerSwap.resMap = new HashMap<>(resMap);
        // Without history, pagerpos is advanced when something was chosen, since a recent page at
        // index 0 would shift every category one place to the right.
        if (nameList != null && nameList.size() > 0) {
            if(!hashistory())
            pagerpos++;
        }
        clearlist();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK gallery pick is handled here; an OK result for STICKER_RESULT falls through
        // the switch untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE: {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent cutoutIntent = new Intent(this, CutoutActivity.class);
                        cutoutIntent.putExtra("uri", uri.toString());
                        startActivityForResult(cutoutIntent, STICKER_RESULT);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.imgnotexist, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        } else {
            // A cutout that ends without RESULT_OK but returns data is passed back to the caller
            // as STICKER_RESULT, with pagerpos advanced as in openActivity.
            if (data != null && requestCode == STICKER_RESULT) {
                setResult(STICKER_RESULT, new Intent());
                if (!hashistory())
                pagerpos++;

                finish();
            }
        }
    }

    private void showdelete() {
        pagerAdapter.showdelete();

    }

    /**
     * Full teardown runs only on a real exit; after resetorder the statics and adapters are left
     * in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shoulddestory) {
            clearlist();
            pagerAdapter.clear();
            adapter = null;
            pagerAdapter = null;
            myrec = null;
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy(this);
                mRewardedVideoAd = null;
            }

        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e(TAG, "StickerForNew========finalize: ");
    }

    /**
     * Starts the in-app purchase for the given product id only once billing has been built in
     * initGoogle; the type argument is not used here.
     */
    private void payforad(String inAppid,StickerTypeEnum stylenum) {
        if (googleBillingUtil!=null){
            googleBillingUtil.purchaseInApp(this,inAppid);
        }
    }



    //谷歌支付
    public NewGoogleBillingUtil googleBillingUtil;

    /**
     * Registers the listener below with the billing helper and keeps the built instance for
     * payforad.
     */
    public void initGoogle() {
        googleBillingUtil = NewGoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, new OnMyGoogleBillingListener()).build(this);
    }

    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {

        /**
         * Maps a purchase state to a label; any state outside the three listed keeps the default
         * text.
         */
        private final String getPurchaseStateTxt(int purchaseState) {
            String txt = "未知状态";
            switch (purchaseState) {
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    txt = "UNSPECIFIED_STATE";
                    break;
                case Purchase.PurchaseState.PURCHASED:
                    txt = "PURCHASED";
                    break;
                case Purchase.PurchaseState.PENDING:
                    txt = "PENDING";
                    break;
                default:
                    break;
            }
            return txt;
        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
            if (isSelf && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                StickerBuyHelp.setlocalvalue(true, StickerForNew.this, purchase.getSku());
                pagerAdapter.getCurrentFragment().hidelock();
                Toast.makeText(StickerForNew.this, R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }
}
