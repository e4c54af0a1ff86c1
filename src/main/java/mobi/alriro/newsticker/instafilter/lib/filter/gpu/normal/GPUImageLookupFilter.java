/*
 * Maps the red, green and blue of each pixel through the lookup cube and keeps its alpha. Each
 * channel is scaled from 0..255 to 0..size-1, and the eight cube entries around that point are
 * blended by their distances. The table must hold 3·size³ values: the r, g and b of each entry,
 * stored one after another.
 */
package mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * Colour lookup through a size³ RGB cube, interpolated trilinearly. The table holds the output
 * r, g, b (0..255) for entry ((b * size + g) * size + r).
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private final int mSize;
    private final int[] mTable;

    public GPUImageLookupFilter(int size, int[] table) {
        mSize = size;
        mTable = table;
    }

    @Override
    protected int[] filter(int[] src, int width, int height) {
        int n = mSize;
        float scale = (n - 1) / 255f;
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            float fr = ((p >> 16) & 255) * scale, fg = ((p >> 8) & 255) * scale, fb = (p & 255) * scale;
            // The lower corner is capped at size-2 so that corner+1 stays inside the cube. With
            // size 33, a value of 255 gives 32.0, which is capped to 31 with t = 1, so the weight
            // falls fully on entry 32.
            int r0 = Math.min((int) fr, n - 2), g0 = Math.min((int) fg, n - 2), b0 = Math.min((int) fb, n - 2);
            float tr = fr - r0, tg = fg - g0, tb = fb - b0;
            int q = p & 0xFF000000;
            for (int c = 0; c < 3; c++) {
                float v = 0;
                for (int k = 0; k < 8; k++) {
                    // Bit 0 of k steps along red, bit 1 along green and bit 2 along blue, which
                    // visits all eight corners.
                    int dr = k & 1, dg = (k >> 1) & 1, db = k >> 2;
                    float w = (dr == 1 ? tr : 1 - tr) * (dg == 1 ? tg : 1 - tg) * (db == 1 ? tb : 1 - tb);
                    v += w * mTable[(((b0 + db) * n + g0 + dg) * n + r0 + dr) * 3 + c];
                }
                // c = 0, 1 and 2 shift to 16, 8 and 0, which puts red, green and blue back in
                // their ARGB places.
                q |= clamp(Math.round(v)) << (16 - 8 * c);
            }
            out[i] = q;
        }
        return out;
    }
}
