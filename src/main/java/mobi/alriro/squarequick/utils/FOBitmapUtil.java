package mobi.alriro.squarequick.utils;

import android.widget.ImageView;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * Same as BitmapUtil.RecycleImageView, under the name the list adapters use.
 */
public class FOBitmapUtil {
    public static void recycleImageView(ImageView iv) {
        BitmapUtil.RecycleImageView(iv);
    }
}
