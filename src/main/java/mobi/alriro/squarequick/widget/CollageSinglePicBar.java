/*
 * Inflates the bar of actions for a single collage picture (mirror, flip, rotate, change) and lets
 * the host attach one click listener to each button. All constructors run initView, so the button
 * fields are set before any setter is called. The bar keeps no state of its own; what each button
 * does lives entirely in the listeners passed in.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import club.magicphoto.squarequicknew.R;

public class CollageSinglePicBar extends FrameLayout {
    private FrameLayout btn_mirror, btn_flip, btn_rotate, btn_change;

    public CollageSinglePicBar(Context context) {
        this(context, null);
    }

    public CollageSinglePicBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageSinglePicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_single_collage, this, true);

        btn_mirror = (FrameLayout) findViewById(R.id.btn_collage_mirror);
        btn_flip = (FrameLayout) findViewById(R.id.btn_collage_flip);
        btn_rotate = (FrameLayout) findViewById(R.id.btn_collage_rotate);
        btn_change = (FrameLayout) findViewById(R.id.btn_collage_change);
        // Ripple backgrounds are set from Lollipop upward, so devices below it keep the layout's
        // own backgrounds for all four buttons.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            btn_change.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_rotate.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_flip.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            btn_mirror.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }
    }

    /**
     * Each setter hands the listener straight to its button, replacing any listener set before.
     */
    public void setMirrorOnClickListener(OnClickListener listener) {
        btn_mirror.setOnClickListener(listener);
    }

    public void setFlipOnClickListener(OnClickListener listener) {
        btn_flip.setOnClickListener(listener);
    }

    public void setRotateOnClickListener(OnClickListener listener) {
        btn_rotate.setOnClickListener(listener);
    }

    public void setChangeOnClickListener(OnClickListener listener) {
        btn_change.setOnClickListener(listener);
    }
}
