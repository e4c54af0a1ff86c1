package mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * Per-channel tone curve: three 256-entry maps give the output red, green and blue for each input
 * value.
 */
public class GPUImageToneCurveMapFilter extends GPUImageFilter {
    private final int[] mRed, mGreen, mBlue;

    public GPUImageToneCurveMapFilter(int[] red, int[] green, int[] blue) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    protected int[] filter(int[] src, int width, int height) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            out[i] = (p & 0xFF000000) | (mRed[(p >> 16) & 255] << 16) | (mGreen[(p >> 8) & 255] << 8) | mBlue[p & 255];
        }
        return out;
    }
}
