/*
 * Runs a short rating prompt as a three-step flow kept in mode. It opens by asking whether the
 * user likes the app. Yes moves to a rate request, whose yes opens the store page for this app's
 * own package. No moves to a feedback request, whose yes hands off to the Feedback object. The
 * dialog is its own click handler for both buttons, and onClick reads mode to decide whether to
 * relabel the same views for the next step or to close.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.rate.Feedback;
import mobi.alriro.lib.rate.R;

public class UnlockDialog extends Dialog implements View.OnClickListener{

    private ImageView bg_dialog;
    private FrameLayout btn_dialog_no, btn_dialog_yes;
    private TextView txt_dialog_title, txt_dialog_no, txt_dialog_yes;
    private ImageView img_dialog_star;


    private Context mContext;

    /**
     * Current step. Both constructors start it at LIKE, and it only ever changes from LIKE to RATE
     * or FEEDBACK, never back.
     */
    private RateMode mode;

    public enum RateMode {
        LIKE, RATE, FEEDBACK
    }

    private Feedback feedback;

    public UnlockDialog(Context context, Feedback feedback) {
        super(context, R.style.dialog);
        mode = RateMode.LIKE;
        this.mContext = context;
        this.feedback = feedback;
    }

    /**
     * This constructor leaves feedback and mContext null, so yes in the FEEDBACK step only closes
     * the dialog.
     */
    public UnlockDialog(Context context, int themeResId) {
        super(context, themeResId);
        mode = RateMode.LIKE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);

        bg_dialog = (ImageView)findViewById(R.id.bg_dialog);

        btn_dialog_no = (FrameLayout) findViewById(R.id.btn_dialog_no);
        btn_dialog_yes = (FrameLayout) findViewById(R.id.btn_dialog_yes);
        txt_dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
        txt_dialog_yes = (TextView) findViewById(R.id.txt_dialog_yes);
        txt_dialog_no = (TextView) findViewById(R.id.txt_dialog_no);
        img_dialog_star = (ImageView) findViewById(R.id.img_dialog_star);

        // Labels for the LIKE step. Later steps reuse these same views with new text instead of
        // swapping layouts.
        txt_dialog_title.setText(R.string.rate_like);
        txt_dialog_yes.setText(R.string.rate_yes);
        txt_dialog_no.setText(R.string.rate_no);
        img_dialog_star.setVisibility(View.VISIBLE);

        btn_dialog_yes.setOnClickListener(this);
        btn_dialog_no.setOnClickListener(this);

        // Back presses and outside taps cannot close it, so it ends only through no in RATE or
        // FEEDBACK, or yes in FEEDBACK.
        setCancelable(false);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_dialog_yes) {
            switch (mode) {
                case LIKE:
                    mode = RateMode.RATE;
                    txt_dialog_title.setText(R.string.rate_me);
                    txt_dialog_yes.setText(R.string.rate);
                    txt_dialog_no.setText(R.string.rate_5stars_left);
                    break;
                case RATE:
                    // The dialog stays open after sending the user to the store, so on return it
                    // still shows the rate step.
                    OtherApp.openInMarket(getContext(), getContext().getPackageName());
                    break;
                case FEEDBACK:
                    if (feedback != null) {
                        feedback.startFeedback();
                    }
                    // The feedback hand-off runs before closing. Closing goes through cancel(), so
                    // any registered cancel listener fires here as on the decline paths.
                    cancel();
                    dismiss();
                    break;
            }
        } else if (id == R.id.btn_dialog_no) {
            switch (mode) {
                case LIKE:
                    mode = RateMode.FEEDBACK;
                    txt_dialog_title.setText(R.string.rate_suggest_right);
                    txt_dialog_yes.setText(R.string.rate_why);
                    txt_dialog_no.setText(R.string.rate_suggest_left);
                    break;
                case RATE:
                    cancel();
                    dismiss();
                    break;
                case FEEDBACK:
                    cancel();
                    dismiss();
                    break;
            }
        }
    }
}
