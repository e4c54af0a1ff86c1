/*
 * Dialog with two buttons whose clicks are forwarded to a ToINSDialogListener: one calls toIns,
 * the other calls onBack.
 */
package mobi.alriro.squarequick.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import club.magicphoto.squarequicknew.R;

public class ToINSDialog extends Dialog{

    private ToINSDialogListener listener;
    private View btnIns;
    private View btnBack;

    public ToINSDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_to_instagram);

        iniView();
    }

    /**
     * The buttons can only be found after setContentView in onCreate. The listener is read at
     * click time, so setListener may be called before or after the dialog is shown.
     */
    private void iniView() {
        btnIns = findViewById(R.id.btn_to_ins);
        btnBack = findViewById(R.id.btn_back);

        btnIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither handler dismisses the dialog; closing it is left to the listener.
                if (listener != null) {
                    listener.toIns();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    public void setListener(ToINSDialogListener listener) {
        this.listener = listener;
    }

    public interface ToINSDialogListener {
        void toIns();

        void onBack();
    }
}
