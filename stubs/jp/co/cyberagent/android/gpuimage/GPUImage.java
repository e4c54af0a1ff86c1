// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage for Android 1.x): the filter
// is computed on the CPU from the bitmap's pixels instead of an OpenGL pbuffer.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap mImage;
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /**
     * A new ARGB_8888 bitmap of the image's size; the image itself is left as it is.
     */
    public Bitmap getBitmapWithFilterApplied() {
        int w = mImage.getWidth(), h = mImage.getHeight();
        int[] px = new int[w * h];
        mImage.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(mFilter.apply(px, w, h), 0, w, 0, 0, w, h);
        return out;
    }
}
