/*
 * A FragmentPagerAdapter that creates one StickerNewFragment per banner entry from a
 * StickerMenuManager. It gives each fragment its type, its position and the shared click and pick
 * callbacks. getItem reads the listener, openPICK and ClickByAd fields at creation time, so they
 * should be set before pages are built. The adapter also keeps the page currently shown and the
 * last DIY page created, so showdelete and setOnItemClickListener can reach them.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mobi.alriro.newsticker.layout.StickerNewFragment;
import mobi.alriro.newsticker.resources.manager.StickerMenuManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

public class StickerNewPagerAdapter extends FragmentPagerAdapter{
    private static final String TAG = "StickerNewPagerAdapter";
    private StickerNewFragment.OnItemClickListener listener;
    private StickerMenuManager menuManager;
    private StickerNewFragment fragment;
    private StickerNewFragment diyfragment;
    private Context context;
    private StickerNewFragment.openPICK openPICK;

    private StickerNewFragment.ClickByAd clickByAd;
    public StickerNewPagerAdapter(FragmentManager fm , Context context) {
        super(fm);
        this.context = context;
        // Page count and each page's type both come from this manager.
        menuManager = new StickerMenuManager( context, true, true);
    }

    public void setClickByAd(StickerNewFragment.ClickByAd clickByAd) {
        this.clickByAd = clickByAd;
    }

    @Override
    public Fragment getItem(int position) {
        StickerNewFragment fragment1;
        BannerRes res = (BannerRes) menuManager.getRes(position);
        StickerTypeEnum type = res.getTypeEnum();
        fragment1= new StickerNewFragment();
        fragment1.initData(type,position);
        fragment1.setOnItemClickListener(listener);
        fragment1.setOpenPICK(openPICK);

        // The DIY page is remembered for showdelete. Other pages get the ad callback only when
        // their type reports isIsbuy and a callback has been set.
        if(type==StickerTypeEnum.DIY){
            diyfragment=fragment1;
        }else  if(type.isIsbuy() && clickByAd!=null){
            fragment1.setAdlistener(clickByAd);
        }
        return fragment1;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page it is showing, so fragment always refers to the
            // current page.
            fragment = (StickerNewFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public StickerNewFragment getCurrentFragment() {
        return fragment;
    }

    @Override
    public int getCount() {
        return menuManager != null ? menuManager.getCount() : 0;
    }
    public void setOnItemClickListener(StickerNewFragment.OnItemClickListener listener) {
        this.listener = listener;
        // Besides being stored for later pages, the new listener is pushed only to the current
        // page; other pages already created keep the one they were built with.
        if(fragment!=null){
            fragment.setOnItemClickListener(listener);
        }
    }
    public void setOpenPICK(StickerNewFragment.openPICK openPICK){
        this.openPICK=openPICK;
    }

    public void showdelete(){
        if(diyfragment!=null){
            diyfragment.showDelete();
        }
    }

    public void reset(){
        // The manager is rebuilt without calling notifyDataSetChanged, so the pager sees a new
        // count only when the caller notifies it.
        menuManager = new StickerMenuManager( context, true, true);
    }


    public void clear(){
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e(TAG, "finalize:=============adapter " );
    }
}
