/*
 * Exercises the square editor's tool buttons: the border style cycle, the ratio bar and the quick
 * ratio toggle, every adjustment slider, and flip, mirror and rotate. The tests compare drawings
 * of the SizeView, either whole with Bitmap.sameAs or as single pixels within a tolerance. Filter
 * and adjustment state set earlier must survive ratio changes and turns. greyAndBrighter gives
 * each quadrant its own grey, so a pixel shows which quadrant ended up where.
 */
package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.squarequick.My_adjust.MyAdjustListView;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.widget.SquareScaleEditBar;

/** Square editor: border style, ratio, adjustments, flip/mirror/rotate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmap.class)
public class SquareToolsTest {

    @Test
    public void styleButtonCyclesBorders() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        // The fitted 4:3 photo starts at 0.125 of the width, so .13 is a row just inside its top
        // edge.
        float top = .13f; // the 4:3 photo's top edge
        Bitmap none = shot(sizeView(a));
        click(a, R.id.btn_adjust_style); // a shadow falling right of the photo
        int shade = px(a, .91f, .6f);
        // A red plus green sum below 300 marks the darkened area.
        assertTrue(Color.red(shade) + Color.green(shade) < 300);
        click(a, R.id.btn_adjust_style);
        assertEquals(Color.BLACK, px(a, 0, top));
        click(a, R.id.btn_adjust_style);
        assertEquals(Color.WHITE, px(a, 0, top));
        click(a, R.id.btn_adjust_style); // a gradient, red-orange at the top left
        assertTrue(near(px(a, 0, top), Color.parseColor("#f93522"), 12));
        click(a, R.id.btn_adjust_style);
        // Five presses cycle through all the styles and back to the undecorated canvas.
        assertTrue(shot(sizeView(a)).sameAs(none));
    }

    @Test
    public void ratiosAndToggle() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        // h is the content area's height, which bounds the tall ratios.
        int w = sv.getWidth(), h = a.findViewById(R.id.content_layout).getHeight();
        click(a, R.id.qiehuanbt); // before any ratio is chosen: Original, then back to 1:1
        assertEquals(w + "x" + w * 3 / 4, sv.getWidth() + "x" + sv.getHeight());
        click(a, R.id.qiehuanbt);
        assertEquals(w + "x" + w, sv.getWidth() + "x" + sv.getHeight());
        click(a, R.id.btn_adjust_scale);
        SquareScaleEditBar bar = find(a.findViewById(R.id.square_tool_bar), SquareScaleEditBar.class);
        // Items 2 and 3 are bound by the content height and the rest by the width. If h were 500,
        // item 2 would be 400x500, and item 3 would be 332x500 after integer division.
        int[][] sizes = {{w, w * 3 / 4}, {w, w}, {h / 5 * 4, h}, {h / 3 * 2, h},
                {w, w * 315 / 851}, {w, w / 2}, {w, w * 9 / 16}};
        for (int i = 0; i < sizes.length; i++) {
            clickItem(bar.findViewById(R.id.scale_recycler_view), i);
            assertEquals("ratio " + i, sizes[i][0] + "x" + sizes[i][1], sv.getWidth() + "x" + sv.getHeight());
        }
        bar.findViewById(R.id.btn_confirm).performClick();
        settle();
        // Once a ratio is confirmed the quick toggle is shown. It switches between Original and
        // the last chosen ratio.
        assertEquals(View.VISIBLE, a.findViewById(R.id.qiehuanbt).getVisibility());
        click(a, R.id.qiehuanbt);
        assertEquals(w + "x" + w * 3 / 4, sv.getWidth() + "x" + sv.getHeight()); // Original
        click(a, R.id.qiehuanbt);
        assertEquals(w + "x" + w * 9 / 16, sv.getWidth() + "x" + sv.getHeight()); // back to 16:9
    }

    @Test
    public void eachAdjustmentEntersAndCancels() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        click(a, R.id.btn_adjust);
        MyAdjustListView bar = find(a.findViewById(R.id.square_tool_bar), MyAdjustListView.class);
        // brightness, contrast, warmth, saturation, highlights, sharpen, vignette, then red,
        // green and blue behind the colour entry
        int[] entries = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10};
        Bitmap original = shot(sizeView(a));
        for (int i : entries) {
            open(bar, i);
            slideTo(a, 80);
            assertFalse("entry " + i, shot(sizeView(a)).sameAs(original));
            // Cancel must restore the canvas exactly, pixel for pixel.
            sliderButton(a, R.id.btn_adjust_cancel);
            assertTrue("cancel " + i, shot(sizeView(a)).sameAs(original));
        }
        for (int i : entries) {
            // Entered adjustments stack up, so each one is compared with the canvas just before it
            // rather than the original.
            Bitmap before = shot(sizeView(a));
            open(bar, i);
            slideTo(a, 80);
            Bitmap moved = shot(sizeView(a));
            assertFalse("entry " + i, moved.sameAs(before));
            sliderButton(a, R.id.btn_adjust_enter);
            // Entering closes the slider and keeps the moved result.
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.adjust_parent)).getChildCount());
            assertTrue("enter " + i, shot(sizeView(a)).sameAs(moved));
        }
    }

    /** Taps adjust entry i; 8 to 10 are the red, green and blue buttons of the colour entry. */
    private static void open(MyAdjustListView bar, int i) {
        RecyclerView list = find(bar, RecyclerView.class);
        if (i < 8) {
            clickItem(list, i);
            return;
        }
        // The colour entry is tapped only when colour mode is off, so the later colour buttons
        // reuse the row the first one opened.
        if (!bar.ischooseColor()) clickItem(list, 4);
        // the three buttons share the row that took the list's place
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1);
        row.getChildAt(i - 8).performClick();
        settle();
    }

    @Test
    public void originalRatioKeepsTheAdjustments() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        greyAndBrighter(a);
        // In Original ratio the view is 0.75w tall. px still measures y by the width, so .33w
        // stays above the middle at 0.375w, in the same top-left quadrant.
        int adjusted = px(a, .25f, .33f);
        click(a, R.id.qiehuanbt); // the toggle to the original ratio
        assertTrue(near(px(a, .25f, .33f), adjusted, 12));
        // The toggle goes back to 1:1 before Original is chosen from the ratio bar itself.
        click(a, R.id.qiehuanbt);
        click(a, R.id.btn_adjust_scale); // the ratio bar's Original
        SquareScaleEditBar bar = find(a.findViewById(R.id.square_tool_bar), SquareScaleEditBar.class);
        clickItem(bar.findViewById(R.id.scale_recycler_view), 0);
        assertTrue(near(px(a, .25f, .33f), adjusted, 12));
    }

    @Test
    public void flipMirrorRotateShowThePhotoUntilTheTurnedOneIsReady() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        for (int id : new int[]{R.id.btn_right_adjust_flip, R.id.btn_right_adjust_mirror, R.id.btn_right_adjust_rotate}) {
            Bitmap shown = shot(sizeView(a));
            // The click runs without settle, so the turned photo's filter has not run yet.
            assertTrue(a.findViewById(id).performClick());
            assertTrue(shot(sizeView(a)).sameAs(shown)); // before the filter has run on the turned photo
            // settle lets the filter finish before the next button.
            settle();
        }
    }

    @Test
    public void flipMirrorRotateKeepFilterAndAdjustments() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        // r, g, b and y are the greys taken from the red, green, blue and yellow quadrants.
        greyAndBrighter(a); // four greys, one per quadrant
        int r = px(a, .25f, .33f), g = px(a, .75f, .33f), b = px(a, .25f, .67f), y = px(a, .75f, .67f);
        // After the flip the top-left shows g and the bottom-right shows b. After the mirror as
        // well, top-left is y, top-right b, bottom-left g and bottom-right r.
        click(a, R.id.btn_right_adjust_flip); // left and right swap
        assertTrue(near(px(a, .25f, .33f), g, 12));
        assertTrue(near(px(a, .75f, .67f), b, 12));
        click(a, R.id.btn_right_adjust_mirror); // top and bottom swap
        assertTrue(near(px(a, .25f, .33f), y, 12));
        assertTrue(near(px(a, .75f, .67f), r, 12));
        // Turned clockwise, the old bottom-left g moves to the top-left, y to the top-right, r to
        // the bottom-left and b to the bottom-right. The 3:4 photo is w tall and spans 0.125w to
        // 0.875w across, so x = .33 and .67 fall in its two halves.
        click(a, R.id.btn_right_adjust_rotate); // a quarter turn clockwise, now upright 3:4
        assertTrue(near(px(a, .33f, .25f), g, 12));
        assertTrue(near(px(a, .67f, .25f), y, 12));
        assertTrue(near(px(a, .33f, .75f), r, 12));
        // x = .01 lies left of the upright photo's edge at 0.125w.
        int side = px(a, .01f, .5f); // blurred background beside the upright photo
        assertTrue(Color.red(side) > 60 && Color.blue(side) > 60);
    }
}
