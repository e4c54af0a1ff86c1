package mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Fast blur on the CPU: two box blurs of half the radius, across and down, which give the
 * triangular (stack) kernel of the given radius.
 */
public class FastBlurFilter {

    /**
     * Blurs src in place and returns it when it may be reused and is mutable; otherwise blurs a
     * mutable ARGB_8888 copy. A radius below 1 returns src as it is.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return src;
        }
        Bitmap bitmap = canReuseInBitmap && src.isMutable() && src.getConfig() == Bitmap.Config.ARGB_8888
                ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            blurRows(px, tmp, w, h, r);
            blurRows(tmp, px, h, w, r);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box-blurs each row of in (w wide, h rows, edges clamped) and writes it transposed into out.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                sa += p >>> 24;
                sr += (p >> 16) & 255;
                sg += (p >> 8) & 255;
                sb += p & 255;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sa / div << 24) | (sr / div << 16) | (sg / div << 8) | (sb / div);
                int pin = in[row + Math.min(x + r + 1, w - 1)], pout = in[row + Math.max(x - r, 0)];
                sa += (pin >>> 24) - (pout >>> 24);
                sr += ((pin >> 16) & 255) - ((pout >> 16) & 255);
                sg += ((pin >> 8) & 255) - ((pout >> 8) & 255);
                sb += (pin & 255) - (pout & 255);
            }
        }
    }
}
