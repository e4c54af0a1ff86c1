package mobi.alriro.squarequick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import mobi.alriro.lib.bitmap.BitmapCrop;

/**
 * Same as BitmapCrop.CropItemImage, under the name the blur list uses.
 */
public class SampleBitmapCrop {
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) {
        return BitmapCrop.CropItemImage(context, uri, maxSize);
    }
}
