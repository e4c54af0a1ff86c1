/*
 * Exercises the square editor's filter bar and background panel in Robolectric's native graphics
 * mode, so views really draw and captures can be compared pixel by pixel. RealMediaBitmap is
 * installed as a shadow for loading the photo. Every test starts from openWithPhoto() and acts
 * through helpers statically imported from SquareKit. Colours are checked against expected ones
 * within a tolerance. The background checks expect red on the photo's left and green on its right.
 */
package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.widget.FilterBarView;
import mobi.alriro.squarequick.widget.newbgview.BgViewNew;

/** Square editor: the filter bar with its strength slider, and the background panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmap.class)
public class SquareFilterBgTest {

    /**
     * The RecyclerView inside the FilterBarView placed under select_list_layout.
     */
    static RecyclerView filterBar(Activity a) {
        return find(a.findViewById(R.id.select_list_layout), FilterBarView.class).findViewById(R.id.recycler_view);
    }

    @Test
    public void everyFilterEntryRecoloursThePhoto() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        RecyclerView list = filterBar(a);
        // Entry 0 is the unfiltered photo; each of entries 1 to 38 must change the capture, and
        // going back to 0 must match the original exactly, since sameAs compares every pixel.
        assertEquals(39, list.getAdapter().getItemCount());
        Bitmap original = shot(sizeView(a));
        for (int i = 1; i < 39; i++) {
            clickItem(list, i);
            assertFalse("filter " + i, shot(sizeView(a)).sameAs(original));
        }
        clickItem(list, 0);
        assertTrue(shot(sizeView(a)).sameAs(original));
    }

    @Test
    public void tappingSelectedFilterOpensStrengthSliderCancelRestoresFull() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        clickItem(filterBar(a), 13); // S2: black and white
        // The full-strength colour is kept for the cancel check; red and green within 10 of each
        // other marks a grey result.
        int full = px(a, .25f, .33f);
        assertTrue(Math.abs(Color.red(full) - Color.green(full)) < 10);
        // A second tap on the selected entry opens exactly one slider panel in adjust_parent; at
        // strength 0 the photo's red shows through.
        clickItem(filterBar(a), 13);
        ViewGroup sliders = a.findViewById(R.id.adjust_parent);
        assertEquals(1, sliders.getChildCount());
        slideTo(a, 0);
        assertTrue(near(px(a, .25f, .33f), Color.RED, 10));
        sliderButton(a, R.id.btn_adjust_cancel);
        assertEquals(0, sliders.getChildCount());
        // Cancel must drop the panel and bring back the exact full-strength colour, not keep the
        // slider preview.
        assertEquals(full, px(a, .25f, .33f));
    }

    @Test
    public void setPositionMovesTheMarker() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        RecyclerView list = filterBar(a);
        // setPosition only moves the selection marker; settling lets the list rebind before the
        // holders are read.
        find(a.findViewById(R.id.select_list_layout), FilterBarView.class).setPosition(2);
        settle();
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_bg_selected).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_bg_selected).getVisibility());
    }

    /** A bar with the adjust entry at 1: rows reused across it keep neither its look nor an icon. */
    @Test
    public void adjustEntryAndFilterRowsShareNoLooks() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        FilterBarView bar = new FilterBarView(a, TestPhotos.bitmap(200, 200), false, true);
        a.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        RecyclerView list = bar.findViewById(R.id.recycler_view);
        // Scrolling to 0, 38, 19 and back to 0 makes rows be recycled and rebound across
        // positions, so any look left over from an earlier binding would show up in this pass.
        for (int p : new int[]{0, 38, 19, 0}) {
            list.scrollToPosition(p);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
                ImageView icon = h.itemView.findViewById(R.id.list_item_image);
                if (h.getAdapterPosition() == 1) assertTrue("adjust icon at " + p, !(icon.getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) icon.getDrawable()).getBitmap() == null);
                else assertNull("row " + h.getAdapterPosition(), icon.getBackground());
            }
        }
    }

    /** The list of a pager page of the background panel, chosen by its icon. */
    static RecyclerView page(BgViewNew bg, int page) {
        // Clicking icon `page` in list_top must switch the pager; the pager keeps neighbouring
        // pages as children too, so the one shown is the child whose left edge equals the pager's
        // scroll offset.
        clickItem(bg.findViewById(R.id.list_top), page);
        ViewPager pager = bg.findViewById(com.android.liuzhuang.library.R.id.mypager);
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getScrollX()) return v.findViewById(R.id.list_second);
        }
        throw new AssertionError("page " + page + " not shown");
    }

    static BgViewNew openBg(Activity a) {
        // The background panel opens from btn_adjust_bg and is then found inside square_tool_bar.
        click(a, R.id.btn_adjust_bg);
        return find(a.findViewById(R.id.square_tool_bar), BgViewNew.class);
    }

    @Test
    public void homeBackgrounds() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        RecyclerView home = page(openBg(a), 0);
        clickItem(home, 0);
        // The corner at (0, 0) is background, not photo, so it shows the chosen fill directly.
        assertTrue(near(px(a, 0, 0), Color.WHITE, 8));
        clickItem(home, 1);
        assertTrue(near(px(a, 0, 0), Color.BLACK, 8));
        clickItem(home, 2); // blur
        shot(home); // the bar draws its items, the selected one included
        assertTrue(near(px(a, 0, 0), Color.RED, 40));
        // Blur mixes the photo's red and green halves at the top centre.
        assertTrue(redGreenMix(px(a, .5f, 0)));
        clickItem(home, 2); // again: strength 0 shows the copy sharp
        slideTo(a, 0);
        // With strength 0 the copy is sharp, so just left of centre is still pure red; the enter
        // button keeps that strength.
        assertTrue(near(px(a, .47f, 0), Color.RED, 40));
        sliderButton(a, R.id.btn_adjust_enter);

        // Mosaic of the 300 px centre crop: blocks of 8 px put the red/green edge at 152, blocks
        // of 16 (strength 53) at 144; the column at crop x 148 tells them apart.
        clickItem(home, 3);
        shot(home);
        assertTrue(near(px(a, 148 / 300f, 0), Color.RED, 40));
        clickItem(home, 3); // again: strength
        slideTo(a, 53);
        assertTrue(near(px(a, 148 / 300f, 0), Color.GREEN, 40));
        sliderButton(a, R.id.btn_adjust_cancel);
        // Cancel goes back to 8 px blocks, so the column at crop x 148 is red again.
        assertTrue(near(px(a, 148 / 300f, 0), Color.RED, 40));

        Bitmap before = shot(sizeView(a));
        clickItem(home, 4); // double blur
        // Double blur must differ from the mosaic state captured just before it, and still mix
        // colours at the centre.
        assertFalse(shot(sizeView(a)).sameAs(before));
        assertTrue(redGreenMix(px(a, .5f, 0)));

        clickItem(home, 5); // gradient from the photo's corners: red to yellow
        assertTrue(near(px(a, 0, 0), Color.RED, 40));
        assertTrue(near(px(a, .99f, .99f), Color.YELLOW, 40));

        clickItem(home, 6); // a photo from the system picker, shown whole and sharp
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(TemplateSquareActivity.SIZE_PICK_IMAGE, pick.requestCode);
        // The result returns a 200 x 200 file as the picked image; after settling, the edge stays
        // sharp either side of centre, red at .48 and green at .52.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .setData(TestPhotos.file(RuntimeEnvironment.getApplication(), "bg.jpg", 200, 200)));
        settle();
        shot(home);
        assertTrue(near(px(a, .48f, 0), Color.RED, 40));
        assertTrue(near(px(a, .52f, 0), Color.GREEN, 40));
    }

    @Test
    public void cropKeepsTheChosenBackground() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        BgViewNew bg = openBg(a);
        clickItem(page(bg, 0), 2); // blur, then a colour swatch
        clickItem(page(bg, 1), 0);
        // The swatch colour picked after the blur is recorded; the panel is then closed with back
        // so the crop button can be reached.
        int swatch = px(a, 0, 0);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        settle();
        click(a, R.id.btn_right_adjust_crop);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TemplateSquareActivity.CROP_RESULT, crop.requestCode);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
        // After a crop result the corner must still show that swatch, so cropping must not rebuild
        // the background from the earlier blur or a default.
        assertEquals(swatch, px(a, 0, 0));
    }

    @Test
    public void mirroredMosaicBackgroundIsExportedAsShown() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        RecyclerView home = page(openBg(a), 0);
        clickItem(home, 3); // mosaic
        // Mirroring before changing the strength means the new strength must pixelate the mirrored
        // crop, whose right half now sits on the left.
        sizeView(a).setMirrorBg();
        clickItem(home, 3); // again: strength, whose next value pixelates the mirrored crop
        slideTo(a, 28);
        sliderButton(a, R.id.btn_adjust_enter);
        assertTrue(near(px(a, .01f, 0), Color.GREEN, 40)); // the crop's right half, now left
        Bitmap r = export(a);
        // The exported image must show the same green at (5, 5), so export uses the mirrored,
        // pixelated background; the message prints the pixel in hex.
        assertTrue(Integer.toHexString(r.getPixel(5, 5)), near(r.getPixel(5, 5), Color.GREEN, 40));
    }

    @Test
    public void categoryBackgroundsAndRewardedUnlock() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        BgViewNew bg = openBg(a);
        clickItem(page(bg, 1), 0); // the first swatch (white and black sit on the home page)
        Bitmap swatch = BitmapUtil.getImageFromAssetsFile(a.getResources(), "newbackgroud/color/03.jpg");
        // The first colour page entry must match a pixel of the color/03.jpg asset within 12; the
        // halloween check allows 40 because the tile is drawn scaled.
        assertTrue(near(px(a, 0, 0), swatch.getPixel(5, 5), 12));
        clickItem(page(bg, 7), 0); // halloween, tiled
        Bitmap tile = BitmapUtil.getImageFromAssetsFile(a.getResources(), "newbackgroud/halloween/01.jpg");
        assertTrue(near(px(a, 0, 0), tile.getPixel(5, 5), 40));

        View dessert = (View) page(bg, 4).getParent();
        // The dessert page starts locked with its adview shown; tapping the reward image must
        // start RewardedActivity for a result with bgkey "bg_dessert".
        assertEquals(View.VISIBLE, dessert.findViewById(R.id.adview).getVisibility());
        dessert.findViewById(com.android.liuzhuang.library.R.id.rewarde_img).performClick();
        IntentForResult ad = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals("bg_dessert", ad.intent.getStringExtra("bgkey"));
        // A RESULT_OK hides the dessert lock and stores false under bg_dessert in the "bgadshow"
        // preferences, while page 2 stays locked, so each unlock applies only to its own key.
        shadowOf(a).receiveResult(ad.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, dessert.findViewById(R.id.adview).getVisibility());
        assertFalse(a.getSharedPreferences("bgadshow", 0).getBoolean("bg_dessert", true));
        View xmas = (View) page(bg, 2).getParent();
        assertEquals(View.VISIBLE, xmas.findViewById(R.id.adview).getVisibility());
    }
}
