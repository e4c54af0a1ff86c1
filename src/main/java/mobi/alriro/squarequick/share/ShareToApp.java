package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.output.share.ShareImage;

public class ShareToApp {

    /** Sends the image with text to targetPackage; fileName prefixes the written file's name. */
    public static void shareImage(Activity activity, String targetPackage, String fileName, String text, Bitmap bmp) {
        ShareImage.share(activity, bmp, targetPackage, text, fileName);
    }
}
