package mobi.alriro.lib.activity;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: a shared modal progress dialog and immersive full screen.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    private ProgressDialog processDialog;

    /** Shows the non-cancelable progress dialog; repeated calls keep the one dialog. */
    public void showProcessDialog() {
        if (processDialog != null || isFinishing()) {
            return;
        }
        processDialog = new ProgressDialog(this);
        processDialog.setCancelable(false);
        processDialog.setCanceledOnTouchOutside(false);
        processDialog.show();
    }

    /** Hides the progress dialog if shown; may be called from any thread. */
    public void dismissProcessDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProcessDialog();
                }
            });
            return;
        }
        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
    }

    /** Hides the navigation and status bars with the sticky immersive flags. */
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
