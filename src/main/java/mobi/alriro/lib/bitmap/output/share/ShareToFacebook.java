/*
 * Shares a bitmap, with no caption, to the Facebook app or to Messenger through ShareImage.share,
 * which opens the app's store page if it is not installed.
 */
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareToFacebook {
    public static final String facebookPackage = "com.facebook.katana";
    public static final String messengerPackage = "com.facebook.orca";

    public static void shareImage(Activity activity, Bitmap bmp) {
        // The last argument is the file prefix, so the saved file is named like
        // sharefb_<millis>.jpg.
        ShareImage.share(activity, bmp, facebookPackage, null, "sharefb");
    }

    /** Sends the image to Messenger. */
    public static void shareImageToMessageFromBitmap(Activity activity, Bitmap bmp) {
        ShareImage.share(activity, bmp, messengerPackage, null, "sharemsg");
    }
}
