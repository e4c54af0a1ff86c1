/*
 * Runs a screen where the user paints over a bitmap taken from TemplateSquareActivity with a
 * DissolveBrushView, choosing among shape, colour, outer-glow and background brush families.
 * onCreate binds the views and builds the colour list. The first onStart then waits 500 ms, caches
 * the source bitmap to a file and loads it into the brush view; every later history step reads
 * that cached file back. Tab icons switch which brush manager feeds the lists, the eraser toggles
 * between no brush and the previous one, and both history buttons are re-evaluated after each
 * stroke. Confirming renders the painting into a new bitmap kept in the static result field and
 * returns its top-left offset to the caller.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;

import mobi.alriro.brushcanvas.BackGroundBrushManager;
import mobi.alriro.brushcanvas.BackGroundBrushRes;
import mobi.alriro.brushcanvas.BaseBrushManager;
import mobi.alriro.brushcanvas.BaseBrushRes;
import mobi.alriro.brushcanvas.BrushRes;
import mobi.alriro.brushcanvas.DissolveBrushView;
import mobi.alriro.brushcanvas.OuterGlowBrushManager;
import mobi.alriro.brushcanvas.OuterGlowBrushRes;
import mobi.alriro.brushcanvas.ShapeBrushManager;
import mobi.alriro.brushcanvas.ShapeBrushRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.adapter.BrushAdapter;
import mobi.alriro.squarequick.adapter.BrushAdapter_color;
import mobi.alriro.squarequick.helper.ClickStyle;
import mobi.alriro.squarequick.widget.BrushSizeAdjustBar;
import mobi.alriro.squarequick.widget.RecItemDecoration;

public class Tem_BrushActivity extends FragmentActivityTemplate {
    private DissolveBrushView brushView;
    private ImageView imgshow;
    private BrushSizeAdjustBar sizeAdjustBar;
    private View bottomrec,recparent,btn_back,btn_go,btn_sure,img_sure,chooserl,bottom_tool;
    private ImageView brush1,brush2,brush3,brush4;
    private ImageView eraser;
    private ImageView[] imgviews;
    private int[] imgs1,imgs2;
    private RecyclerView myrec,myrec2;
    /**
     * Static, so the painted bitmap stays reachable after this activity finishes; dosure
     * overwrites it on each confirm before returning RESULT_OK.
     */
    public static Bitmap result;
    BrushAdapter adapter;
    private BrushAdapter_color adapter_color;

    /**
     * Brush that was selected before eraser mode began; it is reselected when eraser mode ends,
     * either from the eraser button or from resetChangeButtons.
     */
    private BrushRes lastres;
    /**
     * selectnum starts at 4, which matches none of tabs 0-3, so the first tap on any tab passes
     * setbrush's early return and no tab icon starts highlighted; brushgo and brushback are fixed
     * step codes for brushchange.
     */
    private int selectnum=4,brushgo=0,brushback=1;

    private ShapeBrushManager shapeBrushManager;
    private OuterGlowBrushManager outerGlowBrushManager;
    private BaseBrushManager baseBrushManager;
    private BackGroundBrushManager backGroundBrushManager;

    private Bitmap srcBitmap;
    /**
     * onStart writes the source bitmap under this name and brushchange reads the same name back,
     * so both depend on it.
     */
    public final String cacheFileName = "brush_cache_aa.png";

    /**
     * True while eraser mode is on, meaning the view has no brush selected.
     */
    private boolean isclear=false;
    /**
     * One-shot flag: starts true so the first onStart loads the bitmap, then is cleared so every
     * later onStart returns at once.
     */
    private boolean isShareed=true;

    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tem__brush);

        // Order matters: init binds brushView before initrec2 selects the first background brush
        // on it, and setclick needs the views init found.
        getintent();
        init();
        initrec2();
        setclick();

    }

    private void getintent() {
        // May be null; then onStart loads nothing and dosure finishes at once.
        srcBitmap = TemplateSquareActivity.brushBitmap;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isShareed) {
            return;
        }
        if (srcBitmap != null) {
            showProcessDialog();
            // The bitmap is written to the cache file before the view gets it, so history steps in
            // brushchange can read it back. imgshow then shows the view's source bitmap with the
            // view's own layout params, so the two line up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BitmapIoCache.putRGB(cacheFileName,srcBitmap);
                    brushView.setBitmap(srcBitmap);
                    dismissProcessDialog();
                    imgshow.setImageBitmap(brushView.getSrcBitmap());
                    imgshow.setLayoutParams(brushView.getLayoutParams());

                }
            },500);
        }
        isShareed = false;
    }

    private void init() {
        btn_go=findViewById(R.id.btn_back);
        bottomrec=findViewById(R.id.bottomrec);
        recparent=findViewById(R.id.recparent);
        btn_back=findViewById(R.id.btn_go);
        btn_sure=findViewById(R.id.btn_sure);
        bottom_tool=findViewById(R.id.bottom_tool);
        chooserl=findViewById(R.id.chooserl);
        brush1= (ImageView) findViewById(R.id.brush1);
        brush2= (ImageView) findViewById(R.id.brush2);
        brush3= (ImageView) findViewById(R.id.brush3);
        brush4= (ImageView) findViewById(R.id.brush4);
        imgviews=new ImageView[]{brush1,brush2,brush3,brush4};
        imgs1=new int[]{R.drawable.brush_1,R.drawable.brush_2,R.drawable.brush_3,R.drawable.brush_4};
        imgs2=new int[]{R.drawable.brush_1_selected,R.drawable.brush_2_selected,R.drawable.brush_3_selected,R.drawable.brush_4_selected};
        brushView = (DissolveBrushView) findViewById(R.id.dissolve_brush);
        ClickStyle.setClickStyle(btn_go);
        ClickStyle.setClickStyle(btn_back);
        ClickStyle.setClickStyle(btn_sure);

        // Starting brush is 10 dp converted to pixels; the adjust bar later passes its raw value
        // to setBrushSize.
        brushView.setBrushSize(ScreenInfoUtil.dip2px(this, 10));
        brushView.setClickListener(new DissolveBrushView.ClickListener() {
            @Override
            public void onDown() {
            }

            @Override
            public void onUp() {
                // When a stroke ends, the history buttons are re-evaluated, which can also end
                // eraser mode.
                resetChangeButtons();

            }
        });
        sizeAdjustBar = (BrushSizeAdjustBar) findViewById(R.id.brush_size_adjust);
        sizeAdjustBar.setListener(new BrushSizeAdjustBar.BrushSizeChangeListener() {
            @Override
            public void onChangeSize(int i) {
                brushView.setBrushSize(i);
            }
        });
        imgshow= (ImageView) findViewById(R.id.imgshow);

        // Sets the button states before any stroke exists.
        resetChangeButtons();

        eraser= (ImageView) findViewById(R.id.eraser);
        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is ignored while the view reports no brush.
                if (brushView.isNoBrush()){
                    return;
                }
                // Leaving eraser mode reselects lastres; entering it saves the current brush
                // first, then selects none.
                if(isclear){
                    brushView.setSelectBrushRes(lastres);
                    eraser.setImageResource(R.drawable.btn_erase_);
                }else {
                    lastres=brushView.getSelectRes();
                    brushView.setSelectBrushRes(null);
                    eraser.setImageResource(R.drawable.btn_eraser_selected);
                }
                isclear=!isclear;
            }
        });
    }

    /**
     * Built lazily: only setbrush(0) calls this, on first use, so shapeBrushManager stays null
     * until the shape tab is opened, and onDestroy checks for that null.
     */
    private void initrec() {
        myrec= (RecyclerView) findViewById(R.id.myrec);
        shapeBrushManager = ShapeBrushManager.getSingletManager(this);

        adapter=new BrushAdapter(this,shapeBrushManager);

        adapter.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position, WBRes res) {
                brushView.setSelectBrushRes((BrushRes) res);
                sendclickmsg(0,position);
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        myrec.setLayoutManager(linearLayoutManager);
        myrec.setAdapter(adapter);
        brushView.setSelectBrushRes(shapeBrushManager.getRes(0));
        RecItemDecoration mdecoration=new RecItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds padding only at the ends: 4 dp left of the first item and 4 dp right of the
                // last. With a single item only the left gap applies, because position 0 takes the
                // first branch.
                int itemPosition = parent.getChildAdapterPosition(view);
                if(itemPosition==0){
                    outRect.left= ScreenInfoUtil.dip2px(getApplicationContext(),4);
                }else if(itemPosition==parent.getAdapter().getItemCount()-1){
                    outRect.right = ScreenInfoUtil.dip2px(getApplicationContext(), 4);
                }

            }
        };
        myrec.addItemDecoration(mdecoration);
    }


    /**
     * One adapter serves tabs 1-3; setbrush swaps its manager through resetManager, and the list
     * starts on background brushes.
     */
    private void initrec2() {
        myrec2= (RecyclerView) findViewById(R.id.myrec2);
        baseBrushManager = BaseBrushManager.getSingletManager(this);
        outerGlowBrushManager = OuterGlowBrushManager.getSingletManager(this);
        backGroundBrushManager = BackGroundBrushManager.getSingletManager(this);
        adapter_color=new BrushAdapter_color(this,backGroundBrushManager);
        adapter_color.setOnItemClickListener(new BrushAdapter_color.OnItemClickListener() {
            @Override
            public void itemClick(int position, WBRes res) {
                brushView.setSelectBrushRes((BrushRes) res);

                // The analytics label comes from the class of the tapped res; for example, an
                // OuterGlowBrushRes at position 5 logs "outcolor" with value "5". If no class
                // matches, it stays 1.
                int type=1;
                if(res instanceof BaseBrushRes){
                    type=1;
                }else if(res instanceof OuterGlowBrushRes){
                    type=2;
                }else if(res instanceof BackGroundBrushRes){
                    type=3;
                }
                sendclickmsg(type,position);
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        myrec2.setLayoutManager(linearLayoutManager);
        myrec2.setAdapter(adapter_color);
        // The view starts with background brush 0 even though no tab icon is highlighted yet.
        brushView.setSelectBrushRes(backGroundBrushManager.getRes(0));
        RecItemDecoration mdecoration=new RecItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if(itemPosition==0){
                    outRect.left= ScreenInfoUtil.dip2px(getApplicationContext(),4);
                }else if(itemPosition==parent.getAdapter().getItemCount()-1){
                    outRect.right = ScreenInfoUtil.dip2px(getApplicationContext(), 4);
                }

            }
        };

        myrec2.addItemDecoration(mdecoration);
    }

    /**
     * Switches brush family. Tab 0 shows the shape list, building it on first use. Tabs 1-3 swap
     * the colour adapter's manager and hide the shape list. Each path selects item 0 of the new
     * family and scrolls its list to the start, then highlights the tab icon and logs index 0.
     */
    private void setbrush(int tab) {
        // Tapping the current tab again does nothing.
        if(tab==selectnum){return;}
        if(tab==0){
            if(myrec==null){
                initrec();
            }
            showrec();
            myrec.smoothScrollToPosition(0);
            brushView.setSelectBrushRes(shapeBrushManager.getRes(0));
        }else{
            if (tab==1){
                adapter_color.resetManager(baseBrushManager);
                brushView.setSelectBrushRes(baseBrushManager.getRes(0));
            }else if(tab==2){
                adapter_color.resetManager(outerGlowBrushManager);
                brushView.setSelectBrushRes(outerGlowBrushManager.getRes(0));
            } else if (tab==3){
                adapter_color.resetManager(backGroundBrushManager);
                brushView.setSelectBrushRes(backGroundBrushManager.getRes(0));
            }
            myrec2.smoothScrollToPosition(0);
            hiderec();
        }

        selectnum=tab;

        changeimg();
        sendclickmsg(selectnum,0);
    }

    private void setclick() {
        btn_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        brushchange(brushgo);
                    }
                }
        );
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brushchange(brushback);
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dosure();
            }
        });

        // The four tab icons map to tabs 0-3 in order.
        brush1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setbrush(0);
            }
        });
        brush2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setbrush(1);
            }
        });
        brush3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setbrush(2);
            }
        });
        brush4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setbrush(3);
            }
        });
    }

    /**
     * Each call reads the cached source bitmap back from disk and hands it to the view:
     * backHistory for brushgo, removeHistory otherwise. If the file gives null or a recycled
     * bitmap, the view is left as it is, but the buttons are still refreshed.
     */
    private void brushchange(int step) {
        Bitmap bitmap= BitmapIoCache.getBitmapFromRGB(cacheFileName);
       if(step==brushgo){
            if(bitmap!=null&& !bitmap.isRecycled()){
                brushView.backHistory(bitmap);
            }
        }else{
           if(bitmap!=null&& !bitmap.isRecycled()){
               brushView.removeHistory(bitmap);
           }
        }
        resetChangeButtons();
    }

    /**
     * Ends eraser mode in both the icon and isclear without reselecting lastres, because every
     * caller has just selected a new brush. It then logs one event whose attribute name depends on
     * the tab; a tab outside 0-3 gives an empty name.
     */
    public void sendclickmsg(int tab,int index){
        eraser.setImageResource(R.drawable.btn_erase_);
        isclear=false;
        String name="";
        if(tab==1){
            name="color";
        }else if(tab==2){
            name="outcolor";
        }else if(tab==0){
            name="shape";
        }else if(tab==3){
            name="background";
        }

        Answers.getInstance().logCustom(new CustomEvent("Tem_brush").putCustomAttribute(name, String.valueOf(index)));
    }

    private void showrec() {
        // Made visible before animating so the slide is seen; it moves up from one recparent
        // height below into place over 300 ms.
        bottomrec.setVisibility(View.VISIBLE);
        try {
            TranslateAnimation shape_animation=new TranslateAnimation(0,0,recparent.getHeight(),0);
            shape_animation.setDuration(300);
            bottomrec.startAnimation(shape_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void hiderec() {
        // Already hidden, so the slide-down is not replayed.
        if(bottomrec.getVisibility()==View.GONE){return;}
        try {
            ///动画
            TranslateAnimation shape_animation=new TranslateAnimation(0,0,0,recparent.getHeight());
            shape_animation.setDuration(300);
            shape_animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden only when the animation ends, so the slide stays visible.
                    bottomrec.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomrec.startAnimation(shape_animation);
        } catch (Exception e) {
            e.printStackTrace();
            // If the animation fails, the list is hidden at once.
            bottomrec.setVisibility(View.GONE);
        }
    }

    /**
     * btn_back is enabled only while isbrush() is false, and btn_go only while canRedo() is true.
     * A disabled button is dimmed to 60% alpha and made unclickable. When isbrush() is true,
     * eraser mode is also ended and lastres is reselected.
     */
    private void resetChangeButtons() {
        if(!brushView.isbrush()){
            btn_back.setAlpha(1);
            btn_back.setClickable(true);
        }else{
            btn_back.setAlpha(0.6f);
            btn_back.setClickable(false);
            if(isclear){
                eraser.setImageResource(R.drawable.btn_erase_);
                brushView.setSelectBrushRes(lastres);
                isclear=false;
            }
        }
        if(brushView.canRedo()){
            btn_go.setAlpha(1);
            btn_go.setClickable(true);
        }else{
            btn_go.setAlpha(0.6f);
            btn_go.setClickable(false);
        }
    }

    /**
     * A blank ARGB_8888 bitmap the size of srcBitmap is filled via getbrushbitmap, using the view
     * width for scaling. If there is no srcBitmap or the result is null, the activity finishes
     * without setResult, so the caller receives RESULT_CANCELED.
     */
    private void dosure() {
        if (srcBitmap == null) {
            finish();
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        result = brushView.getbrushbitmap(bmp,brushView.getWidth());
        if(result==null){
            finish();
            return;
        }

        int[] location=new int[2];
        brushView.getLocationInWindow(location);
        Intent intent=new Intent();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The painted bitmap goes out through the static result field; the intent carries only the
        // view's minx and miny, as "topx" and "topy".
        intent.putExtra("topx", brushView.minx);
        intent.putExtra("topy", brushView.miny);

        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * The icon at selectnum gets its selected drawable and the others their plain one; with
     * selectnum at 4, all are plain.
     */
    private void changeimg(){
        for(int i=0;i<imgviews.length;i++){
            if(i==selectnum){
                imgviews[i].setImageResource(imgs2[i]);
            }else{
                imgviews[i].setImageResource(imgs1[i]);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
       // Only logs when the object is finalized.
       KLog.e();

        super.finalize();
    }
     /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e();
        if(brushView!=null){
            brushView.dispose();
        }
        if(srcBitmap!=null&& !srcBitmap.isRecycled()){
            srcBitmap=null;
        }
        // Shape bitmaps are released only if the shape list was ever built; otherwise
        // shapeBrushManager is still null here.
        if(shapeBrushManager!=null){
           for(int i=0;i<shapeBrushManager.getCount();i++){
               BrushRes res = shapeBrushManager.getRes(i);
               if (res instanceof ShapeBrushRes) {
                   ((ShapeBrushRes) res).releaseBitmap();
               }
           }
        }
        srcBitmap=null;
        shapeBrushManager=null;
        outerGlowBrushManager=null;
        baseBrushManager=null;

    }
}
