/*
 * Inflates a mirror, flip and rotate button panel, sets the application typeface on its labels and
 * compacts it on small screens. Each button's click goes to a listener the host supplies. Mirror
 * and flip also keep an on/off flag in their View selected state, which the host sets and reads
 * back through the selected setters and getters; no field here stores it.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;

public class FilpLayout extends FrameLayout {

    private FrameLayout btnFlipMirror, btnFlip, btnFlipRotate;

    private TextView txtMirror, txtFlip, txtRotate;

    public FilpLayout(Context context) {
        this(context, null);
    }

    public FilpLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public FilpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_filp, this, true);

        btnFlipMirror = (FrameLayout) findViewById(R.id.btn_flip_mirror);
        btnFlip = (FrameLayout) findViewById(R.id.btn_flip_flip);
        btnFlipRotate = (FrameLayout) findViewById(R.id.btn_flip_rotate);
        txtFlip = (TextView) findViewById(R.id.txt_flip);
        txtMirror = (TextView) findViewById(R.id.txt_mirror);
        txtRotate = (TextView) findViewById(R.id.txt_rotate);
        txtMirror.setTypeface(SquareQuickApplication.TextFont);
        txtFlip.setTypeface(SquareQuickApplication.TextFont);
        txtRotate.setTypeface(SquareQuickApplication.TextFont);
        // On small screens the labels are removed with GONE so they take no space, and the buttons
        // get a small top margin.
        if(SysConfig.isMinScreen()){
            txtRotate.setVisibility(GONE);
            txtFlip.setVisibility(GONE);
            txtMirror.setVisibility(GONE);

            // The cast requires the buttons' parent in layout_filp to be a LinearLayout. The same
            // params object, taken from btnFlip, goes to all three buttons, so they share
            // btnFlip's width, height and weight with a top margin of 10 raw pixels, not dp.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnFlip.getLayoutParams();
            lp.topMargin = 10;
            btnFlip.setLayoutParams(lp);
            btnFlipMirror.setLayoutParams(lp);
            btnFlipRotate.setLayoutParams(lp);
        }
    }

    public void setMirrorOnClickListener(OnClickListener listener) {
        btnFlipMirror.setOnClickListener(listener);
    }

    public void setFlipOnClickListener(OnClickListener listener) {
        btnFlip.setOnClickListener(listener);
    }

    public void setRotateOnClickListener(OnClickListener listener){
        btnFlipRotate.setOnClickListener(listener);
    }

    public void setMirrorSelected(boolean sel){
        btnFlipMirror.setSelected(sel);
    }

    /**
     * Reads the mirror state straight from the view, so it reflects the last setMirrorSelected
     * call or any other code that changed it.
     */
    public boolean getMirrorSelected(){
       return btnFlipMirror.isSelected();
    }

    public void setFlipSelected(boolean sel){
        btnFlip.setSelected(sel);
    }

    public boolean getFlipSelected(){
        return btnFlip.isSelected();
    }
}
