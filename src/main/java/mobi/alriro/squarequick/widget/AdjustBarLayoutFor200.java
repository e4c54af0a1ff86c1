/*
 * A variant of the adjustment panel built on the custom SeekBarView instead of the platform
 * SeekBar. It inflates layout_adjust200, applies the app-wide TextFont to the progress label and
 * the centre caption, and forwards listener and progress calls to the bar. Unlike AdjustBarLayout,
 * it does no height sizing and offers no way to set the max. Its marker toggle switches the bar's
 * centre mode instead of showing an image.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.view.SeekBarView;

public class AdjustBarLayoutFor200 extends FrameLayout{
    private TextView txtProgress;
    private TextView centertv;
    private FrameLayout btn_adjust_cancel;
    private FrameLayout btn_adjust_enter;
    private SeekBarView adjust_seek_bar;
    public AdjustBarLayoutFor200(Context context) {
        super(context);
        this.initUI();
    }
    /**
     * The label and caption take whatever SquareQuickApplication.TextFont holds when this view is
     * built. Ripple backgrounds are applied only on Lollipop and later.
     */
    private void initUI()
    {
        LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_adjust200, this, true);
        txtProgress  =(TextView) findViewById(R.id.txtProgress);
       txtProgress.setTypeface(SquareQuickApplication.TextFont);
        centertv=(TextView) findViewById(R.id.centertv);
        centertv.setTypeface(SquareQuickApplication.TextFont);
        adjust_seek_bar =(SeekBarView)findViewById(R.id.myseekbar);
        btn_adjust_cancel = (FrameLayout) findViewById(R.id.btn_adjust_cancel);
        btn_adjust_enter = (FrameLayout) findViewById(R.id.btn_adjust_enter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_adjust_enter.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_adjust_cancel.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }

    }
    public void setCentertv(String string){
        centertv.setText(string);
    }
    public void setBtn_adjust_cancel(OnClickListener listener){
        btn_adjust_cancel.setOnClickListener(listener);
    }
    public void setBtn_adjust_enter(OnClickListener listener){
        btn_adjust_enter.setOnClickListener(listener);
    }
    /**
     * This takes SeekBarView's own listener type, not the platform SeekBar listener.
     */
    public void setAdjust_seek_bar(SeekBarView.OnSeekBarChangeListener listener){
        adjust_seek_bar.setOnSeekBarChangeListener(listener);

    }
    /**
     * Unlike setProgress, this skips the getmax() check and passes the value straight to the bar.
     */
    public void  setAdjust_seek_barProgress(int progress){
        adjust_seek_bar.setProgress(progress);
    }
    public void initTextProgress(int progress){
        txtProgress.setText(""+progress);
    }

    /**
     * Values above the bar's getmax() are ignored instead of clamped. With max 200,
     * setProgress(250) leaves the bar unchanged.
     */
    public void setProgress(int progress){
        if(progress>adjust_seek_bar.getmax()){
            return;
        }
        adjust_seek_bar.setProgress(progress);
    }
    /**
     * This only toggles the bar's centre mode; what that mode draws is decided inside SeekBarView.
     */
    public void setRightdian(boolean show){
        if(show){
            adjust_seek_bar.setCenterModeEnable(true);
        }else {
            adjust_seek_bar.setCenterModeEnable(false);
        }
    }

}
