package mobi.alriro.squarequick.utils;

import android.graphics.Bitmap;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * PIP background: mosaic (block edge in source pixels, 1 = none) after the vertex transform, then
 * an optional overlay bitmap, its hue turned by 0..360 degrees, screen-blended on top. mix is the
 * overlay's opacity.
 */
public class GPUBGImageFilter extends GPUImageFilter {
    private float mPixel = 1f;
    private Bitmap mBitmap;
    private float mHue;

    public GPUBGImageFilter() {
    }

    public void setPixel(float pixel) {
        mPixel = pixel;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setHue(float degrees) {
        mHue = degrees;
    }

    /**
     * mix only weights the overlay, so the mosaic and transform always apply in full.
     */
    @Override
    public int[] apply(int[] src, int width, int height) {
        return filter(src, width, height);
    }

    @Override
    protected int[] filter(int[] src, int width, int height) {
        int[] out = pixelate(transformed(src, width, height), width, height, (int) mPixel);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return out;
        }
        int[] overlay = scaledPixels(mBitmap, width, height);
        if (mHue != 0) {
            float[] m = hueMatrix(mHue);
            for (int i = 0; i < overlay.length; i++) {
                int p = overlay[i];
                int r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
                overlay[i] = (clamp(Math.round(m[0] * r + m[1] * g + m[2] * b)) << 16)
                        | (clamp(Math.round(m[3] * r + m[4] * g + m[5] * b)) << 8)
                        | clamp(Math.round(m[6] * r + m[7] * g + m[8] * b));
            }
        }
        return screen(out, overlay, mMix);
    }
}
