package mobi.alriro.newsticker.instafilter.lib.filter.gpu.blend;

import android.graphics.Bitmap;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * Screen-blends a light-leak image, stretched to the picture, over it. Without an image it is the
 * identity.
 */
public class GPUImageLightLeakBlendFilter extends GPUImageFilter {
    private final Bitmap mLeak;
    private float mStrength = 1f;

    public GPUImageLightLeakBlendFilter(Bitmap leak) {
        mLeak = leak;
    }

    /**
     * The callers pass the 0..1 strength of the leak here (1 = full leak).
     */
    public void setHue(float strength) {
        mStrength = strength;
    }

    @Override
    protected int[] filter(int[] src, int width, int height) {
        if (mLeak == null || mLeak.isRecycled()) {
            return src;
        }
        return screen(src, scaledPixels(mLeak, width, height), mStrength);
    }
}
