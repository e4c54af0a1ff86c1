/*
 * A panel pinned to the bottom of its parent that holds a stock SeekBar, a progress label, a
 * marker image and cancel and confirm buttons. It inflates layout_adjust into itself and sets the
 * panel height to a fixed share of the screen height. Callers wire behaviour only through the
 * setters. Nothing here links the seek bar to the label, so the text changes only when
 * initTextProgress is called.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class AdjustBarLayout extends FrameLayout{
    private TextView txtProgress;
    private ImageView rightdian;
    private FrameLayout btn_adjust_cancel;
    private FrameLayout btn_adjust_enter;
    private SeekBar adjust_seek_bar;
    public AdjustBarLayout(Context context) {
        super(context);
        this.initUI();
    }
    /**
     * Every setter dereferences a field looked up here, so this must run from the constructor
     * before any of them. Ripple backgrounds are set only on Lollipop and later; older devices
     * keep whatever the layout defines.
     */
    private void initUI()
    {
        LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_adjust, this, true);
        txtProgress  =(TextView) findViewById(R.id.txtProgress);
        rightdian=(ImageView)findViewById(R.id.rightdian);
        LinearLayout root_layout = (LinearLayout) findViewById(R.id.root_layout);
        adjust_seek_bar =(SeekBar) findViewById(R.id.adjust_seek_bar);
        btn_adjust_cancel = (FrameLayout) findViewById(R.id.btn_adjust_cancel);
        btn_adjust_enter = (FrameLayout) findViewById(R.id.btn_adjust_enter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_adjust_enter.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_adjust_cancel.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }

        // The cast assumes root_layout's parent is a FrameLayout. The height is 25.7% of the
        // screen height, truncated to an int: a 1920 px screen gives (int)(493.44) = 493 px.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root_layout.getLayoutParams();
        params.height = (int)(ScreenInfoUtil.screenHeight(getContext()) * (float)(0.257));
        params.gravity = Gravity.BOTTOM;
        root_layout.setLayoutParams(params);

    }
    public void setBtn_adjust_cancel(OnClickListener listener){
        btn_adjust_cancel.setOnClickListener(listener);
    }
    public void setBtn_adjust_enter(OnClickListener listener){
        btn_adjust_enter.setOnClickListener(listener);
    }
    public void setAdjust_seek_bar(SeekBar.OnSeekBarChangeListener listener){
        adjust_seek_bar.setOnSeekBarChangeListener(listener);
    }
    public void  setAdjust_seek_barProgress(int progress){
        adjust_seek_bar.setProgress(progress);
    }
    public void initTextProgress(int progress){
        txtProgress.setText(""+progress);
    }
    /**
     * Call this before setProgress, because setProgress checks values against the current max.
     */
    public void setmaxProgress(int max){
        adjust_seek_bar.setMax(max);
    }
    /**
     * Values above max are dropped rather than clamped. With max 100, setProgress(150) leaves the
     * bar where it was.
     */
    public void setProgress(int progress){
        if(progress>adjust_seek_bar.getMax()){
            return;
        }
        adjust_seek_bar.setProgress(progress);
    }
    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden marker takes no layout space.
     */
    public void setRightdian(boolean show){
        if(show){
            rightdian.setVisibility(View.VISIBLE);
        }else {
            rightdian.setVisibility(View.GONE);
        }
    }

}
