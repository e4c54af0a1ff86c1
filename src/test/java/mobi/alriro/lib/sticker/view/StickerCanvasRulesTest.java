/*
 * Puts MyStickerCanvasView in a 300x300 layout, feeds it hand-built touch events and checks the
 * outcome two ways: the StickerStateCallback calls that listen records in events, and the pixels
 * of getResultBitmap. add places a sticker by translation only, so its top-left lands on the given
 * point and every expected pixel follows from simple sums. touch, tap and pointers share the time
 * field, so event times only move forward.
 */
package mobi.alriro.lib.sticker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.util.StickerStateCallback;

/** The sticker canvas's touch rules and a text sticker drawn into the canvas's result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasRulesTest {
    private Activity activity;
    private MyStickerCanvasView canvas;
    /**
     * Filled in call order by listen's callback, each entry a word such as "down" or "selected"
     * followed by the sticker's toString where there is one.
     */
    private final List<String> events = new ArrayList<>();
    private long time;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new MyStickerCanvasView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(canvas, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        // Measured and laid out by hand at exactly 300x300, so canvas.getWidth() is already 300
        // when add passes it to each Sticker.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 300, 300);
        canvas.startRender();
        canvas.setTouchResult(true);
        // Event times start from the real uptime and only grow from here.
        time = SystemClock.uptimeMillis();
    }

    @Test
    public void aTapTakesTheTopmostStickerUnderTheFingerAndSeesThroughClearPixelsOfAlphaLayers() {
        // Red covers 50..150 and blue, added later and so on top, covers 100..200 in both axes.
        Sticker red = add(solid(100, 100, Color.RED), 50, 50, false);
        Sticker blue = add(solid(100, 100, Color.BLUE), 100, 100, false);
        listen();
        // (120, 120) is inside both and goes to blue, (60, 60) is only on red, and (280, 280) hits
        // nothing, which reports "none" and leaves the transform panel hidden.
        tap(120, 120);
        tap(60, 60);
        tap(280, 280);
        assertEquals(Arrays.asList("down " + blue, "selected " + blue, "down " + red, "selected " + red, "none"), events);
        assertFalse(canvas.getImageTransformPanel().isVisible);

        // A cut-out layer whose right half is clear: a tap there reaches the sticker beneath.
        Bitmap half = solid(100, 100, Color.TRANSPARENT);
        Canvas c = new Canvas(half);
        // The clip keeps the green to the left 50 columns; the rest stays transparent.
        c.clipRect(0, 0, 50, 100);
        c.drawColor(Color.GREEN);
        // Added last with hitByAlpha true, it covers 100..200 but is opaque only on its left half,
        // 100..150 across on screen.
        Sticker cut = add(half, 100, 100, true);
        events.clear();
        // (180, 120) is on a clear pixel of cut, so the tap falls through to blue; (120, 180) is
        // on its green part.
        tap(180, 120);
        tap(120, 180);
        assertEquals(Arrays.asList("down " + blue, "selected " + blue, "down " + cut, "selected " + cut), events);
    }

    @Test
    public void aDragMovesTheStickerButAMoveWithinTheTouchSlopIsATap() {
        Sticker red = add(solid(100, 100, Color.RED), 50, 50, false);
        listen();
        // A 2x1 px move stays inside the touch slop, so the sticker is selected but not moved and
        // (52, 52) near its corner stays red.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 102, 101);
        touch(MotionEvent.ACTION_UP, 102, 101);
        assertEquals(Arrays.asList("down " + red, "selected " + red), events);
        assertEquals(Color.RED, canvas.getResultBitmap().getPixel(52, 52));

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Four moves of (15, 10) drag it by (60, 40), from 50..150 to 110..210 across and 90..190
        // down; the pixels below check the old corner is empty and the new edges sit just inside
        // and just outside.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, 100 + 15 * i, 100 + 10 * i);
        }
        touch(MotionEvent.ACTION_UP, 160, 140);
        Bitmap result = canvas.getResultBitmap();
        assertEquals(Color.TRANSPARENT, result.getPixel(70, 70));
        assertEquals(Color.RED, result.getPixel(112, 92));
        assertEquals(Color.RED, result.getPixel(208, 188));
        assertEquals(Color.TRANSPARENT, result.getPixel(212, 192));
    }

    @Test
    public void theCornerHandleScalesAboutTheCentreAndTwoFingersRotate() {
        add(solid(100, 100, Color.RED), 50, 50, false);
        // Selecting shows the transform panel, whose corner handle sits at the sticker's
        // bottom-right, (150, 150).
        tap(100, 100);
        assertTrue(canvas.getImageTransformPanel().isVisible);
        // Dragging the handle from (150, 150) to (200, 200) doubles its distance from the centre
        // (100, 100), so the sticker scales 2x about that centre to cover 0..200.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 175, 175);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        Bitmap result = canvas.getResultBitmap();
        assertEquals(Color.RED, result.getPixel(2, 2));
        assertEquals(Color.RED, result.getPixel(197, 197));
        assertEquals(Color.TRANSPARENT, result.getPixel(203, 203));

        // A 100x40 bar, turned a quarter by two fingers, stands 40 wide and 100 tall.
        canvas.removeCurSelectedSticker();
        // A 100x40 bar at 100..200 across and 130..170 down, centred on (150, 150); the two
        // fingers sit 20 px either side of that centre.
        add(solid(100, 40, Color.BLUE), 100, 130, false);
        touch(MotionEvent.ACTION_DOWN, 130, 150);
        // The pointer index in the action's upper bits tells the canvas that the second finger,
        // index 1, has come down.
        pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 150, 170, 150);
        // The finger pair turns from horizontal to vertical with the same 40 px gap, a quarter
        // turn with no scaling, so the bar now spans 130..170 across and 100..200 down and (110,
        // 150), blue before, is empty.
        pointers(MotionEvent.ACTION_MOVE, 150, 130, 150, 170);
        pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 130, 150, 170);
        touch(MotionEvent.ACTION_UP, 150, 130);
        result = canvas.getResultBitmap();
        assertEquals(Color.BLUE, result.getPixel(150, 103));
        assertEquals(Color.BLUE, result.getPixel(150, 197));
        assertEquals(Color.TRANSPARENT, result.getPixel(110, 150));
    }

    @Test
    public void theDeleteButtonRemovesTheSelectedStickerOrAsksTheHost() {
        add(solid(100, 100, Color.RED), 50, 50, false);
        // The second tap lands on the selected sticker's top-left corner, where its delete handle
        // is; with no callback set the canvas removes the sticker itself.
        tap(100, 100);
        tap(50, 50);
        assertEquals(0, canvas.getStickersCount());
        assertEquals(Color.TRANSPARENT, canvas.getResultBitmap().getPixel(100, 100));

        add(solid(100, 100, Color.RED), 50, 50, false);
        // With a callback set, the same tap goes to editButtonClicked, recorded as "delete", and
        // the sticker stays.
        listen();
        tap(100, 100);
        tap(50, 50);
        assertEquals("delete", events.get(events.size() - 1));
        assertEquals(1, canvas.getStickersCount());
    }

    @Test
    public void aTypedTextIsPlacedCentredInItsColourAndKeepsItsCentreWhenEdited() {
        InstaTextView editor = new InstaTextView(activity);
        ((ViewGroup) canvas.getParent()).addView(editor);
        // The editor sits beside the canvas in the same parent and is told which canvas receives
        // its stickers.
        editor.setStickerCanvasView(canvas);
        editor.addText();
        // The views below are found by child index, so these steps follow the editor layout's
        // order of children.
        ViewGroup column = (ViewGroup) editor.getChildAt(0);
        EditText field = (EditText) column.getChildAt(1);
        field.setText("Hi");
        ((ViewGroup) ((ViewGroup) column.getChildAt(3)).getChildAt(0)).getChildAt(2).performClick();
        ((ViewGroup) column.getChildAt(0)).getChildAt(1).performClick();

        assertEquals(1, canvas.getStickersCount());
        SmallTextSticker text = (SmallTextSticker) canvas.getCurRemoveSticker();
        assertTrue(canvas.getImageTransformPanel().isVisible);
        // The pixels of exactly this colour must form a box over 20 px each way, centred on the
        // 300x300 canvas within 12 px.
        Rect ink = ink(canvas.getResultBitmap(), 0xFFE53935);
        assertTrue(ink.toString(), ink.width() > 20 && ink.height() > 20);
        assertEquals(150, ink.centerX(), 12);
        assertEquals(150, ink.centerY(), 12);

        // Edited to two lines: the host re-renders the sticker at its new size around the same centre.
        editor.editText(text.getTextDrawer());
        field.setText("Hi\nHi");
        ((ViewGroup) column.getChildAt(0)).getChildAt(1).performClick();
        // updateBitmap re-renders the edited sticker, so for two lines its height must grow by
        // more than half.
        int oldHeight = text.getHeight();
        text.updateBitmap();
        assertTrue(text.getHeight() > oldHeight * 3 / 2);
        // The size is replaced around the sticker's centre, so the taller text keeps centreX
        // within 2 px and centreY near 150.
        canvas.replaceCurrentStickerSize(text.getWidth(), text.getHeight());
        Rect twoLines = ink(canvas.getResultBitmap(), 0xFFE53935);
        assertTrue(twoLines.height() > ink.height() * 2);
        assertEquals(ink.centerX(), twoLines.centerX(), 2);
        assertEquals(150, twoLines.centerY(), 12);
    }

    // ---------------------------------------------------------------------------------------

    private Sticker add(Bitmap bitmap, float left, float top, boolean hitByAlpha) {
        // Only the translation matrix carries a value; the other two are identity. hitByAlpha true
        // lets taps on transparent pixels pass through to stickers below.
        Sticker sticker = new Sticker(canvas.getWidth());
        sticker.setBitmap(bitmap);
        Matrix pan = new Matrix();
        pan.setTranslate(left, top);
        canvas.addSticker(sticker, new Matrix(), pan, new Matrix(), hitByAlpha);
        return sticker;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The bounds of the pixels of exactly this colour. */
    private static Rect ink(Bitmap b, int color) {
        // The rect starts inverted, left and top past the far edges and right and bottom at -1, so
        // matching pixels pull the edges into place; with no match it stays inverted with negative
        // size. right and bottom hold the last matching coordinates, so width() is one less than
        // the span in pixels.
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) {
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    private void listen() {
        // Each callback becomes a string in events, so a test can compare the whole sequence with
        // one assertEquals.
        canvas.setStickerCallBack(new StickerStateCallback() {
            public void onImageDown(Sticker s) { events.add("down " + s); }
            public void stickerSelected(Sticker s) { events.add("selected " + s); }
            public void onDoubleClicked() { events.add("double"); }
            public void editButtonClicked() { events.add("delete"); }
            public void noStickerSelected() { events.add("none"); }
        });
    }

    /** Taps far apart in time, so that two taps on one sticker are not a double tap. */
    private void tap(float x, float y) {
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        // Each event comes 20 ms after the previous one; it is recycled as soon as dispatch
        // returns, so the canvas must read it during dispatch.
        time += 20;
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        canvas.dispatchTouchEvent(e);
        e.recycle();
    }

    private void pointers(int action, float x0, float y0, float x1, float y1) {
        time += 20;
        // Pointer ids 0 and 1 match the index 1 put into the POINTER_DOWN and POINTER_UP actions.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers, with meta and button state 0, x and y precision 1, and zero device id,
        // edge flags, source and flags.
        MotionEvent e = MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas.dispatchTouchEvent(e);
        e.recycle();
    }
}
