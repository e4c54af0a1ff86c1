package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.view.SeekBarView;
import mobi.alriro.squarequick.widget.FilterBarView;
import mobi.alriro.squarequick.widget.newbgview.BgViewNew;

/** Square editor: the filter bar with its strength slider, and the background panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmap.class)
public class SquareFilterBgTest {

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The photo's top-left quadrant as shown (the photo fills the middle band of the square). */
    static int redQuadrant(Activity a) {
        Bitmap s = shot(sizeView(a));
        return s.getPixel(s.getWidth() / 4, s.getWidth() / 3);
    }

    /** Slides a SeekBarView to the given fraction of its width and lifts the finger. */
    static void slide(SeekBarView bar, float fraction) {
        float x = bar.getWidth() * fraction;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, 5, 0));
        settle();
    }

    /** Slides a 0..100 SeekBarView to the given value. */
    static void slideTo(SeekBarView bar, int value) {
        float r = 8 * bar.getResources().getDisplayMetrics().density;
        slide(bar, (r + value / 100f * (bar.getWidth() - 2 * r)) / bar.getWidth());
    }

    @Test
    public void everyFilterEntryRecoloursThePhoto() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        RecyclerView list = find(a.findViewById(R.id.select_list_layout), FilterBarView.class).findViewById(R.id.recycler_view);
        int n = list.getAdapter().getItemCount();
        assertEquals(39, n);
        Bitmap original = shot(sizeView(a));
        for (int i = 1; i < n; i++) {
            clickItem(list, i);
            assertFalse("filter " + i, shot(sizeView(a)).sameAs(original));
        }
        clickItem(list, 0);
        assertTrue(shot(sizeView(a)).sameAs(original));
    }

    static BgViewNew openBg(Activity a) {
        click(a, R.id.btn_adjust_bg);
        return find(a.findViewById(R.id.square_tool_bar), BgViewNew.class);
    }

    /** The list of the pager page now shown in the background panel. */
    static RecyclerView page(BgViewNew bg, int page) {
        clickItem(bg.findViewById(R.id.list_top), page);
        ViewPager pager = bg.findViewById(com.android.liuzhuang.library.R.id.mypager);
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getScrollX()) return v.findViewById(R.id.list_second);
        }
        throw new AssertionError("page " + page + " not shown");
    }

    static int corner(Activity a) {
        return shot(sizeView(a)).getPixel(2, 2);
    }

    @Test
    public void homeBackgrounds() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        BgViewNew bg = openBg(a);
        RecyclerView home = page(bg, 0);
        clickItem(home, 0);
        assertEquals(Color.WHITE, corner(a) | 0xFF000000);
        clickItem(home, 1);
        assertTrue(hex(corner(a)), near(corner(a), Color.BLACK, 8));
        clickItem(home, 2); // blur
        Bitmap s = shot(sizeView(a));
        int mid = s.getPixel(s.getWidth() / 2, 2);
        assertTrue(near(corner(a), Color.RED, 40));
        assertTrue(hex(mid), Color.red(mid) > 60 && Color.green(mid) > 60);
        clickItem(home, 2); // again: strength
        ViewGroup sliders = a.findViewById(R.id.adjust_parent);
        slide(find(sliders, SeekBarView.class), 0f);
        s = shot(sizeView(a));
        assertTrue(hex(s.getPixel(s.getWidth() / 2 - 8, 2)), near(s.getPixel(s.getWidth() / 2 - 8, 2), Color.RED, 40));
        sliders.getChildAt(0).findViewById(R.id.btn_adjust_enter).performClick();
        settle();
        assertEquals(0, sliders.getChildCount());

        // Mosaic of the 300 px centre crop: blocks of 8 px put the red/green edge at 152, blocks
        // of 16 (strength 53) at 144; the column at crop x 148 tells them apart.
        int x148 = 148 * sizeView(a).getWidth() / 300;
        clickItem(home, 3);
        assertTrue(near(shot(sizeView(a)).getPixel(x148, 2), Color.RED, 40));
        clickItem(home, 3); // again: strength
        slideTo(find(sliders, SeekBarView.class), 53);
        assertTrue(near(shot(sizeView(a)).getPixel(x148, 2), Color.GREEN, 40));
        sliders.getChildAt(0).findViewById(R.id.btn_adjust_cancel).performClick();
        settle();
        assertTrue(near(shot(sizeView(a)).getPixel(x148, 2), Color.RED, 40));

        Bitmap before = shot(sizeView(a));
        clickItem(home, 4); // double blur
        s = shot(sizeView(a));
        mid = s.getPixel(s.getWidth() / 2, 2);
        assertFalse(s.sameAs(before));
        assertTrue(hex(mid), Color.red(mid) > 60 && Color.green(mid) > 60);

        clickItem(home, 5); // gradient from the photo's corners: red to yellow
        s = shot(sizeView(a));
        assertTrue(hex(corner(a)), near(corner(a), Color.RED, 40));
        assertTrue(near(s.getPixel(s.getWidth() - 3, s.getWidth() - 3), Color.YELLOW, 40));

        clickItem(home, 6); // photo from the system picker
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        Intent pick = picker.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(TemplateSquareActivity.SIZE_PICK_IMAGE, picker.requestCode);
        Uri other = TestPhotos.file(RuntimeEnvironment.getApplication(), "bg.jpg", 200, 200);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(other));
        settle();
        s = shot(sizeView(a)); // the picked photo, whole and sharp
        assertTrue(near(s.getPixel(s.getWidth() / 2 - 6, 2), Color.RED, 40));
        assertTrue(near(s.getPixel(s.getWidth() / 2 + 6, 2), Color.GREEN, 40));
    }

    @Test
    public void categoryBackgroundsAndRewardedUnlock() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        BgViewNew bg = openBg(a);
        clickItem(page(bg, 1), 0); // first swatch (white and black sit on the home page)
        Bitmap swatch = mobi.alriro.lib.bitmap.BitmapUtil.getImageFromAssetsFile(a.getResources(), "newbackgroud/color/03.jpg");
        assertTrue(hex(corner(a)), near(corner(a), swatch.getPixel(5, 5), 12));
        clickItem(page(bg, 7), 0); // halloween, tiled
        Bitmap tile = mobi.alriro.lib.bitmap.BitmapUtil.getImageFromAssetsFile(a.getResources(), "newbackgroud/halloween/01.jpg");
        assertTrue(hex(corner(a)), near(corner(a), tile.getPixel(5, 5), 40));

        RecyclerView dessert = page(bg, 4);
        View page = (View) dessert.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.adview).getVisibility());
        page.findViewById(com.android.liuzhuang.library.R.id.rewarde_img).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ad = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals("bg_dessert", ad.intent.getStringExtra("bgkey"));
        shadowOf(a).receiveResult(ad.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, page.findViewById(R.id.adview).getVisibility());
        assertFalse(a.getSharedPreferences("bgadshow", 0).getBoolean("bg_dessert", true));
        View xmas = (View) page(bg, 2).getParent();
        assertEquals(View.VISIBLE, xmas.findViewById(R.id.adview).getVisibility());
    }

    @Test
    public void tappingSelectedFilterOpensStrengthSliderCancelRestoresFull() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        RecyclerView list = find(a.findViewById(R.id.select_list_layout), FilterBarView.class).findViewById(R.id.recycler_view);
        clickItem(list, 13); // S2: black and white
        int full = redQuadrant(a);
        assertTrue(hex(full), Math.abs(Color.red(full) - Color.green(full)) < 10);
        clickItem(list, 13);
        ViewGroup sliders = a.findViewById(R.id.adjust_parent);
        assertEquals(1, sliders.getChildCount());
        SeekBarView bar = find(sliders, SeekBarView.class);
        slide(bar, 0f);
        assertTrue(hex(redQuadrant(a)), near(redQuadrant(a), Color.RED, 10));
        sliders.getChildAt(0).findViewById(R.id.btn_adjust_cancel).performClick();
        settle();
        assertEquals(0, sliders.getChildCount());
        assertEquals(full, redQuadrant(a));
    }
}
