/*
 * Shows a yes/no exit confirmation using the dialog_exit layout under the library's dialog style.
 * onCreate inflates the layout and caches its title, label, button and image views, and the public
 * setters then fill in text, typeface and click handling. The views are only looked up in
 * onCreate, so the setters and hideImg must run after the dialog has been created, for example
 * after show(). Called earlier, they reach null fields.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.lib.rate.R;

public class ExitDialog extends Dialog {
    /**
     * Label views whose text and typeface the setters change; taps are caught by the FrameLayouts
     * below, not by these labels.
     */
    private TextView txt_exit_title,txt_exit_cancel,txt_exit_ok;
    private FrameLayout btn_exit_ok,btn_exit_cancel;
    private ImageView img;

    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);

        btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);
        img = (ImageView) findViewById(R.id.img);

        // Ripple drawables need API 21 or newer; on older devices the buttons keep whatever
        // background the layout gives them.
        if (Build.VERSION.SDK_INT >= 21) {
            btn_exit_cancel.setBackgroundResource(R.drawable.ripple_bg);
            btn_exit_ok.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    public void setExitTitle(int resId, Typeface typeface) {
        txt_exit_title.setText(resId);
        txt_exit_title.setTypeface(typeface);
    }

    public void setExitTitle(String text, Typeface typeface) {
        txt_exit_title.setText(text);
        txt_exit_title.setTypeface(typeface);
    }

    /**
     * Sets the OK label and puts the listener on the surrounding FrameLayout, so a tap anywhere in
     * the button area fires it. Nothing here dismisses the dialog, so the listener has to call
     * dismiss itself if the dialog should close.
     */
    public void setBtnOkListener(int resId, Typeface typeface, View.OnClickListener listener) {
        txt_exit_ok.setText(resId);
        txt_exit_ok.setTypeface(typeface);
        btn_exit_ok.setOnClickListener(listener);
    }

    public void setBtnOkListener(String text, Typeface typeface, View.OnClickListener listener) {
        txt_exit_ok.setText(text);
        txt_exit_ok.setTypeface(typeface);
        btn_exit_ok.setOnClickListener(listener);
    }

    public void setBtnCancelListener(int resId, Typeface typeface, View.OnClickListener listener) {
        txt_exit_cancel.setText(resId);
        txt_exit_cancel.setTypeface(typeface);
        btn_exit_cancel.setOnClickListener(listener);
    }

    public void setBtnCancelListener(String text, Typeface typeface, View.OnClickListener listener) {
        txt_exit_cancel.setText(text);
        txt_exit_cancel.setTypeface(typeface);
        btn_exit_cancel.setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so the image also stops taking up space in the layout.
     */
    public void hideImg(){
        img.setVisibility(View.GONE);
    }

}
