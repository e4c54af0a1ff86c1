/*
 * Shows the rating prompt's three stages in one dialog, using the same title and two buttons and
 * swapping their texts as mode changes. Every answer is recorded through RateAgent. The first
 * answer keeps the dialog open and changes the stage; the second answer closes it.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobi.alriro.lib.rate.Feedback;
import mobi.alriro.lib.rate.R;
import mobi.alriro.lib.rate.RateAgent;

/**
 * RateAgent's staged prompt. Like: yes records like and moves to Rate, no records notLike and
 * moves to Feedback. Rate: yes rates in the store. Feedback: yes starts the feedback. Any other
 * no records later. RateAgent closes the dialog at the end of each flow.
 */
public class RateDialog extends Dialog implements View.OnClickListener {

    public enum Mode {
        Like, Rate, Feedback
    }

    private final Context context;
    private final Feedback feedback;
    /**
     * Not final because onClick moves it from Like to Rate or Feedback, and showMode must be
     * called after each change.
     */
    private Mode mode;
    private TextView txt_dialog_title, txt_dialog_yes, txt_dialog_no;

    public RateDialog(Context context, Mode mode, Feedback feedback) {
        super(context, R.style.dialog);
        this.context = context;
        this.mode = mode;
        this.feedback = feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);
        // These lookups only work after setContentView has inflated the layout.
        txt_dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
        txt_dialog_yes = (TextView) findViewById(R.id.txt_dialog_yes);
        txt_dialog_no = (TextView) findViewById(R.id.txt_dialog_no);
        findViewById(R.id.btn_dialog_yes).setOnClickListener(this);
        findViewById(R.id.btn_dialog_no).setOnClickListener(this);
        // Closed only through the buttons, as UnlockDialog.
        setCancelable(false);
        showMode();
    }

    private void showMode() {
        switch (mode) {
            case Like:
                txt_dialog_title.setText(R.string.rate_like);
                txt_dialog_yes.setText(R.string.rate_yes);
                txt_dialog_no.setText(R.string.rate_no);
                break;
            case Rate:
                txt_dialog_title.setText(R.string.rate_me);
                txt_dialog_yes.setText(R.string.rate);
                txt_dialog_no.setText(R.string.rate_5stars_left);
                break;
            case Feedback:
                txt_dialog_title.setText(R.string.rate_suggest_right);
                txt_dialog_yes.setText(R.string.rate_why);
                txt_dialog_no.setText(R.string.rate_suggest_left);
                break;
        }
        // The star image is visible only in Like mode.
        findViewById(R.id.img_dialog_star).setVisibility(mode == Mode.Like ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any click that is not on yes counts as no.
        boolean yes = v.getId() == R.id.btn_dialog_yes;
        if (mode == Mode.Like) {
            if (yes) {
                RateAgent.like(context);
                mode = Mode.Rate;
            } else {
                RateAgent.notLike(context);
                mode = Mode.Feedback;
            }
            // The dialog stays open; only its texts change for the next stage.
            showMode();
        } else if (!yes) {
            RateAgent.later(context);
            dismiss();
        } else if (mode == Mode.Rate) {
            RateAgent.rate(context);
            dismiss();
        } else {
            RateAgent.feedback(context, feedback);
            dismiss();
        }
    }
}
