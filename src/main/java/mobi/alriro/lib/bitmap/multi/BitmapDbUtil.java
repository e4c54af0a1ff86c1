package mobi.alriro.lib.bitmap.multi;

import android.content.res.Resources;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;

public class BitmapDbUtil {

    /** The asset at full size, or null. */
    public static Bitmap getImageFromAssetsFile(Resources res, String path) {
        return BitmapUtil.getImageFromAssetsFile(res, path);
    }
}
