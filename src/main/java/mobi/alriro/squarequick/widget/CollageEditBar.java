/*
 * Inflates a bar of collage editing buttons (background, model, scale, sticker, filter) and
 * exposes a click-listener setter for each, so the host screen decides what every button does. The
 * selected state marks the active tool: the model button starts selected, and setSelected(View)
 * clears four of the buttons before selecting the one given. The scale button is left out of that
 * reset and out of the ripple backgrounds. Every constructor runs initView, so the button fields
 * are set as soon as the view exists.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import club.magicphoto.squarequicknew.R;

public class CollageEditBar extends FrameLayout {

    /**
     * Public so callers can pass one of these buttons to setSelected(View) or query its state;
     * they are filled only by initView.
     */
    public FrameLayout btn_collage_background, btn_collage_model, btn_collage_scale,btn_collage_sticker,btn_collage_filter;


    public CollageEditBar(Context context) {
        this(context,null);
    }

    public CollageEditBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CollageEditBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView(){
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_collage_edit,this,true);

        btn_collage_scale = (FrameLayout) findViewById(R.id.btn_collage_scale);
        btn_collage_model = (FrameLayout) findViewById(R.id.btn_collage_model);
        btn_collage_background = (FrameLayout) findViewById(R.id.btn_collage_background);
        btn_collage_sticker = (FrameLayout) findViewById(R.id.btn_collage_sticker);
        btn_collage_filter = (FrameLayout) findViewById(R.id.btn_collage_filter);

        btn_collage_model.setSelected(true);
        // Ripple drawables are applied only on platform versions strictly above Lollipop; earlier
        // devices keep the backgrounds from the layout.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            btn_collage_model.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_collage_filter.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_collage_sticker.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_collage_background.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures exactly as FrameLayout does; the override adds no sizing of its own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    public void setScaleOnClickListener(OnClickListener listener){
            btn_collage_scale.setOnClickListener(listener);
    }

    public void setModelOnClickListener(OnClickListener listener){
        btn_collage_model.setOnClickListener(listener);
    }

    public void setBackgroundOnClickListener(OnClickListener listener){
        btn_collage_background.setOnClickListener(listener);
    }

    public void setStickerOnClickListener(OnClickListener listener){
        btn_collage_sticker.setOnClickListener(listener);
    }
    public void setFilterOnClickListener(OnClickListener listener){
        btn_collage_filter.setOnClickListener(listener);
    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it. Background, model, sticker
     * and filter are cleared before view is selected, so when view is one of those four it is the
     * only one shown as active; the scale button's state is never touched here.
     */
    public void setSelected(View view){
        btn_collage_background.setSelected(false);
        btn_collage_model.setSelected(false);
        btn_collage_sticker.setSelected(false);
        btn_collage_filter.setSelected(false);

        view.setSelected(true);
    }
}
