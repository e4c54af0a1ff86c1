/*
 * Shows one sticker category as a four-column GridView and lets the user toggle stickers in and
 * out of a selection held in StickerForNew's static nameList and resMap, which holds at most 20
 * names. initData should run before the view is built; it also sets lockkey from the enum name,
 * and that key names both a SharedPreferences file and the boolean stored in it. Every onStart
 * refreshes the grid and may show the rewarde_fre overlay: a buy prompt for unpurchased paid
 * categories, or an ad prompt for locked ad categories. hidelock saves the unlock and hides the
 * overlay, and only DIY categories get the add button and delete mode.
 */
package mobi.alriro.newsticker.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.activity.adapter.StickerAdapter;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.ClickStyle;

public class StickerNewFragment extends Fragment {

    private static final String TAG = "StickerNewFragment";

    /**
     * Default category for a fragment shown without initData.
     */
    private StickerTypeEnum typeEnum = StickerTypeEnum.EMOJI;
    /**
     * Passed to the adapter; a value of -1 is replaced by 0 whenever a selection or refresh uses
     * it.
     */
    private int stickerIndex ;
    private FrameLayout btnAddDiy;
    private GridView sticker;
    private StickerAdapter adapter;
    private ImageView bcimg;

    private OnItemClickListener listener;
    private openPICK openPICK;
    private View rewarde_img;
    private ImageView rewarde_bottom_left_img;
    private View rewarde_fre;

    /**
     * Used as both the preferences file name and the key inside it, and also sent to
     * RewardedActivity as the "stickerkey" extra.
     */
    public String lockkey ;

    private TextView rewarde_tv;

    public void setOpenPICK(StickerNewFragment.openPICK openPICK) {
        this.openPICK = openPICK;
    }

    public void initData(StickerTypeEnum typeEnum, int stickerIndex){
        this.typeEnum = typeEnum;
        this.stickerIndex = stickerIndex;
        lockkey = this.typeEnum.name();
    }

