package mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * Mosaic whose square block edge is a fraction of the image width (0 = none), after the vertex
 * transform (e.g. a 180° turn about Y mirrors the picture).
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    private float mFractionalWidth;

    public GPUImagePixelationFilter() {
    }

    public void setFractionalWidthOfPixel(float fraction) {
        mFractionalWidth = fraction;
    }

    @Override
    protected int[] filter(int[] src, int width, int height) {
        return pixelate(transformed(src, width, height), width, height, Math.round(mFractionalWidth * width));
    }
}
