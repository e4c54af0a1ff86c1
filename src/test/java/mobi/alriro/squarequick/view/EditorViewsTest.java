/*
 * Tests four editor pieces directly, without opening any editor screen: the PIP template
 * strategies and their geometry, the AdjustBarLayoutFor200 slider, the PicViewTouch zoomable photo
 * and PickerRunnable. Every view uses one blank Robolectric activity as its context, and touch
 * builds multi-pointer MotionEvents that are handed straight to the views. Each test fixes exact
 * sizes, either through measure and layout or through the bitmaps it creates, so the expected
 * rectangles, progress values and colours can be worked out by hand.
 */
package mobi.alriro.squarequick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.imagecolorpicker.ColorElement;
import mobi.alriro.imagecolorpicker.ColorReturnListener;
import mobi.alriro.imagecolorpicker.PickerRunnable;
import mobi.alriro.squarequick.imagezoom.ImageViewTouchBase;
import mobi.alriro.squarequick.resource.manager.TemplateManager;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate.TemplateType;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplateStrategy;
import mobi.alriro.squarequick.widget.AdjustBarLayoutFor200;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 9: the editors' PIP templates, slider, zoomable photo and colour picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own blank activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachTemplateHasItsStrategyAndTheOfferedOnesClipAndMaskTheirFrame() {
        Set<Class<?>> classes = new HashSet<>();
        for (TemplateType t : TemplateType.values()) {
            PIPTemplateStrategy s = PIPTemplateStrategy.createWithTemplate(t);
            // createWithTemplate hands back the same instance for a given type, and the set
            // collects the distinct strategy classes.
            assertSame(s, PIPTemplateStrategy.createWithTemplate(t));
            classes.add(s.getClass());
        }
        // The TemplateType values map to 14 distinct strategy classes.
        assertEquals(14, classes.size());
        // A null type falls back to the NOFRAME strategy.
        assertSame(PIPTemplateStrategy.createWithTemplate(TemplateType.NOFRAME), PIPTemplateStrategy.createWithTemplate(null));

        // The templates of the template bar: the photo box (as PipView places it), the clip of the
        // saved result and, when the template has one, the mask box must all cover the same area.
        int size = 1000;
        TemplateManager templates = TemplateManager.getSingletManager(activity);
        for (int i = 0; i < templates.getCount(); i++) {
            TemplateType t = templates.getRes(i).getTemplateType();
            PIPTemplateStrategy s = PIPTemplateStrategy.createWithTemplate(t);
            // Left, top, width and height are each truncated to int before they are added, so the
            // frame uses whole pixels.
            RectF frame = new RectF((int) s.templateSizeToLeft(size), (int) s.templateSizeToTop(size), 0, 0);
            frame.right = frame.left + (int) s.templateSizeToWidth(size);
            frame.bottom = frame.top + (int) s.templateSizeToHeight(size);
            // The frame must fit inside the square and each side must exceed a quarter of it,
            // which is 250 for size 1000.
            assertTrue(t + " " + frame, frame.left >= 0 && frame.top >= 0 && frame.right <= size && frame.bottom <= size
                    && frame.width() > size / 4f && frame.height() > size / 4f);
            // resultWidth and resultHeight go in as the RectF's right and bottom, so they are
            // compared with the frame's edges.
            RectF clip = new RectF(s.resultX(size), s.resultY(size), s.resultWidth(size), s.resultHeight(size));
            // The tolerance is size/50, which is 20 pixels for size 1000.
            assertNear(t + " clip", frame, clip, size / 50f);
            // A mask width of 0 means the template has no mask, so the check is skipped.
            if (s.maskWidth(size) != 0) {
                assertNear(t + " mask", clip, new RectF(s.maskXoff(size), s.maskYoff(size), s.maskWidth(size), s.maskHeight(size)), size / 50f);
            }
        }
    }

    private static void assertNear(String what, RectF a, RectF b, float tolerance) {
        assertTrue(what + ": " + a + " vs " + b, Math.abs(a.left - b.left) <= tolerance && Math.abs(a.top - b.top) <= tolerance
                && Math.abs(a.right - b.right) <= tolerance && Math.abs(a.bottom - b.bottom) <= tolerance);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Each x,y pair becomes one finger with ids 0,1,… in order; for example, touch(MOVE,
        // 0,100, 200,100) gives two pointers at (0,100) and (200,100), both with time 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void seekBarCentreModeRunsFromMinusToPlusMaxAndSetProgressIsSilent() {
        AdjustBarLayoutFor200 bar = new AdjustBarLayoutFor200(activity);
        // The bar is measured 400 wide and at most 200 high, then laid out, so the seek bar has a
        // real width for touches and drawing.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 400, 200);
        SeekBarView seek = bar.findViewById(R.id.myseekbar);
        List<String> heard = new ArrayList<>();
        bar.setAdjust_seek_bar(new SeekBarView.OnSeekBarChangeListener() {
            @Override
            public void onProgress(int progress) {
                heard.add("progress " + progress);
            }

            @Override
            public void onFinished(int progress) {
                heard.add("finished " + progress);
            }
        });
        bar.setRightdian(true);
        bar.setProgress(-50);
        bar.setAdjust_seek_barProgress(30);
        // Neither setter calls the listener, so nothing has been heard yet.
        assertTrue(heard.isEmpty());

        int w = seek.getWidth(), cy = seek.getHeight() / 2;
        // r is 8 dp; the test treats x = r as the left end of the track.
        float r = 8 * activity.getResources().getDisplayMetrics().density;
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2f, cy));
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, r, cy));
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, r, cy));
        // In centre mode the middle of the track is 0 and the left end is -100: down at the middle
        // reports 0, the move reports -100, and up reports finished with the last value.
        assertEquals("[progress 0, progress -100, finished -100]", heard.toString());

        // Centre mode fills from the middle towards the thumb.
        bar.setProgress(-50);
        Bitmap shot = Bitmap.createBitmap(w, seek.getHeight(), Bitmap.Config.ARGB_8888);
        seek.draw(new Canvas(shot));
        // The track spans -100..100 across w-2r, so progress -50 fills from 0.25 to 0.5 of it. At
        // 0.375 the pixel is white, while 0.75 lies on the unfilled right half and is mostly
        // transparent.
        float span = w - 2 * r;
        assertEquals(Color.WHITE, shot.getPixel((int) (r + span * 0.375f), cy));
        assertTrue(Color.alpha(shot.getPixel((int) (r + span * 0.75f), cy)) < 0x80);

        bar.setRightdian(false);
        heard.clear();
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2f, cy));
        // Outside centre mode the same middle position reads 50, so the range is then 0..100, and
        // a down reports only its progress.
        assertEquals("[progress 50]", heard.toString());
    }

    @Test
    public void photoIsDraggedSnappedToCentreAndPinchZoomedWithinItsLimits() {
        PicViewTouch pic = new PicViewTouch(activity);
        pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pic.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), null, 0.3f, 4f);
        pic.layout(0, 0, 200, 200);
        // The 100x50 bitmap fits a 200x200 view at twice its size, 200x100, centred vertically at
        // top 50. Zoom is limited to 0.3..4, counted from this fitted size.
        assertEquals(new RectF(0, 50, 200, 150), pic.getBitmapRect());
        boolean[] centred = {false};
        pic.setOnCenterListener(() -> centred[0] = true);

        pic.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        pic.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 80));
        // A finger move of (+40,-20) shifts the picture by the same amount.
        assertEquals(new RectF(40, 30, 240, 130), pic.getBitmapRect());
        assertFalse(centred[0]);
        pic.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 103, 102));
        assertEquals(new RectF(0, 50, 200, 150), pic.getBitmapRect());
        // Coming back to within (3,2) of the start snaps the picture to the centred position and
        // fires the centre listener.
        assertTrue(centred[0]);
        pic.onTouchEvent(touch(MotionEvent.ACTION_UP, 103, 102));

        pic.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
        pic.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100));
        pic.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 200, 100));
        assertEquals(2f, pic.getScale(), 1e-4f);
        // The fingers go from 100 apart to 200 apart, which doubles the scale about their midpoint
        // (100,100), so (0,50,200,150) becomes (-100,0,300,200).
        assertEquals(new RectF(-100, 0, 300, 200), pic.getBitmapRect());
        pic.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -400, 100, 600, 100));
        // 1000 apart would mean scale 10, but the maximum of 4 stops it.
        assertEquals(4f, pic.getScale(), 1e-4f);

        pic.setImageBitmapWithStatKeep(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // A same-size bitmap set this way keeps the current zoom.
        assertEquals(4f, pic.getScale(), 1e-4f);
        pic.zoomTo(0.1f);
        // Zooming below the minimum clamps to 0.3.
        assertEquals(0.3f, pic.getScale(), 1e-4f);
        pic.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
        pic.resetDisplay();
        assertEquals(1f, pic.getScale(), 1e-4f);
        // FILL_TO_SCREEN fills the 200 view height with the 100x50 bitmap, giving 400x200. That is
        // scale 1, centred at (-100,0,300,200).
        assertEquals(new RectF(-100, 0, 300, 200), pic.getBitmapRect());
    }

    @Test
    public void pickerReportsTheDominantColoursAveragedAndMostFrequentFirst() {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                // Rows 0-4 are reds 200..209 (50 pixels), rows 5-7 are pure blue (30) and rows 8-9
                // are greens 100..109 (20).
                b.setPixel(x, y, y < 5 ? Color.rgb(200 + x, 0, 0) : y < 8 ? Color.BLUE : Color.rgb(0, 100 + x, 0));
            }
        }
        List<ColorElement> got = new ArrayList<>();
        boolean[] error = {false};
        ColorReturnListener listener = new ColorReturnListener() {
            @Override
            public void onReturn(List<ColorElement> colors) {
                got.addAll(colors);
            }

            @Override
            public void onError() {
                error[0] = true;
            }
        };
        // run() is called on the test thread, so the colours are in before the asserts.
        new PickerRunnable(b, listener).run();
        assertEquals(3, got.size());
        // Near shades merge into one averaged colour: the reds 200..209 average 204.5 and come out
        // as 204, and the greens likewise as 104. The order follows count, 50 first and then 30.
        assertEquals(Color.rgb(204, 0, 0), got.get(0).getColor());
        assertEquals(50, got.get(0).getCount());
        assertEquals(Color.BLUE, got.get(1).getColor());
        assertEquals(30, got.get(1).getCount());
        assertEquals(Color.rgb(0, 104, 0), got.get(2).getColor());
        // The runnable recycles the bitmap it analysed.
        assertTrue(b.isRecycled());

        new PickerRunnable(b, listener).run();
        // Running again on the recycled bitmap calls onError instead of returning colours.
        assertTrue(error[0]);
    }
}
