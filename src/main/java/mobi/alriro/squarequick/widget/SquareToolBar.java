/*
 * Builds a tool bar from one layout. Its left group holds the bg, style, sticker, text, scale,
 * brush and adjust buttons, and its right group holds the crop, flip, snap, mirror and rotate
 * buttons. Every constructor ends in initUI, which inflates first and then looks up both groups,
 * so each id must exist in that layout. Callers wire behaviour through the per-button listener
 * setters and read or set the selected, enabled and visible states; the bar holds no other logic.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;

public class SquareToolBar extends FrameLayout {
    private FrameLayout adjustBgButton;
    private FrameLayout adjustCropButton;
    private FrameLayout adjustFlipButton;
    private FrameLayout adjustMirrorButton;
    private FrameLayout adjustRotateButton;
    private FrameLayout adjustScaleButton;
    private FrameLayout adjustSnapButton;
    private FrameLayout adjustStickerButton;
    private FrameLayout adjustStyleButton;
    private FrameLayout adjustTextButton;
    private ImageView bgImg;
    private ImageView brushImg;
    private FrameLayout btn_adjust;
    private FrameLayout btn_adjust_brush;
    private ImageView cropImg;
    private ImageView mirrorImg;
    private ImageView rotateImg;
    private ImageView snapImg;
    private LinearLayout squareTool;
    private ImageView stickerImg;
    private ImageView styleImg;
    private ImageView textImg;
    private ImageView textSnap;
    private RecyclerView toolList;

    public SquareToolBar(Context context) {
        this(context, null);
    }

    public SquareToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here with null attributes and style 0, so initUI runs
     * once whichever constructor is used.
     */
    public SquareToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    /**
     * Inflation attaches the layout to this view, and it has to come before initLeftView and
     * initRightView call findViewById.
     */
    private void initUI() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_square_tool_bar, this, true);
        initLeftView();
        initRightView();
    }

    private void initLeftView() {
        this.adjustBgButton = (FrameLayout) findViewById(R.id.btn_adjust_bg);
        this.adjustStyleButton = (FrameLayout) findViewById(R.id.btn_adjust_style);
        this.adjustStickerButton = (FrameLayout) findViewById(R.id.btn_adjust_sticker);
        this.adjustTextButton = (FrameLayout) findViewById(R.id.btn_adjust_text);
        this.adjustScaleButton = (FrameLayout) findViewById(R.id.btn_adjust_scale);
        this.btn_adjust_brush = (FrameLayout) findViewById(R.id.btn_adjust_brush);
        this.btn_adjust = (FrameLayout) findViewById(R.id.btn_adjust);

        // Of these icon views, only styleImg is used by a method here, through setStyleIcon.
        this.textSnap = (ImageView) findViewById(R.id.img_adjust_snap);
        this.styleImg = (ImageView) findViewById(R.id.img_adjust_style);
        this.bgImg = (ImageView) findViewById(R.id.img_adjust_bg);
        this.brushImg = (ImageView) findViewById(R.id.img_adjust_brush);
        this.stickerImg = (ImageView) findViewById(R.id.img_adjust_sticker);
        this.textImg = (ImageView) findViewById(R.id.img_adjust_text);

        // On small screens the five main left buttons share one params object of 60 by 40 dp with
        // weight 1, so their LinearLayout parent splits spare width evenly among them. The brush
        // and adjust buttons keep their layout-defined size.
        if (SysConfig.isMinScreen()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenInfoUtil.dip2px(getContext(), 60.0f), ScreenInfoUtil.dip2px(getContext(), 40.0f));
            lp.weight = 1.0f;
            adjustBgButton.setLayoutParams(lp);
            adjustStyleButton.setLayoutParams(lp);
            adjustStickerButton.setLayoutParams(lp);
            adjustTextButton.setLayoutParams(lp);
            adjustScaleButton.setLayoutParams(lp);
        }
        // Ripple backgrounds are applied only from API 21. If any call throws, the exception is
        // printed and the remaining buttons in the block keep their old background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                adjustBgButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
                adjustStyleButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
                adjustStickerButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
                adjustTextButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
                adjustScaleButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same small-screen sizing and API 21 ripples to snap, crop, flip, mirror and
     * rotate. Here the background calls sit outside any try block, so an exception propagates out
     * of the constructor.
     */
    private void initRightView() {
        this.adjustCropButton =  findViewById(R.id.btn_right_adjust_crop);
        this.adjustFlipButton = findViewById(R.id.btn_right_adjust_flip);
        this.adjustSnapButton =  findViewById(R.id.btn_adjust_snap);
        this.adjustMirrorButton =  findViewById(R.id.btn_right_adjust_mirror);
        this.adjustRotateButton =  findViewById(R.id.btn_right_adjust_rotate);
        this.cropImg =  findViewById(R.id.img_right_adjust_crop);
        this.mirrorImg =  findViewById(R.id.img_right_adjust_mirror);
        this.rotateImg =  findViewById(R.id.img_right_adjust_flip);
        this.snapImg = findViewById(R.id.img_adjust_snap);
        if (SysConfig.isMinScreen()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenInfoUtil.dip2px(getContext(), 60.0f), ScreenInfoUtil.dip2px(getContext(), 40.0f));
            lp.weight = 1.0f;
            adjustSnapButton.setLayoutParams(lp);
            adjustCropButton.setLayoutParams(lp);
            adjustFlipButton.setLayoutParams(lp);
            adjustMirrorButton.setLayoutParams(lp);
            adjustRotateButton.setLayoutParams(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adjustCropButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            adjustFlipButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            adjustSnapButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            adjustMirrorButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
            adjustRotateButton.setBackgroundResource(com.android.liuzhuang.library.R.drawable.ripple_bg);
        }
    }

    /**
     * Each setter replaces any listener set earlier on that button.
     */
    public void setAdjustBgButtonClickListener(OnClickListener listener) {
        adjustBgButton.setOnClickListener(listener);
    }

    public void setAdjustStyleButtonClickListener(OnClickListener listener) {
        adjustStyleButton.setOnClickListener(listener);
    }

    public void setAdjustStickerButtonClickListener(OnClickListener listener) {
        adjustStickerButton.setOnClickListener(listener);
    }

    public void setAdjustSnapButtonClickListener(OnClickListener listener) {
        adjustSnapButton.setOnClickListener(listener);
    }

    public void setAdjustTextButtonClickListener(OnClickListener listener) {
        adjustTextButton.setOnClickListener(listener);
    }

    public void setAdjustBrushButtonClickListener(OnClickListener listener) {
        btn_adjust_brush.setOnClickListener(listener);
    }

    public void setAdjustCropButtonClickListener(OnClickListener listener) {
        adjustCropButton.setOnClickListener(listener);
    }

    public void setAdjustFlipButtonClickListener(OnClickListener listener) {
        adjustFlipButton.setOnClickListener(listener);
    }

    public void setAdjustMirrorButtonClickListener(OnClickListener listener) {
        adjustMirrorButton.setOnClickListener(listener);
    }

    public void setAdjustRotateButtonClickListener(OnClickListener listener) {
        adjustRotateButton.setOnClickListener(listener);
    }

    public void setAdjustScaleButtonClickListener(OnClickListener listener) {
        adjustScaleButton.setOnClickListener(listener);
    }

    public void setAdjustButtonClickListener(OnClickListener listener) {
        btn_adjust.setOnClickListener(listener);
    }

    /**
     * A resId of 0 is ignored, which leaves the current icon in place.
     */
    public void setStyleIcon(int resId) {
        if (resId != 0) {
            styleImg.setImageResource(resId);
        }
    }

    /**
     * Only the style button's enabled flag changes; its icon is left as it is.
     */
    public void setStyleEnable(boolean enable) {
        adjustStyleButton.setEnabled(enable);
    }

    /**
     * The mirror and flip selected flags live on the button views, and the matching getters read
     * them back from there.
     */
    public void setMirrorSelected(boolean select) {
        adjustMirrorButton.setSelected(select);
    }

    public void setFlipSelected(boolean select) {
        adjustFlipButton.setSelected(select);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBtnStyleVisible(int visible) {
        adjustStyleButton.setVisibility(visible);
    }

    /**
     * No method in this class changes the bg button's selected flag, so this reports only what
     * other code or the layout set.
     */
    public boolean getBgSelected() {
        return adjustBgButton.isSelected();
    }

    public boolean getFlipSelected() {
        return adjustFlipButton.isSelected();
    }
    public boolean getMirrorSelected() {
        return adjustMirrorButton.isSelected();
    }

    public void setAllSelectedFalse() {
        adjustFlipButton.setSelected(false);
    }
}
