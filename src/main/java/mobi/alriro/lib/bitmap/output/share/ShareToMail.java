package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public class ShareToMail {

    /** Offers the mail apps, with the image attached and the app's label as subject. */
    public static void shareImage(Activity activity, Bitmap bmp) {
        Intent intent = ShareImage.imageIntent(activity, bmp, "sharemail");
        if (intent == null) {
            return;
        }
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
