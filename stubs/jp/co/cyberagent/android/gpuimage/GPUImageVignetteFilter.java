// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter (GPUImage for Android
// 1.x): rgb = mix(rgb, color, smoothstep(start, end, distance(uv, center))) with uv = (x/w, y/h),
// alpha 1, computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF mCenter = new PointF(0.5f, 0.5f);
    private float[] mColor = {0f, 0f, 0f};
    private float mStart = 0.3f;
    private float mEnd = 0.75f;

    /**
     * This stub has only the no-argument constructor; the library's filter can also take the
     * center, color, start and end in its constructor.
     */
    public GPUImageVignetteFilter() {
    }

    public void setVignetteCenter(PointF center) {
        mCenter = center;
    }

    public void setVignetteColor(float[] color) {
        mColor = color;
    }

    public void setVignetteStart(float start) {
        mStart = start;
    }

    public void setVignetteEnd(float end) {
        mEnd = end;
    }

    @Override
    int[] apply(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f) / h - mCenter.y;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - mCenter.x;
                float t = Math.min(Math.max(((float) Math.sqrt(dx * dx + dy * dy) - mStart) / (mEnd - mStart), 0f), 1f);
                float k = t * t * (3 - 2 * t);
                int c = src[y * w + x], p = 0xFF000000;
                for (int i = 0; i < 3; i++) {
                    int sh = 16 - 8 * i;
                    float v = (c >> sh) & 255;
                    p |= clamp(v + (mColor[i] * 255 - v) * k) << sh;
                }
                out[y * w + x] = p;
            }
        }
        return out;
    }
}
