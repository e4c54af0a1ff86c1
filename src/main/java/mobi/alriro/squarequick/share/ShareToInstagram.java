/*
 * Sends the bitmap to the Instagram package through ShareImage, with the app's default tag as the
 * caption when asked, and writes the file under the "shareins" prefix.
 */
package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.output.share.ShareImage;
import mobi.alriro.lib.bitmap.output.share.ShareTag;

public class ShareToInstagram {

    /** withTag adds the app's default tag as the caption. */
    public static void shareImage(Activity activity, Bitmap bmp, boolean withTag) {
        ShareImage.share(activity, bmp, OtherAppPackages.instagramPackage,
                withTag ? ShareTag.getDefaultTag(activity) : null, "shareins");
    }
}
