package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;

import mobi.alriro.lib.rate.R;

/**
 * Declared by RateAgent; nothing shows it.
 */
public class ShareDialog extends Dialog {
    public ShareDialog(Context context) {
        super(context, R.style.dialog);
    }
}
