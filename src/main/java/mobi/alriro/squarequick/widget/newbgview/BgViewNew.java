/*
 * Hosts the background picker: a horizontal strip of category icons above a ViewPager with one
 * BgpagerItem per icon. Tapping an icon jumps the pager to that page, and swiping the pager
 * scrolls and highlights the matching icon, so icon index and page index must stay aligned. Page 0
 * shows the Uri list passed through setLayoutList, and every later page shows one BgResType
 * category. User actions on any page go to the BgClick callback, which the page copies when it is
 * built.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class BgViewNew extends RelativeLayout {
    /**
     * Name of the SharedPreferences file in which BgpagerItem looks up, per category name, whether
     * the ad lock is still shown.
     */
    public static final String Bgspkey="bgadshow";

    BgClick BgClick;
    Context context;

    RecyclerView rectop;
    ViewPager mypager;
    View finishbt;
    ArrayList<Integer> top;
    ListTopBgAdapter listTopBgAdapter;
    public RecyclerView.ItemDecoration itemDecoration;
    MyPagerAdapter pagerAdapter;
    /**
     * Chooses between the square and the collage adapters for page 0; it is read only when that
     * page is built.
     */
    boolean issquare=true;

    public BgViewNew(Context context) {
        this(context,null);
    }

    /**
     * issquare is set before initView, so page 0 will use the requested adapter.
     */
    public BgViewNew(Context context, boolean issquare) {
        super(context,null);
        this.context=context;
        this.issquare=issquare;
        initView();
    }

    public BgViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public void initView(){
        LayoutInflater layoutInflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.newbglistview,this,true);
        rectop= (RecyclerView) findViewById(R.id.list_top);
        finishbt=findViewById(R.id.finish_bglist);
        // The order matters: inittoprec fills top, which the pager adapter uses for its size, and
        // creates listTopBgAdapter, which the page listener calls.
        inittoprec();
        initpager();
        finishbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BgClick!=null){
                    BgClick.close();
                }
            }
        });
    }

    private void initpager() {
        mypager= (ViewPager) findViewById(com.android.liuzhuang.library.R.id.mypager);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the icon strip in step when the page changes by swiping, so the selected
                // icon stays visible and highlighted.
                rectop.smoothScrollToPosition(position);
                listTopBgAdapter.setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter=new MyPagerAdapter();
        mypager.setAdapter(pagerAdapter) ;

        mypager.setCurrentItem(0);
    }

    /**
     * Icon order matches page order: the first icon is the home page and the n-th icon after it is
     * the category at getBgRes(n-1).
     */
    public void inittop() {
        top=new ArrayList<>();
         top.add(R.mipmap.btn_backdrop_00);
         top.add(R.mipmap.btn_backdrop_02);
         top.add(R.mipmap.btn_backdrop_22);
         top.add(R.mipmap.btn_backdrop_21);
         top.add(R.mipmap.btn_backdrop_18);
         top.add(R.mipmap.btn_backdrop_19);
         top.add(R.mipmap.btn_backdrop_20);
         top.add(R.mipmap.btn_backdrop_15);
         top.add(R.mipmap.btn_backdrop_16);
         top.add(R.mipmap.btn_backdrop_03);
         top.add(R.mipmap.btn_backdrop_04);
         top.add(R.mipmap.btn_backdrop_05);
         top.add(R.mipmap.btn_backdrop_06);
         top.add(R.mipmap.btn_backdrop_07);
         top.add(R.mipmap.btn_backdrop_12);
         top.add(R.mipmap.btn_backdrop_08);
         top.add(R.mipmap.btn_backdrop_09);
         top.add(R.mipmap.btn_backdrop_10);
         top.add(R.mipmap.btn_backdrop_11);
         top.add(R.mipmap.btn_backdrop_13);

    }

    public void inittoprec(){
        inittop();
        LinearLayoutManager  linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        rectop.setLayoutManager(linearLayoutManager);

        listTopBgAdapter=new ListTopBgAdapter(context, top);
        rectop.setAdapter(listTopBgAdapter);
        listTopBgAdapter.setItemClickListener(new RecyInterface() {
            @Override
            public void onItemClick(View view, int position) {
                // Jumps without animation, so the pager does not scroll through every page between
                // the two icons.
                mypager.setCurrentItem(position,false);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Adds 16 dp of right spacing after the last icon only, so it does not sit against the
        // edge when the strip is scrolled to the end.
        itemDecoration=new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = ScreenInfoUtil.dip2px(context, 16);
                }
            }
        };
        rectop.addItemDecoration(itemDecoration);
    }

    //解锁当前类型
    public void hidelock() {
        // Hides the ad overlay on the page currently shown, for example after the user has watched
        // the reward ad.
        pagerAdapter.hidead(mypager.getCurrentItem());
    }

    class MyPagerAdapter extends PagerAdapter {
        /**
         * Built pages are cached by position so they are created only once and keep their list
         * state while swiping.
         */
        private BgpagerItem[] views;
        /**
         * The list is stored so that page 0 receives it if it is built later; if page 0 already
         * exists, it is passed on straight away.
         */
        public void setLayouts(List<Uri> layouts) {
            this.layouts = layouts;
            if (views[0]!=null){
                views[0].setLayoutList(layouts);
            }
        }
        public BgpagerItem[] getViews(){
            return views;
        }
        private List<Uri> layouts;
        public MyPagerAdapter(){
             // Sized from top, so inittop must run before this adapter is created.
             views = new BgpagerItem[top.size()];
        }

        public void hidead(int position){
            views[position].hidelock();
        }

        @Override
        public int getCount() {
            return top.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached from the container; it stays cached and is attached again
            // by instantiateItem.
            container.removeView(views[position]);
        }
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (views[position] != null){
                container.addView(views[position]);
                return views[position];
            }
            BgpagerItem page=new BgpagerItem(context,null);
            // Position 0 is the home page and needs the square/collage choice and the layout list
            // before initrec builds its adapter.
            if (position==0){

                page.setType(BgResType.home);
                page.setIssquare(issquare);
                if (layouts!=null){
                    page.setLayoutList(layouts);
                }
            }else{
                // The index is shifted by one for the home page: position 1 gives getBgRes(0),
                // which is COLOR, position 2 gives XMAS and position 19 gives OTHER.
                page.setType(BgResType.getBgRes(position-1));
            }
            page.initrec();
            // Copies the callback at build time, so call setBgClick before the pages are created;
            // a later call does not reach pages already built.
            page.setBgClick(BgClick);
            views[position]= page;
            container.addView(views[position]);
            return page;
        }

        /**
         * Expects page 0 to have been built already; the page passes the Uri on only when it uses
         * the collage adapter.
         */
        public void setFirsturi(Uri collage_path) {
            views[0].setFirsturi(collage_path);
        }
    }

    public void setIssquare(boolean issquare) {
        // Has no effect on a page 0 that has already been built.
        this.issquare = issquare;
    }

    public void setBgClick(BgClick BgClick) {
        this.BgClick = BgClick;
    }

   public interface BgClick{
        void chooseimg();
        void close();
        void setBackground(BgImageRes bgImageRes);
        void setbgblur(Uri uri, int position, String name);
        void showad(BgResType type);
    }

    /**
     * Detaches the icon strip's adapter and drops the callback reference; pages that are already
     * built keep their own copies.
     */
    public void dispose() {
        rectop.setAdapter(null);
        listTopBgAdapter=null;
        rectop=null;
        BgClick=null;
    }

    public void setLayoutList(List<Uri> layoutList) {
        pagerAdapter.setLayouts(layoutList);

    }

    public void blurseturi(Uri collage_path) {
        pagerAdapter.setFirsturi(collage_path);
    }
}
