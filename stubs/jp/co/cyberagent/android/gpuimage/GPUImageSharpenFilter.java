// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter (GPUImage for Android 1.x):
// the library's sharpen kernel c*(1+4s) - s*(left+right+top+bottom), edges clamped, alpha kept,
// computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    /**
     * The sharpness is fixed at construction here; the library's filter can also change it later
     * through setSharpness.
     */
    private final float mSharpness;

    public GPUImageSharpenFilter(float sharpness) {
        mSharpness = sharpness;
    }

    @Override
    int[] apply(int[] src, int w, int h) {
        float s = mSharpness;
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            int up = Math.max(y - 1, 0) * w, down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x], l = src[y * w + Math.max(x - 1, 0)], r = src[y * w + Math.min(x + 1, w - 1)];
                int t = src[up + x], b = src[down + x];
                int p = c & 0xFF000000;
                for (int sh = 0; sh < 24; sh += 8) {
                    int sum = ((l >> sh) & 255) + ((r >> sh) & 255) + ((t >> sh) & 255) + ((b >> sh) & 255);
                    p |= clamp(((c >> sh) & 255) * (1 + 4 * s) - sum * s) << sh;
                }
                out[y * w + x] = p;
            }
        }
        return out;
    }
}
