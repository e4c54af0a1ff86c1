package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.helper.ClickStyle;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.widget.RecItemDecoration;

public class BgpagerItem extends RelativeLayout {
    /**
     * Used for category pages; the two blur adapters below are used only on the home page, one for
     * square mode and one for collage mode.
     */
    private SelectBgSecondListAdapter secondListAdapter;
    private RecyclerView myrec;
    private BgViewNew.BgClick bgClick;
    private BgResType type;
    private Context context;
    private View rewarde_img,adview;
    private SquareBlurListAdapter blurListAdapter;
    private CollageBlurListAdapter blurListAdapter2;
    private boolean issquare = true;

    public void setIssquare(boolean issquare) {
        this.issquare = issquare;
    }

    /**
     * The list is stored for initrec and, if the square adapter already exists, is passed to it
     * directly.
     */
    public void setLayoutList(List<Uri> layoutList) {
        this.layoutList = layoutList;
        if (blurListAdapter!=null){
            blurListAdapter.setUris(layoutList);
        }
    }
    /**
     * Only the collage adapter takes this Uri; in square mode the call does nothing.
     */
    public void setFirsturi(Uri collage_path) {
        if (blurListAdapter2!=null){
            blurListAdapter2.setFirsturi(collage_path);
        }
    }


    private List<Uri>   layoutList;

    public BgpagerItem(Context context) {
        super(context);
        init();
    }

    public BgpagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BgpagerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    /**
     * Every constructor ends here, so the list, the reward button and the ad overlay are available
     * before setType or initrec run.
     */
    private void init(){
        context=getContext();
        LayoutInflater layoutInflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.bg_pageritem,this,true);
        myrec= (RecyclerView) findViewById(R.id.list_second);
        rewarde_img=findViewById(com.android.liuzhuang.library.R.id.rewarde_img);
        adview=findViewById(R.id.adview);
        ClickStyle.setClickStyle(rewarde_img);

    }

    /**
     * Overlay visibility is decided as soon as the type is known, before the list is built.
     */
    public void setType(BgResType type) {
        this.type = type;
        setadvisable(type);
    }

    public void setBgClick(BgViewNew.BgClick bgClick) {
        this.bgClick = bgClick;
    }

    /**
     * setType, setIssquare and setLayoutList must come before this call, because the adapter
     * chosen here is built from those values.
     */
    public  void initrec() {
        if (type==BgResType.home){
            if (issquare){
                blurListAdapter = new SquareBlurListAdapter(context, layoutList);
                blurListAdapter.setClickBlurListener(new SquareBlurListAdapter.ClickBlurListener() {
                    @Override
                    public void onClickItem(final Uri uri, int position, String name) {
                        // The listeners read bgClick when clicked, so setBgClick may be called
                        // after initrec.
                        bgClick.setbgblur(uri,position,name);
                    }
                });
                myrec.setAdapter(blurListAdapter);
            }else{
                blurListAdapter2 = new CollageBlurListAdapter(context, layoutList, null);
                blurListAdapter2.setClickBlurListener(new CollageBlurListAdapter.ClickBlurListener() {
                    @Override
                    public void onClickItem(final Uri uri, int position) {
                        // The collage adapter passes no name, so the callback receives null.
                        bgClick.setbgblur(uri,position,null);
                    }
                });
                myrec.setAdapter(blurListAdapter2);
            }
        }else{
            secondListAdapter=new SelectBgSecondListAdapter(context,type,issquare);
             secondListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     // Resolves the tapped position to a resource through the manager, using the
                     // adapter's own category, and casts it to BgImageRes for the callback.
                     WBRes res = BgImageManagernew.getInstance(BgpagerItem.this.context, issquare).getRes(position, secondListAdapter.getBgResType());
                     bgClick.setBackground((BgImageRes) res);
                 }
             });
            myrec.setAdapter(secondListAdapter);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        myrec.setLayoutManager(linearLayoutManager);
        RecItemDecoration itemDecoration=new RecItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds an 8 dp left margin before the first item only.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenInfoUtil.dip2px(BgpagerItem.this.context, 8);
                }
            }
        };

        myrec.addItemDecoration(itemDecoration);

    }

    public boolean getadshow(BgResType type){
        // A key that is not present counts as true, so a locked category shows its overlay until
        // false is stored under its name.
        return      context.getSharedPreferences(BgViewNew.Bgspkey,Context.MODE_PRIVATE).getBoolean(type.getName(), true);
    }
public void setadvisable(final BgResType type){

    // The overlay is shown only when ads are enabled globally, the category is ad-locked and its
    // stored flag is still true; in every other case it is hidden.
    if(SquareQuickApplication.isIsshowad()&&type.isIsad()&&getadshow(type)){
        adview.setVisibility(View.VISIBLE);
        // The empty listener makes the overlay clickable, so taps on it are consumed rather than
        // passed on.
        adview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rewarde_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgClick!=null){
                    // The category is passed so the host knows which one to unlock once the ad
                    // finishes.
                    bgClick.showad(type);
                }
            }
        });
    }else{
        hidelock();
    }
}

    /**
     * Hides the overlay only in this view; it writes nothing to SharedPreferences, so a rebuilt
     * page checks the stored flag again.
     */
    public void hidelock() {
        if (adview.getVisibility()!=GONE){
            adview.setVisibility(GONE);
        }
    }
}
