package mobi.alriro.newsticker.instafilter.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * Base of all filters. The effect is computed on the CPU from the bitmap's pixels (ARGB ints, row
 * by row). The base filter is the identity. mix blends the full effect (1) back towards the input
 * (0).
 */
public class GPUImageFilter {
    protected float mMix = 1f;
    protected float[] mTransform;

    public GPUImageFilter() {
    }

    public void setMix(float mix) {
        mMix = mix;
    }

    /**
     * Parameters are read when the filter runs, so there is nothing to re-apply here.
     */
    public void onInitialized() {
    }

    /**
     * Column-major 4x4 vertex transform (android.opengl.Matrix), used by the filters that honour
     * it (pixelation, PIP background).
     */
    public void setTransform(float[] transform) {
        mTransform = transform;
    }

    /**
     * Returns the filtered pixels, mixed with src by the mix value. src is never changed.
     */
    public int[] apply(int[] src, int width, int height) {
        int[] out = filter(src, width, height);
        if (mMix >= 1f || out == src) {
            return out;
        }
        int[] mixed = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int a = src[i], b = out[i], p = 0;
            for (int s = 0; s < 32; s += 8) {
                int ca = (a >>> s) & 255, cb = (b >>> s) & 255;
                p |= clamp(Math.round(ca + (cb - ca) * mMix)) << s;
            }
            mixed[i] = p;
        }
        return mixed;
    }

    /**
     * The full-strength effect. Returns src itself or a new array; src must not be written.
     */
    protected int[] filter(int[] src, int width, int height) {
        return src;
    }

    /**
     * Output pixel p (in normalised device coordinates) shows the input at M⁻¹·p, as the vertex
     * transform does on the GPU. Only the x/y part of the matrix is used.
     */
    protected int[] transformed(int[] src, int w, int h) {
        float[] m = mTransform;
        if (m == null || (m[0] == 1 && m[4] == 0 && m[1] == 0 && m[5] == 1 && m[12] == 0 && m[13] == 0)) {
            return src;
        }
        float det = m[0] * m[5] - m[4] * m[1];
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            float py = 1 - 2 * (y + 0.5f) / h - m[13];
            for (int x = 0; x < w; x++) {
                float px = 2 * (x + 0.5f) / w - 1 - m[12];
                float sx = (m[5] * px - m[4] * py) / det;
                float sy = (m[0] * py - m[1] * px) / det;
                int ix = (int) Math.floor((sx + 1) * w / 2), iy = (int) Math.floor((1 - sy) * h / 2);
                if (ix >= 0 && ix < w && iy >= 0 && iy < h) {
                    out[y * w + x] = src[iy * w + ix];
                }
            }
        }
        return out;
    }

    /**
     * Mosaic: every block x block square takes the colour of its centre pixel.
     */
    protected static int[] pixelate(int[] src, int w, int h, int block) {
        if (block <= 1) {
            return src;
        }
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            int sy = Math.min(y / block * block + block / 2, h - 1);
            for (int x = 0; x < w; x++) {
                out[y * w + x] = src[sy * w + Math.min(x / block * block + block / 2, w - 1)];
            }
        }
        return out;
    }

    /**
     * The pixels of bitmap stretched to w x h. The bitmap itself is left as it is.
     */
    protected static int[] scaledPixels(Bitmap bitmap, int w, int h) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] px = new int[w * h];
        scaled.getPixels(px, 0, w, 0, 0, w, h);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return px;
    }

    /**
     * Screen blend of overlay over src, the overlay weighted by strength; src alpha is kept.
     */
    protected static int[] screen(int[] src, int[] overlay, float strength) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int a = src[i], b = overlay[i], p = a & 0xFF000000;
            for (int s = 0; s < 24; s += 8) {
                int ca = (a >> s) & 255;
                float cb = ((b >> s) & 255) * strength;
                p |= clamp(Math.round(ca + cb - ca * cb / 255f)) << s;
            }
            out[i] = p;
        }
        return out;
    }

    /**
     * Row-major 3x3 matrix turning RGB hue by the given degrees about the grey axis.
     */
    public static float[] hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
        return new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f};
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
