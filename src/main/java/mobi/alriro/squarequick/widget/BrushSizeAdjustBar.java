/*
 * A drag slider for brush size. A white thumb moves along seekRoot, and a translucent circle
 * (showSize) follows it; the circle's padding shrinks its visible disc toward the left end. A drag
 * is captured only when it starts near the thumb. Each move then shifts the thumb's left margin
 * and calls changeShowSize, which maps the circle's position to a size between 2 dp and 24 dp and
 * reports it to the listener. onSizeChanged places both views at the default size once the layout
 * has real widths.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class BrushSizeAdjustBar extends FrameLayout {
    private ImageView thumb;
    private View seekRoot;
    private View seekBarBg;
    private ImageView showSize;
    /**
     * The touch x at ACTION_DOWN. Together with lastThumbCoords and lastshowSizeCoords, the
     * margins at that moment, it is the base every move is measured from, not the previous move.
     */
    private float startCoords;
    /**
     * True only while a drag that began on the thumb is in progress.
     */
    private boolean capture;
    private float lastThumbCoords;
    private float lastshowSizeCoords;
    private BrushSizeChangeListener listener;

    private int minShowSize;
    private int maxShowSize;
    private int nowShowSize;
    /***
     * 默认显示/实际显示
     * ***/
    private int defaultSize =10;

    /**
     * Created on the constructing thread; used to run the initial placement after the current
     * layout pass.
     */
    private Handler handler =new Handler();


    public BrushSizeAdjustBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_brush_size_adjust,this,true);
        thumb=(ImageView) findViewById(R.id.thumb);
        seekRoot=findViewById(R.id.seekbar_root);
        seekBarBg=findViewById(R.id.brush_seekbar_bg);

        GradientDrawable drawable=new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(ScreenInfoUtil.dip2px(getContext(),24));
        thumb.setImageDrawable(drawable);

        showSize=(ImageView) findViewById(R.id.show_size);
        // Converted here, before onSizeChanged reads it, so the default goes through the same
        // dip2px conversion as the 2 and 24 dp bounds set at the end of this method.
        defaultSize= ScreenInfoUtil.dip2px(getContext(), defaultSize);
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setColor(Color.argb(0x99,0xff,0xff,0xff));
        gradientDrawable.setCornerRadius(ScreenInfoUtil.dip2px(getContext(),50));
        showSize.setImageDrawable(gradientDrawable);
        // Returning true for every event keeps MOVE and UP arriving after DOWN, even when the
        // touch missed the thumb.
        seekRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(inRangeOfView(thumb,event)){
                            //到物体上
                            startCoords =event.getX();
                            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                            lastThumbCoords =layoutParams.leftMargin;
                            RelativeLayout.LayoutParams showSizeParams= (RelativeLayout.LayoutParams) showSize.getLayoutParams();
                            lastshowSizeCoords=showSizeParams.leftMargin;
                            capture=true;
                        }else {
                            capture=false;

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        capture=false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(capture){
                            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                            // The new thumb margin is the DOWN-time margin plus the finger's x
                            // offset. It is applied only between (showW-thumbW)/2 and
                            // rootW-(showW+thumbW)/2, the range that keeps the thumb centred over
                            // a circle lying fully inside seekRoot. With showW 48, thumbW 24 and
                            // rootW 220, that range is 12 to 184.
                            float temCoor= lastThumbCoords +event.getX()- startCoords;
                            int show= (showSize.getWidth()-thumb.getWidth())/2;
                            if(temCoor<=seekRoot.getWidth()-(showSize.getWidth()+thumb.getWidth())/2&&temCoor>=show){
                                layoutParams.leftMargin= Math.round(temCoor);
                                thumb.setLayoutParams(layoutParams);
                            }
                            // Called even when the thumb margin was out of range; changeShowSize
                            // applies its own limit.
                            changeShowSize(event.getX()- startCoords);
                        }
                        break;
                }
                return true;
            }
        });
        minShowSize=ScreenInfoUtil.dip2px(getContext(),2);
        maxShowSize=ScreenInfoUtil.dip2px(getContext(),24);

    }

    /**
     * left is the circle margin that centres it on the thumb's new position; outside 0 to full,
     * nothing changes. percent runs from 0 at the left end to 1 at the right, and padding of
     * rightoff on each side leaves a visible size of max - 2*rightoff. For example, with min 2,
     * max 24 and full 200 px, left 100 gives percent 0.5, offset round(22-11) = 11, rightoff 5 and
     * a size of 14.
     */
    private void changeShowSize(float distance){
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) showSize.getLayoutParams();
        float temCoor= lastThumbCoords +distance;
        int left= Math.round(temCoor-(showSize.getWidth()-thumb.getWidth())/2f);
        int full =seekRoot.getWidth()-showSize.getWidth();
        if(left>full||left<0){
        }else {
            float percent= (float) left/ (float) (full);
            int offset= Math.round(maxShowSize -minShowSize-(maxShowSize -minShowSize)*percent);
            int rightoff=offset/2;
            nowShowSize=maxShowSize-rightoff*2;
            if(listener!=null){
                listener.onChangeSize(nowShowSize);
            }
            showSize.setPadding(rightoff,rightoff,rightoff,rightoff);
            layoutParams.leftMargin=left;
        }
    }


    /**
     * Tests the touch against the thumb's bounds grown by 10 dp on each side, so a touch slightly
     * off the thumb still starts a drag. The view's left and top are compared with the coordinates
     * of the event delivered to seekRoot.
     */
    private boolean inRangeOfView(View view, MotionEvent ev){
        int x= view.getLeft();
        int y =view.getTop();
        int slop=ScreenInfoUtil.dip2px(getContext(),10);
        RectF rectF=new RectF(x-slop,y-slop,x+thumb.getWidth()+slop,y+thumb.getHeight()+slop);
        if(rectF.contains(ev.getX(),ev.getY())){
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred with the handler so that seekRoot, showSize and thumb report their widths. Both
        // views are centred at the default size's fraction of the range, and the listener is not
        // called. With default 10, min 2, max 24 and width 220, the centre is 8/22 of 220 = 80 and
        // the padding is (24-10)/2 = 7.
        handler.post(new Runnable() {
            @Override
            public void run() {
                float percent= (float) (defaultSize -minShowSize)/ (float)(maxShowSize -minShowSize);
                float temCoor= (seekRoot.getWidth())*percent;
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) showSize.getLayoutParams();
                layoutParams.leftMargin=Math.round(temCoor-showSize.getWidth()/2);
                showSize.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams thumbParams= (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                thumbParams.leftMargin=Math.round(temCoor-thumb.getWidth()/2);
                thumb.setLayoutParams(thumbParams);

                int rightoff=(maxShowSize -defaultSize)/2;
                showSize.setPadding(rightoff,rightoff,rightoff,rightoff);

            }
        });
    }

    public void setListener(BrushSizeChangeListener listener){
        this.listener =listener;
    }

    public interface BrushSizeChangeListener{
        public void onChangeSize(int size);
    }
}
