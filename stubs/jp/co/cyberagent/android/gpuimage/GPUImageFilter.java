// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (GPUImage for Android 1.x): the
// pass-through filter, computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * The filtered ARGB pixels (row by row); src is not written. The base filter is the identity.
     */
    int[] apply(int[] src, int width, int height) {
        return src;
    }

    static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
