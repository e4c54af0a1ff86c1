package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareFilterBgTest.find;
import static mobi.alriro.squarequick.activity.SquareFilterBgTest.slideTo;
import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.squarequick.My_adjust.MyAdjustListView;
import mobi.alriro.squarequick.view.SeekBarView;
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
        SizeView sv = sizeView(a);
        int w = sv.getWidth(), top = w / 8 + 1; // the 4:3 photo's top edge
        Bitmap none = shot(sv);
        click(a, R.id.btn_adjust_style); // shadow, falling right of the photo
        int shade = shot(sv).getPixel(w * 91 / 100, w * 6 / 10);
        assertTrue(hex(shade), Color.red(shade) + Color.green(shade) < 300);
        click(a, R.id.btn_adjust_style);
        assertEquals(Color.BLACK, shot(sv).getPixel(1, top));
        click(a, R.id.btn_adjust_style);
        assertEquals(Color.WHITE, shot(sv).getPixel(1, top));
        click(a, R.id.btn_adjust_style); // gradient, starting red-orange at the top left
        assertTrue(near(shot(sv).getPixel(1, top), Color.parseColor("#f93522"), 12));
        click(a, R.id.btn_adjust_style);
        assertTrue(shot(sv).sameAs(none));
    }

    @Test
    public void ratiosAndToggle() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        int w = sv.getWidth(), h = a.findViewById(R.id.content_layout).getHeight();
        click(a, R.id.btn_adjust_scale);
        SquareScaleEditBar bar = find(a.findViewById(R.id.square_tool_bar), SquareScaleEditBar.class);
        RecyclerView list = bar.findViewById(R.id.scale_recycler_view);
        int[][] sizes = {{w, w * 3 / 4}, {w, w}, {h / 5 * 4, h}, {h / 3 * 2, h},
                {w, w * 315 / 851}, {w, w / 2}, {w, w * 9 / 16}};
        for (int i = 0; i < sizes.length; i++) {
            clickItem(list, i);
            assertEquals("ratio " + i, sizes[i][0] + "x" + sizes[i][1], sv.getWidth() + "x" + sv.getHeight());
        }
        bar.findViewById(R.id.btn_confirm).performClick();
        settle();
        View toggle = a.findViewById(R.id.qiehuanbt);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        click(a, R.id.qiehuanbt);
        assertEquals(w + "x" + w * 3 / 4, sv.getWidth() + "x" + sv.getHeight()); // Original
        click(a, R.id.qiehuanbt);
        assertEquals(w + "x" + w * 9 / 16, sv.getWidth() + "x" + sv.getHeight()); // back to 16:9
    }

    @Test
    public void eachAdjustmentEntersAndCancels() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        click(a, R.id.btn_adjust);
        MyAdjustListView bar = find(a.findViewById(R.id.square_tool_bar), MyAdjustListView.class);
        RecyclerView list = find(bar, RecyclerView.class);
        ViewGroup sliders = a.findViewById(R.id.adjust_parent);
        // brightness, contrast, warmth, saturation, highlights, sharpen, vignette, then red,
        // green and blue behind the colour entry
        int[] entries = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10};
        Bitmap original = shot(sv);
        for (int i : entries) {
            open(list, bar, i);
            slideTo(find(sliders, SeekBarView.class), 80);
            assertFalse("entry " + i, shot(sv).sameAs(original));
            sliders.getChildAt(0).findViewById(R.id.btn_adjust_cancel).performClick();
            settle();
            assertTrue("cancel " + i, shot(sv).sameAs(original));
        }
        for (int i : entries) {
            Bitmap before = shot(sv);
            open(list, bar, i);
            slideTo(find(sliders, SeekBarView.class), 80);
            Bitmap moved = shot(sv);
            assertFalse("entry " + i, moved.sameAs(before));
            sliders.getChildAt(0).findViewById(R.id.btn_adjust_enter).performClick();
            settle();
            assertEquals(0, sliders.getChildCount());
            assertTrue("enter " + i, shot(sv).sameAs(moved));
        }
    }

    /** Taps adjust entry i; 8 to 10 are the red, green and blue buttons of the colour entry. */
    private static void open(RecyclerView list, MyAdjustListView bar, int i) {
        if (i < 8) {
            clickItem(list, i);
            return;
        }
        if (!bar.ischooseColor()) clickItem(list, 4);
        LinearLayout colours = (LinearLayout) ((ImageView) findClickableImage(bar)).getParent();
        colours.getChildAt(i - 8).performClick();
        settle();
    }

    private static View findClickableImage(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners() && v.getParent() instanceof LinearLayout
                && ((View) v.getParent()).getVisibility() == View.VISIBLE && ((ViewGroup) v.getParent()).getChildCount() == 3) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = findClickableImage(((ViewGroup) v).getChildAt(k));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void flipMirrorRotate() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        int w = sv.getWidth();
        click(a, R.id.btn_right_adjust_flip); // left and right swap
        Bitmap s = shot(sv);
        assertTrue(near(s.getPixel(w / 4, w / 3), Color.GREEN, 40));
        assertTrue(near(s.getPixel(3 * w / 4, 2 * w / 3), Color.BLUE, 40));
        click(a, R.id.btn_right_adjust_mirror); // top and bottom swap
        s = shot(sv);
        assertTrue(near(s.getPixel(w / 4, w / 3), Color.YELLOW, 40));
        assertTrue(near(s.getPixel(3 * w / 4, 2 * w / 3), Color.RED, 40));
        click(a, R.id.btn_right_adjust_rotate); // a quarter turn clockwise, now upright 3:4
        s = shot(sv);
        assertTrue(near(s.getPixel(w / 3, w / 4), Color.GREEN, 40));
        assertTrue(near(s.getPixel(2 * w / 3, w / 4), Color.YELLOW, 40));
        assertTrue(near(s.getPixel(w / 3, 3 * w / 4), Color.RED, 40));
        int side = s.getPixel(4, w / 2); // blurred background beside the upright photo
        assertTrue(hex(side), Color.red(side) > 60 && Color.blue(side) > 60);
    }
}
