package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.output.share.ShareImage;

public class ShareToNoTagApp {

    /** Any app through the system chooser, without caption text. */
    public static void shareImage(Activity activity, Bitmap bmp) {
        ShareImage.share(activity, bmp, null, null, "share");
    }
}