    public StickerTypeEnum getTypeEnum() {
        return typeEnum;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private View convertView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new, null, true);
        init();
        return convertView;
    }

    private void init(){
        sticker = convertView.findViewById(R.id.sticker_content);
        btnAddDiy = convertView.findViewById(R.id.btn_add_diy);

        bcimg = convertView.findViewById(R.id.bcimg);
        rewarde_img = convertView.findViewById(R.id.rewarde_img);
        ClickStyle.setClickStyle(rewarde_img);
        rewarde_bottom_left_img = convertView.findViewById(R.id.bottom_left_img);
        rewarde_fre = convertView.findViewById(R.id.rewarde_fre);

        rewarde_tv = (TextView) convertView.findViewById(R.id.rewarde_tv);



        btnAddDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(openPICK!=null){
                    openPICK.onClick();
                }
            }
        });

        // The column count is fixed here and does not come from initData.
        sticker.setNumColumns(4);
        adapter = new StickerAdapter(getContext(), typeEnum,stickerIndex);
        sticker.setAdapter(adapter);
        sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while delete mode is on, so deleting a DIY sticker never
                // changes the selection.
                if (adapter!=null&&!adapter.isShowDelete()){
                    StickerRes item = (StickerRes) adapter.getStickerAssetsManager().getRes(position);
                    // remove returning true means the sticker was already selected, so this tap
                    // deselects it; otherwise the sticker is added only if fewer than 20 names are
                    // held. For example, with 20 names held, tapping a new sticker only shows the
                    // toast, while tapping a selected one drops the count to 19.
                    boolean remove = StickerForNew.nameList.remove(item.getName());
                    if (!remove){
                        if (StickerForNew.nameList.size() < 20) {
                            if (stickerIndex==-1){
                                adapter.setSelected(0, position);
                            }else {
                                adapter.setSelected(stickerIndex, position);
                            }
                            StickerForNew.nameList.add(item.getName());
                            StickerForNew.resMap.put(item.getName(),item);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose),
                                    Toast.LENGTH_LONG).show();
                        }
                    }else {
                        if (stickerIndex==-1){
                            adapter.setSelected(0, position);
                        }else {
                            adapter.setSelected(stickerIndex, position);
                        }
                    }
                    // The host is notified after every tap outside delete mode, including when the
                    // limit blocked the add.
                    if (listener!=null){
                        listener.OnClick();
                    }

                    // The analytics attribute is the second slash-separated part of the icon path,
                    // so "a/b.webp" gives "b.webp". A path with no slash throws an index
                    // exception, which is caught so the tap still completes.
                    try {
                        String[] str = item.getIconFileName().split("/");
                        Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                .putCustomAttribute("Select StickerName", str[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        adapter.setOnItemDeleteListener(new StickerAdapter.OnItemDeleteListener() {
            @Override
            public void itemDelete(StickerRes r) {
                File file = new File(r.getIconFileName());
                file.delete();
                if (file.length()==0L){
                    file.delete();
                }
                // Reloads the adapter for this category so the deleted sticker leaves the grid.
                if (stickerIndex==-1){
                    adapter.notifyStickerType(0, typeEnum);
                }else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                }

            }
        });
        // The add button only opens the picker through the openPICK callback, if one is set.
        if (typeEnum == StickerTypeEnum.DIY){
            btnAddDiy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only DIY categories toggle delete mode. If the adapter field was cleared, the adapter is
     * taken back from the GridView.
     */
    public void showDelete(){
        if (typeEnum==StickerTypeEnum.DIY){
            if (adapter!=null){
                adapter.setShowDelete(!adapter.isShowDelete());
            }else {
                adapter = (StickerAdapter) sticker.getAdapter();
                adapter.setShowDelete(!adapter.isShowDelete());
            }
        }
    }
    /**
     * Stores false under lockkey, which getlock later reads as unlocked; commit writes
     * synchronously.
     */
    public void putlock()
    {
        Log.e(TAG, "getlock: "+lockkey );
        SharedPreferences.Editor edit = getContext().getSharedPreferences(lockkey , Context.MODE_PRIVATE).edit();
        edit.putBoolean(lockkey , false);
        edit.commit();
    }

    /**
     * true means locked. getlock refreshes it, and it stays true when nothing has been stored yet.
     */
    public boolean adlocked = true;

    public   void getlock()
    {
        SharedPreferences preferences = getContext().getSharedPreferences(lockkey , Context.MODE_PRIVATE);
        adlocked = preferences.getBoolean(lockkey , true);
    }

    /**
     * Runs each time the fragment starts, so the lock state is read again, for example after
     * returning from RewardedActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (typeEnum == null){
            return;
        }

        // A fresh adapter is created when dispose has cleared the old one.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }else {

            adapter = new StickerAdapter(getContext(), typeEnum,stickerIndex);
            sticker.setAdapter(adapter);
        }

        // FUNNYFACE categories only get the asset background and return before any purchase or ad
        // check, so this code never shows them the overlay.
        if(typeEnum == StickerTypeEnum.FUNNYFACE){
                bcimg.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(),"bg/blur2.webp",4));
            return;
        }


        // The purchase check comes first: a paid category not recorded as bought shows the buy
        // prompt with its price and returns without checking the ad lock.
        if(typeEnum.isIsbuy()&&!StickerBuyHelp.getlocalvalue(getContext(),typeEnum.getBuykey())) {
            rewarde_fre.setVisibility(View.VISIBLE);
            rewarde_tv.setText(getResources().getString(R.string.buy_stickers)+" "+typeEnum.getPrice());
            rewarde_bottom_left_img.setImageResource(R.drawable.stickers_buy);
            // The touch listener only dims the button while it is pressed; returning false lets
            // the click listener still fire.
            rewarde_img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.6f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1f);
                            break;
                    }
                    return false;
                }
               });
            rewarde_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Purchase handling is left to the host through ClickByAd, and the
                        // analytics call runs after it.
                        payforad(typeEnum.getBuykey());
                        Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                .putCustomAttribute("Click chargeAd","click Neon ChargeBtn"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
              });
            // This empty click listener makes the overlay clickable, so taps on it are consumed
            // instead of reaching the grid underneath.
            rewarde_fre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
              });
            return;
        }else if(typeEnum.isIsad()){
            getlock();
        }
        // Besides the stored lock, the static StickerForNew.isshowad flag must also be set for the
        // ad prompt to appear.
        if (typeEnum.isIsad()&&adlocked&&StickerForNew.isshowad) {
            rewarde_fre.setVisibility(View.VISIBLE);
            rewarde_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // RewardedActivity gets lockkey so it can find which category to unlock.
                    Intent intent = new Intent(getContext(), RewardedActivity.class);
                    intent.putExtra("stickerkey",lockkey);
                    startActivity(intent);
                }
            });
            rewarde_img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.8f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                               v.setAlpha(1f);
                            break;
                    }
                    return false;
                }
            });
            rewarde_fre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * Does nothing when no ClickByAd host is registered.
     */
    private void payforad(String productId) {
        if (adlistener != null) {
            adlistener.ClickByAd(productId, typeEnum);
        }
    }

    /**
     * The order is: clear the in-memory flag, save it so later getlock calls see it, then hide the
     * overlay.
     */
    public void hidelock(){
        adlocked = false;
        putlock();
        hideshow();

    }
    private void hideshow(){
        rewarde_fre.setVisibility(View.GONE);
        convertView.invalidate();
    }

    /**
     * Hides the overlay without changing the stored lock state.
     */
    public void hidelife() {
        hideshow();
    }

    private ClickByAd adlistener;

    public void setAdlistener(ClickByAd adlistener) {
        this.adlistener = adlistener;

    }

    public interface OnItemClickListener{
        void OnClick();
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }


    public interface openPICK{
        void onClick();
    }

    public interface ClickByAd{
        void ClickByAd(String key , StickerTypeEnum typeEnum);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The callbacks are cleared in onDestroy instead of onDestroyView, so they stay set when the
     * view is recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        openPICK = null;
        adlistener = null;
    }

    /**
     * Clears the adapter and grid references; a second call finds the adapter already null and
     * skips disposing it.
     */
    public void dispose(){
        if (adapter!=null){
            adapter.dispose();
            adapter = null;
        }
        sticker = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
