/*
 * Turns a filter type into newly built filter objects, so no filter is shared between calls.
 * Colour looks become a lookup table computed from six numbers, tone looks become three 256-entry
 * channel maps built from curve points, and light-leak looks decode an asset bitmap.
 */
package mobi.alriro.newsticker.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageLookupFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;

/**
 * Builds a fresh filter for a type: a plain identity filter for NOFILTER, otherwise a flat group
 * whose children (lookup, tone curve, light leak) take the strength slider.
 */
public class GPUFilterFactory {

    /**
     * type must not be null: a switch on a null enum throws NullPointerException.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        switch (type) {
            // Lookup cubes: saturation, contrast, warmth, tint, fade, hue turn.
            case LOOKUP_01: return group(lookup(1.3f, 1.1f, .06f, 0, 0, 0));
            case LOOKUP_02: return group(lookup(.85f, .95f, -.07f, 0, .08f, 0));
            case LOOKUP_03: return group(lookup(0, 1.2f, .05f, 0, .04f, 0));
            case LOOKUP_05: return group(lookup(1.1f, 1.05f, -.03f, .05f, 0, -15));
            case LOOKUP_10: return group(lookup(1, 1, .02f, -.06f, .05f, 10));
            case LOOKUP_12: return group(lookup(1.2f, 1.35f, 0, 0, .1f, 0));
            case LOOKUP_14: return group(lookup(.6f, .9f, .08f, .02f, .12f, 0));
            case LOOKUP_15: return group(lookup(1.4f, 1, 0, 0, 0, 30));
            case LOOKUP_19: return group(lookup(.8f, 1.15f, -.05f, -.03f, 0, -30));
            case PIXEL_P1: return group(lookup(1.5f, 1.2f, 0, 0, 0, 0));
            case PIXEL_P2: return group(lookup(0, 1.4f, 0, 0, 0, 0));
            case PIXEL_P3: return group(lookup(.7f, .85f, .1f, -.04f, .15f, 0));
            case PIXEL_P4: return group(lookup(1.2f, 1.1f, -.1f, .03f, 0, 0));
            case PIXEL_P5: return group(lookup(1, 1.1f, 0, 0, 0, 180));
            case PIXEL_P6: return group(lookup(.9f, 1.25f, .04f, .06f, .05f, 60));
            case PIXEL_P13: return group(lookup(1.15f, 1.05f, .03f, .02f, .03f, 0));
            case PIXEL_P14: return group(lookup(.5f, 1.1f, -.04f, 0, .1f, 0));
            case PIXEL_P15: return group(lookup(1.3f, .95f, .07f, -.05f, 0, -10));
            case PIXEL_P16: return group(lookup(1.1f, 1.2f, -.06f, -.02f, .05f, 20));
            case PIXEL_P17: return group(lookup(.3f, 1.05f, .12f, .04f, .1f, 0));
            case PIXEL_P18: return group(lookup(1.25f, 1.3f, 0, .04f, 0, -45));
            // Tone curves: "x,y" points (0..255) for rgb;red;green;blue.
            case TONE_YOUNG: return group(tone("0,0 128,150 255,255;0,0 255,240;;0,10 255,255"));
            // A leading ';' leaves the rgb curve empty, which is the identity, so only the channel
            // curves act.
            case TONE_WARM: return group(tone(";0,0 128,150 255,255;0,0 128,132 255,255;0,0 128,105 255,225"));
            // The trailing ';;;' leave all three channel curves as identity; e.g. rgb 64 maps to
            // 58 and 192 to 200.
            case TONE_NATURAL: return group(tone("0,0 64,58 192,200 255,255;;;"));
            case TONE_ROMANCE: return group(tone(";0,20 128,155 255,255;0,0 128,120 255,240;0,15 128,135 255,255"));
            case TONE_PURE: return group(tone("0,20 128,145 255,255;;;0,10 255,255"));
            case TONE_TIME: return group(tone("0,30 128,125 255,225;0,10 255,250;0,5 255,240;0,0 255,200"));
            case TONE_MORNING: return group(tone("0,0 128,140 255,255;;0,0 128,135 255,255;0,20 255,255"));
            case TONE_ONCE: return group(tone("0,40 64,70 192,190 255,235;;;"));
            case TONE_CUPCAKE: return group(tone(";0,25 255,255;0,10 128,120 255,245;0,30 128,150 255,255"));
            case TONE_FROYO: return group(tone(";0,0 128,110 255,235;0,15 128,150 255,255;0,0 128,115 255,240"));
            case TONE_ECLAIR: return group(tone("0,0 64,50 192,210 255,255;0,10 128,140 255,255;0,0 255,245;0,0 128,110 255,230"));
            case TONE_APPLE: return group(tone(";0,0 128,140 255,255;0,0 128,140 255,255;0,0 128,100 255,220"));
            case TONE_CHERRY: return group(tone(";0,30 128,160 255,255;0,0 128,110 255,235;0,10 128,120 255,240"));
            case TONE_COCONUT: return group(tone("0,15 128,140 255,250;0,0 255,245;0,0 255,250;"));
            case TONE_PINK: return group(tone(";0,20 128,165 255,255;0,0 128,120 255,245;0,20 128,150 255,255"));
            case TONE_YELLOW: return group(tone(";0,10 128,150 255,255;0,5 128,145 255,255;0,0 128,90 255,200"));
            case TONE_HULK: return group(tone(";0,0 128,100 255,220;0,20 128,170 255,255;0,0 128,100 255,220"));
            case TONE_BLUE: return group(tone(";0,0 128,100 255,230;0,0 128,120 255,245;0,30 128,170 255,255"));
            // Looks with a light leak (lightleaks/images) on top.
            case Y1978: return group(tone("0,35 128,130 255,230;0,20 255,255;0,10 255,240;0,0 255,190"), leak(context, "leak1.png"));
            case ALONE: return group(lookup(.2f, 1.15f, -.02f, 0, .06f, 0), leak(context, "leak2.png"));
            case DREAM: return group(tone("0,25 128,150 255,255;0,15 255,255;;0,30 255,255"), leak(context, "leak3.png"));
            case BLEND_SCREEN: return group(leak(context, "leak1.png"));
            // Any type without a case here, NOFILTER among them, gets a base GPUImageFilter.
            default: return new GPUImageFilter();
        }
    }

    private static GPUImageFilterGroup group(GPUImageFilter... filters) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        for (GPUImageFilter filter : filters) {
            group.addFilter(filter);
        }
        return group;
    }

    /**
     * A 17³ lookup cube: hue turned by the given degrees, saturation and contrast scaled, red
     * raised and blue lowered by warmth, green raised by tint, and blacks lifted by fade.
     */
    private static GPUImageLookupFilter lookup(float sat, float con, float warm, float tint, float fade, float hue) {
        // 17 nodes per axis give colour steps of 1/16; e.g. node r = 8 is 0.5.
        int n = 17;
        int[] table = new int[n * n * n * 3];
        float[] m = GPUImageFilter.hueMatrix(hue);
        float[] offset = {warm, tint, -warm};
        int i = 0;
        // Blue is the outer loop and red the inner, with three entries per node, so the value for
        // node (r, g, b) and channel k sits at ((b·17 + g)·17 + r)·3 + k. This is the layout
        // handed to GPUImageLookupFilter.
        for (int b = 0; b < n; b++) {
            for (int g = 0; g < n; g++) {
                for (int r = 0; r < n; r++) {
                    float fr = r / (n - 1f), fg = g / (n - 1f), fb = b / (n - 1f);
                    // m is read as a row-major 3×3 matrix and turns the node colour before
                    // saturation, contrast and the offsets.
                    float[] c = {m[0] * fr + m[1] * fg + m[2] * fb, m[3] * fr + m[4] * fg + m[5] * fb,
                            m[6] * fr + m[7] * fg + m[8] * fb};
                    // These are the Rec. 601 luma weights. sat scales each channel's distance from
                    // this grey, so sat 0 (LOOKUP_03, PIXEL_P2) makes all three channels equal
                    // before the warmth and tint offsets.
                    float lum = .299f * c[0] + .587f * c[1] + .114f * c[2];
                    for (int k = 0; k < 3; k++) {
                        // Contrast scales about mid-grey 0.5: with con 1.2, a value of 0.75
                        // becomes 0.8.
                        float v = (lum + (c[k] - lum) * sat - .5f) * con + .5f + offset[k];
                        // Fade lifts black and compresses the rest. With fade 0.1, v = 0 gives
                        // round(0.1·255) = 26 and v = 1 stays 255.
                        table[i++] = GPUImageFilter.clamp(Math.round((fade + v * (1 - fade)) * 255));
                    }
                }
            }
        }
        return new GPUImageLookupFilter(n, table);
    }

