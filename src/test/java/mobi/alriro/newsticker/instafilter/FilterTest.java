/*
 * Robolectric tests with native graphics that run the app's filters on small bitmaps or raw pixel
 * arrays and check exact or bounded colour results. Most tests go through run, which passes a
 * bitmap and a filter to GPUFilter.asyncFilterForFilter, waits for the callback, and asserts that
 * it arrived on the main looper and that the source was not recycled. Filters come either from
 * GPUFilterFactory by GPUFilterType or are built directly. Other tests call a filter's apply on an
 * ARGB int array, or use FastBlurFilter.blur, or use the GPUImage library's sharpen and vignette
 * filters as the adjustment bar sets them up.
 */
package mobi.alriro.newsticker.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import mobi.alriro.lib.BitmapLibTest;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import mobi.alriro.squarequick.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 6: the CPU filters behind the editors' filter strips and adjustments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    /**
     * The application context that GPUFilterFactory and GPUImage need to build filters.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Runs filter through GPUFilter as the editors do and checks the answer comes on the main thread. */
    private static Bitmap run(Bitmap src, GPUImageFilter filter) throws InterruptedException {
        // Carries the result from the callback back to this method; a non-null value also serves
        // as the signal that filtering is done.
        AtomicReference<Bitmap> out = new AtomicReference<>();
        GPUFilter.asyncFilterForFilter(src, filter, b -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            out.set(b);
        });
        // Polls until the callback has stored a bitmap, so the result is ready when this returns.
        BitmapLibTest.waitFor(() -> out.get() != null);
        // The caller's bitmap must stay usable, because several tests reuse src for a second run
        // and compare against it.
        assertFalse(src.isRecycled());
        return out.get();
    }

    /**
     * Builds the filter for the type with the shared context, then runs it as above.
     */
    private Bitmap run(Bitmap src, GPUFilterType type) throws InterruptedException {
        return run(src, GPUFilterFactory.createFilterForType(ctx, type));
    }

    /** A w x h bitmap of one colour. */
    private static Bitmap plain(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Copies every pixel into one ARGB array, row by row with the stride equal to the width, for
     * element-wise comparison.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    @Test
    public void everyFilterTypeGivesItsOwnVisibleResult() {
        int[] photo = new int[64];
        for (int i = 0; i < 64; i++) {
            // Red rises 25 per column, green rises 25 per row and blue falls by one per index, so
            // no two pixels match; for example i = 9 (x 1, y 1) gives rgb(65, 75, 131).
            photo[i] = Color.rgb(40 + i % 8 * 25, 50 + i / 8 * 25, 140 - i);
        }
        List<int[]> seen = new ArrayList<>();
        for (GPUFilterType type : GPUFilterType.values()) {
            int[] out = GPUFilterFactory.createFilterForType(ctx, type).apply(photo, 8, 8);
            // Only NOFILTER may return the input unchanged; every other type must alter at least
            // one pixel.
            assertEquals(type.name(), type == GPUFilterType.NOFILTER, Arrays.equals(photo, out));
            // Each output is compared with all earlier ones, so two types with identical results
            // fail on the later one.
            for (int[] other : seen) {
                assertFalse(type + " repeats an earlier filter", Arrays.equals(other, out));
            }
            seen.add(out);
        }
    }

    @Test
    public void lookupTableOfNoSaturationTurnsThePhotoGrey() throws InterruptedException {
        Bitmap src = TestPhotos.bitmap(20, 20);
        Bitmap out = run(src, GPUFilterType.PIXEL_P2);
        assertEquals(20, out.getWidth());
        // The source keeps its colour after filtering: red in its top-left quarter.
        assertEquals(Color.RED, src.getPixel(5, 5));
        for (int q = 0; q < 4; q++) {
            int p = BitmapLibTest.quadrant(out, q);
            // Grey here means red, green and blue lie within 2 of one another, which leaves room
            // for lookup rounding.
            assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.green(p)) <= 2 && Math.abs(Color.blue(p) - Color.green(p)) <= 2);
        }
        // The result must still keep differences in brightness: quarter 3 comes out lighter than
        // quarter 2.
        assertTrue(Color.red(BitmapLibTest.quadrant(out, 3)) > Color.red(BitmapLibTest.quadrant(out, 2)));
    }

    @Test
    public void toneCurveMapsEachLevelThroughItsPoints() throws InterruptedException {
        // TONE_NATURAL: rgb curve 0,0 64,58 192,200 255,255.
        Bitmap src = plain(4, 2, Color.rgb(64, 64, 64));
        src.setPixel(0, 1, Color.rgb(192, 128, 0));
        Bitmap out = run(src, GPUFilterType.TONE_NATURAL);
        // Level 64 maps straight onto the curve point 58 in every channel.
        assertEquals(Color.rgb(58, 58, 58), out.getPixel(3, 0));
        // 192 lands on the point 200, 128 lies between 64,58 and 192,200 and comes out as 129, and
        // 0 stays 0.
        assertEquals(Color.rgb(200, 129, 0), out.getPixel(0, 1));
    }

    @Test
    public void pixelationMakesBlocksAndFollowsTheMirrorTransform() throws InterruptedException {
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // Red rises 6 per column and green 6 per row, so each pixel differs and any block
                // shows as a run of equal colours.
                src.setPixel(x, y, Color.rgb(x * 6, y * 6, 0));
            }
        }
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        // A fraction of 0.25 makes each block a quarter of the 40 px side, 10 px.
        filter.setFractionalWidthOfPixel(0.25f);
        Bitmap out = run(src, filter);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // Each pixel takes the colour at its block's centre; for example (13, 27) reads
                // the source at (15, 25).
                assertEquals(src.getPixel(x / 10 * 10 + 5, y / 10 * 10 + 5), out.getPixel(x, y));
            }
        }
        // SizeView.setMirrorBg: a 180° turn about the Y axis mirrors the background left to right.
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        android.opengl.Matrix.rotateM(m, 0, 180, 0, 1, 0);
        filter.setTransform(m);
        // A block size of zero turns pixelation off, so this second run shows only the transform.
        filter.setFractionalWidthOfPixel(0);
        Bitmap mirrored = run(src, filter);
        // Mirroring left to right maps column x to 39 - x and leaves the rows in place.
        assertEquals(src.getPixel(39, 7), mirrored.getPixel(0, 7));
        assertEquals(src.getPixel(0, 30), mirrored.getPixel(39, 30));
    }

    @Test
    public void lightLeakOnlyBrightensAndHueZeroLeavesThePhoto() throws InterruptedException {
        Bitmap src = plain(16, 16, Color.rgb(40, 40, 40));
        int[] before = pixels(src), after = pixels(run(src, GPUFilterType.BLEND_SCREEN));
        boolean brighter = false;
        for (int i = 0; i < before.length; i++) {
            // Shifts of 0, 8 and 16 pick blue, green and red; alpha at 24 is not checked.
            for (int s = 0; s < 24; s += 8) {
                int a = (before[i] >> s) & 255, b = (after[i] >> s) & 255;
                // No channel may drop, and at least one must rise by more than 20, so the leak has
                // to be visible.
                assertTrue(b >= a);
                brighter |= b > a + 20;
            }
        }
        assertTrue(brighter);

        GPUImageFilterGroup group = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(ctx, GPUFilterType.BLEND_SCREEN);
        ((GPUImageLightLeakBlendFilter) group.getFilters().get(0)).setHue(0);
        assertTrue(Arrays.equals(before, pixels(run(src, group))));
    }

    @Test
    public void strengthZeroGivesTheSourceBack() throws InterruptedException {
        // As TemplateSquareActivity's filter-strength slider: each child of the group takes the mix.
        Bitmap src = TestPhotos.bitmap(12, 12);
        for (GPUFilterType type : new GPUFilterType[]{GPUFilterType.LOOKUP_15, GPUFilterType.TONE_BLUE, GPUFilterType.DREAM}) {
            GPUImageFilterGroup group = (GPUImageFilterGroup) GPUFilterFactory.createFilterForType(ctx, type);
            // Light-leak children are neutralised by a hue of 0 rather than by mix; every other
            // child gets a mix of 0.
            for (GPUImageFilter f : group.getFilters()) {
                if (f instanceof GPUImageLightLeakBlendFilter) {
                    ((GPUImageLightLeakBlendFilter) f).setHue(0);
                } else {
                    f.setMix(0);
                }
            }
            // sameAs requires equal size, config and pixel data.
            assertTrue(type.name(), src.sameAs(run(src, group)));
        }
        GPUImageFilter half = GPUFilterFactory.createFilterForType(ctx, GPUFilterType.PIXEL_P2);
        half.setMix(0.5f);
        int p = BitmapLibTest.quadrant(run(src, half), 0);
        int grey = BitmapLibTest.quadrant(run(src, GPUFilterType.PIXEL_P2), 0);
        // A mix of one half lands midway between the source and the full result: with a source red
        // of 255 and, for example, a grey red of 100, that gives about 177.5, with 1.5 allowed for
        // rounding.
        assertEquals((255 + Color.red(grey)) / 2f, Color.red(p), 1.5f);
    }

    @Test
    public void groupAppliesItsChildrenInOrder() {
        int[] invert = new int[256], floor = new int[256];
        for (int i = 0; i < 256; i++) {
            // invert maps level i to 255 - i, and floor raises anything below 128 to 128.
            invert[i] = 255 - i;
            floor[i] = Math.max(i, 128);
        }
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new GPUImageToneCurveMapFilter(invert, invert, invert));
        group.addFilter(new GPUImageToneCurveMapFilter(floor, floor, floor));
        int[] src = {0xFF000000, 0xFFFFFFFF, 0xFF00FF64};
        // Invert runs first, then floor: black becomes 255 and stays, white becomes 0 and then
        // 0x80, and 0x00FF64 becomes 0xFF009B and then 0xFF809B. In the other order black would
        // end as 0x7F.
        int[] out = group.apply(src, 3, 1);
        assertEquals(0xFFFFFFFF, out[0]);
        assertEquals(0xFF808080, out[1]);
        assertEquals(0xFFFF809B, out[2]);
    }

    @Test
    public void fastBlurMixesAcrossEdgesOnly() {
        Bitmap src = TestPhotos.bitmap(60, 60);
        // With true the blur writes into src and returns it; with false the source is kept and a
        // new bitmap comes back.
        Bitmap out = FastBlurFilter.blur(src, 8, true);
        assertSame(src, out);
        // (30, 10) is the first column of the green top-right quarter, next to red, so blurring
        // brings in enough red to lift both channels above 60.
        int edge = out.getPixel(30, 10);
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 60 && Color.green(edge) > 60);
        // (8, 8) and (50, 50) lie 22 px from the quarter boundaries, so they keep their pure
        // colours.
        assertEquals(Color.RED, out.getPixel(8, 8));
        assertEquals(Color.YELLOW, out.getPixel(50, 50));

        Bitmap kept = TestPhotos.bitmap(60, 60);
        Bitmap copy = FastBlurFilter.blur(kept, 8, false);
        assertNotSame(kept, copy);
        // The kept source still shows plain green where the in-place run mixed the colours.
        assertEquals(Color.GREEN, kept.getPixel(30, 10));
    }

    @Test
    public void sharpenAndVignetteAsTheAdjustBarAppliesThem() {
        // TemplateSquareActivity: sharpness progress / 200; vignette start 0.68 - progress * 0.0045,
        // end 0.8, black, centred.
        Bitmap src = plain(40, 40, Color.rgb(100, 100, 100));
        // Left half grey 100 and right half 150, with a single vertical edge between x 19 and 20.
        for (int y = 0; y < 40; y++) {
            for (int x = 20; x < 40; x++) {
                src.setPixel(x, y, Color.rgb(150, 150, 150));
            }
        }
        GPUImage image = new GPUImage(ctx);
        image.setImage(src);
        // A strength of 100 / 200 = 0.5, as the slider at progress 100 would give.
        image.setFilter(new GPUImageSharpenFilter(100 / 200f));
        Bitmap sharp = image.getBitmapWithFilterApplied();
        // Sharpening pushes each side of the edge away by 25, so 100 becomes 75 and 150 becomes
        // 175, while a pixel far from the edge stays 100.
        assertEquals(Color.rgb(75, 75, 75), sharp.getPixel(19, 20));
        assertEquals(Color.rgb(175, 175, 175), sharp.getPixel(20, 20));
        assertEquals(Color.rgb(100, 100, 100), sharp.getPixel(5, 20));

        GPUImageVignetteFilter vignette = new GPUImageVignetteFilter();
        vignette.setVignetteCenter(new PointF(0.5f, 0.5f));
        vignette.setVignetteColor(new float[]{0, 0, 0});
        // For progress 100 the start is 0.68 - 0.45 = 0.23.
        vignette.setVignetteStart(0.68f - 100 * 0.0045f);
        vignette.setVignetteEnd(0.8f);
        jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup both = new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup();
        both.addFilter(new GPUImageSharpenFilter(0.5f));
        both.addFilter(vignette);
        image.setImage(plain(40, 40, Color.WHITE));
        image.setFilter(both);
        Bitmap dark = image.getBitmapWithFilterApplied();
        // The centre lies inside the start radius and stays white, while the corner, being further
        // out than the middle of a side, ends darker than it.
        assertEquals(Color.WHITE, dark.getPixel(20, 20));
        int corner = Color.red(dark.getPixel(0, 0)), side = Color.red(dark.getPixel(0, 20));
        assertTrue(corner + " " + side, corner < 40 && corner < side && side < 200);
    }
}