    /**
     * The rgb curve is applied first, then each channel's own curve.
     */
    private static GPUImageToneCurveMapFilter tone(String curves) {
        // The -1 limit keeps trailing empty parts, so "…;;;" still gives four parts; a missing
        // part is treated as empty below in any case.
        String[] parts = curves.split(";", -1);
        int[] rgb = curve(parts[0]);
        int[][] maps = new int[3][256];
        for (int c = 0; c < 3; c++) {
            int[] channel = curve(c + 1 < parts.length ? parts[c + 1] : "");
            for (int i = 0; i < 256; i++) {
                // Each channel map is that channel's curve applied to the rgb curve's output. E.g.
                // TONE_YOUNG red at 64: the rgb curve gives 75, then the red curve 0,0 255,240
                // gives round(240·75/255) = 71.
                maps[c][i] = channel[rgb[i]];
            }
        }
        return new GPUImageToneCurveMapFilter(maps[0], maps[1], maps[2]);
    }

    /**
     * Straight lines through "x,y" points given in rising x; flat beyond the first and last point.
     * No points is the identity.
     */
    private static int[] curve(String points) {
        int[] map = new int[256];
        // A blank string becomes the two points 0,0 and 255,255, the identity. Pairs must be
        // separated by single spaces, because an empty pair makes Integer.parseInt throw
        // NumberFormatException.
        String[] pairs = points.trim().isEmpty() ? new String[]{"0,0", "255,255"} : points.trim().split(" ");
        int[] xs = new int[pairs.length], ys = new int[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].split(",");
            xs[i] = Integer.parseInt(xy[0]);
            ys[i] = Integer.parseInt(xy[1]);
        }
        int k = 0;
        for (int x = 0; x < 256; x++) {
            // k only moves forward as x rises and selects the segment that ends at the first point
            // at or past x; this relies on the points being given in rising x.
            while (k < xs.length - 1 && x > xs[k + 1]) {
                k++;
            }
            // Before the first point and after the last, the curve is flat at that point's y; a
            // single point gives a constant map.
            if (x <= xs[0]) {
                map[x] = ys[0];
            } else if (x >= xs[xs.length - 1]) {
                map[x] = ys[ys.length - 1];
            } else {
                // E.g. "0,20 128,145 255,255" at x = 200 uses segment k = 1: 145 +
                // round(110·72/127) = 207.
                map[x] = ys[k] + Math.round((ys[k + 1] - ys[k]) * (x - xs[k]) / (float) (xs[k + 1] - xs[k]));
            }
        }
        return map;
    }

    /**
     * A light leak from lightleaks/images; an unreadable asset leaves the leak out (identity).
     */
    private static GPUImageLightLeakBlendFilter leak(Context context, String name) {
        Bitmap bitmap = null;
        try {
            // An IOException from open leaves the bitmap null, and so does decodeStream when it
            // cannot decode the data. In both cases the returned filter passes pixels through
            // unchanged.
            InputStream in = context.getAssets().open("lightleaks/images/" + name);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new GPUImageLightLeakBlendFilter(bitmap);
    }
}
