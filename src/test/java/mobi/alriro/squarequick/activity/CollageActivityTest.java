/*
 * Runs CollageActivity as the photo picker starts it, with n quadrant photos passed in "uris" and
 * "image_Number". The tests check layouts, frame ratios, spacing, backgrounds, locked themes,
 * filters, stickers, per-cell edits, the shared export and back handling. Each result is read from
 * pixels of the CollageOperationView drawn into a bitmap. The @Before method sends all AsyncTask
 * work into the decoding queue, and until runs that queue one task at a time between 20 ms looper
 * steps, so photos decode only while a test is waiting for them. Cell positions come from
 * ImageLayout rects shifted by the parent grid's offset, and quadrants reduces a cell to four
 * letters, such as "RGBY", by the nearest quadrant colour.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.view.CollageOperationView;
import mobi.alriro.squarequick.widget.newbgview.BgImageManagernew;
import mobi.alriro.squarequick.widget.newbgview.BgResType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Issue 13: every job of the collage editor, run on CollageActivity as the photo picker starts it,
 * through its real views; what the user sees is read from the drawn screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * These are indices into TestPhotos.QUADRANTS, matching what nearest returns; green, index 1,
     * is never needed by name.
     */
    private static final int RED = 0, BLUE = 2, YELLOW = 3;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the AsyncTask bodies kept back by the executor override until open, until or
     * pickLayout drains them.
     */
    private final ArrayDeque<Runnable> decoding = new ArrayDeque<>();
    private ActivityController<CollageActivity> controller;
    private CollageActivity activity;
    private CollageOperationView collage;
    /**
     * The Uris of the photos given to the current editor, in order; cell i is checked against
     * entry i.
     */
    private final List<String> uris = new ArrayList<>();

    @Before
    public void decodeAfterTheFirstFrames() {
        // On a device, photos take longer to decode than the screen takes to lay itself out. Here
        // the clock stands still, so the photo work (AsyncTask) waits until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(decoding::add);
    }

    /** Opens the collage editor as the picker's multiple pick does, with n quadrant photos. */
    private void open(int n) throws Exception {
        // The list is cleared so that, when a test reopens the editor in a loop, each editor is
        // compared only with its own photos.
        uris.clear();
        for (int i = 0; i < n; i++) {
            // Each photo is 400 x 300, landscape, and named photo0.jpg, photo1.jpg and so on; the
            // files are rewritten on every open.
            uris.add(TestPhotos.file(context, "photo" + i + ".jpg", 400, 300).toString());
        }
        Intent intent = new Intent(context, CollageActivity.class);
        intent.putStringArrayListExtra("uris", new ArrayList<>(uris));
        intent.putExtra("image_Number", n);
        controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        activity = controller.get();
        collage = activity.findViewById(R.id.collageview);
        // The editor must first show collage_view, and then every queued decode must have run;
        // until fails the test if either takes more than 300 rounds.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        until(() -> activity.findViewById(R.id.collage_view).getVisibility() == View.VISIBLE);
        until(decoding::isEmpty);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Runs the waiting photo work, worker threads and the main looper until cond holds. */
    private void until(BooleanSupplier cond) throws InterruptedException {
        // The loop runs at most 300 rounds. Each round runs one queued task if there is one, or
        // else sleeps 10 ms so worker threads can move on, and then advances the looper by 20 ms.
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Runnable work = decoding.poll();
            if (work != null) {
                work.run();
            } else {
                Thread.sleep(10);
            }
            idle();
        }
        // Failure is decided only here, after the loop, so a condition that turns true in the last
        // round still passes.
        assertTrue("timed out", cond.getAsBoolean());
        // One more looper step runs any main-thread work that the last task posted.
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Unlike the brush bar, the click goes to the item view itself.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private List<ImageLayout> cells() {
        return collage.getPuzzle().getImageLayouts();
    }

    private static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Which quadrant colour (RED, GREEN, BLUE, YELLOW) the pixel is closest to. */
    private static int nearest(int px) {
        // Only a strictly smaller distance replaces best, so a tie goes to the lower index: red
        // before green, and so on.
        int best = 0;
        for (int q = 1; q < 4; q++) {
            if (distance(px, TestPhotos.QUADRANTS[q]) < distance(px, TestPhotos.QUADRANTS[best])) best = q;
        }
        return best;
    }

    private static int distance(int a, int b) {
        // The distance sums the absolute RGB differences and ignores alpha. For example, pure red
        // against yellow gives 0 + 255 + 0 = 255.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** The screen's pixel at (fx, fy) of a cell, in fractions of the cell. */
    private static int at(Bitmap screen, ImageLayout cell, float fx, float fy) {
        RectF r = new RectF();
        cell.getShowLocationRect(r);
        View grid = (View) cell.getParent();
        // The show rect is relative to the grid, so adding the grid's left and top gives
        // coordinates in the drawn collage. The int cast truncates.
        return screen.getPixel((int) (grid.getLeft() + r.left + r.width() * fx), (int) (grid.getTop() + r.top + r.height() * fy));
    }

    /** The colours shown at the four quarter points of a cell, as the screen draws it. */
    private static String quadrants(Bitmap screen, ImageLayout cell) {
        StringBuilder s = new StringBuilder();
        for (int q = 0; q < 4; q++) {
            // q = 0 to 3 reads top-left, top-right, bottom-left, then bottom-right, so a photo
            // shown unchanged reads "RGBY".
            s.append("RGBY".charAt(nearest(at(screen, cell, q % 2 == 0 ? .25f : .75f, q < 2 ? .25f : .75f))));
        }
        return s.toString();
    }

    private static boolean grey(int px) {
        // Only red against green and green against blue are compared, so red and blue may differ
        // by up to 14 and still count as grey.
        return Math.abs(Color.red(px) - Color.green(px)) < 8 && Math.abs(Color.green(px) - Color.blue(px)) < 8;
    }

    private void tapCell(ImageLayout cell) {
        RectF r = new RectF();
        // The tap uses the layout rect rather than the show rect, and it is sent straight to the
        // grid in grid coordinates, so no window offset is needed.
        cell.getLocationRect(r);
        View grid = (View) cell.getParent();
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // The up comes 40 ms of event time after the down, which makes the touch a short tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        idle();
    }

    @Test
    public void opensTheFirstLayoutForOneToNinePhotosOnTheBlurredFirstPhoto() throws Exception {
        // The expected number of layouts in the bar for 1 to 9 photos, read at index n - 1.
        int[] layouts = {8, 13, 6, 8, 10, 10, 6, 6, 6};
        for (int n = 1; n <= 9; n++) {
            open(n);
            assertEquals(n, cells().size());
            RecyclerView bar = activity.findViewById(R.id.bg_list_view);
            assertEquals(layouts[n - 1], bar.getAdapter().getItemCount());
            // Right after opening, the first layout is marked as selected.
            assertEquals(View.VISIBLE, bar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_bg_selected).getVisibility());
            Bitmap screen = draw(collage);
            for (int i = 0; i < n; i++) {
                ImageLayout cell = cells().get(i);
                assertEquals(uris.get(i), cell.getOriImageUri().toString());
                assertEquals("photo " + i + " of " + n, "RGBY", quadrants(screen, cell));
            }
            // Behind the cells, round the border: the first photo blurred, red fading into blue
            // down its left edge.
            int corner = screen.getPixel(0, 0), edge = screen.getPixel(0, screen.getHeight() / 2);
            // The corner is the blurred first photo's top-left, which is red. Halfway down the
            // left edge the blur mixes red and blue, each channel above 0x60.
            assertEquals(RED, nearest(corner));
            assertTrue(Integer.toHexString(edge), Color.red(edge) > 0x60 && Color.blue(edge) > 0x60);
            // The editor is destroyed so the next round builds a fresh activity with a different
            // photo count.
            controller.destroy();
        }
    }

    private void pickLayout(RecyclerView bar, int i) throws InterruptedException {
        clickItem(bar, i);
        // The new cells load their photos after the 200 ms the view waits to lay them out.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The wait ends only when the queue is empty and the last cell has a bitmap, because the
        // cells load in order.
        until(() -> decoding.isEmpty() && cells().get(cells().size() - 1).getmBitmap() != null);
    }

    /** Taps the spacing slider at its far end. */
    private void slideSpacingToTheEnd() {
        View slider = activity.findViewById(R.id.myseekbar);
        long t = SystemClock.uptimeMillis();
        // The down and the up land at x equal to the slider's width, 10 px from its top, which
        // sets the largest spacing.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth(), 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), 10, 0));
        idle();
    }

    @Test
    public void eachLayoutOfTheGroupAndTheSpacingSliderOnTheSelectedOne() throws Exception {
        open(4);
        RecyclerView bar = activity.findViewById(R.id.bg_list_view);
        List<String> seen = new ArrayList<>();
        // Index 0 is already selected after open, so the loop picks the other seven, and each must
        // give cell rects unlike those of every layout picked before it.
        for (int i = 1; i < 8; i++) {
            pickLayout(bar, i);
            StringBuilder rects = new StringBuilder();
            Bitmap screen = draw(collage);
            for (ImageLayout cell : cells()) {
                RectF r = new RectF();
                cell.getLocationRect(r);
                rects.append(r.toShortString());
                assertEquals("layout " + i, "RGBY", quadrants(screen, cell));
            }
            assertFalse("layout " + i + " " + rects, seen.contains(rects.toString()));
            seen.add(rects.toString());
        }

        // The selected layout tapped again opens the spacing slider, named after the layout.
        clickItem(bar, 7);
        assertNull(activity.findViewById(R.id.bg_list_view));
        assertEquals("L8", ((TextView) activity.findViewById(R.id.centertv)).getText().toString());
        RectF before = new RectF(), after = new RectF();
        cells().get(0).getShowLocationRect(before);
        slideSpacingToTheEnd();
        cells().get(0).getShowLocationRect(after);
        // At the largest spacing the first cell must become more than 15 px narrower and move more
        // than 5 px to the right.
        assertTrue(before + " " + after, after.width() < before.width() - 15 && after.left > before.left + 5);

        // OK keeps the spacing and brings the layouts back; the next layout keeps it too.
        click(R.id.btn_adjust_enter);
        pickLayout((RecyclerView) activity.findViewById(R.id.bg_list_view), 2);
        RectF next = new RectF();
        cells().get(0).getShowLocationRect(next);
        // Within 0.5 px, the new layout's first cell starts where the spaced cell did, which shows
        // the spacing was carried over.
        assertEquals(after.left, next.left, 0.5f);
    }

    @Test
    public void eachRatioResizesTheFrame() throws Exception {
        open(2);
        click(R.id.btn_collage_scale);
        RecyclerView ratios = activity.findViewById(R.id.scale_recycler_view);
        // The width-to-height ratios expected for the ratio list, in order; the bar must hold
        // exactly this many items.
        float[] shapes = {1f, 4f / 5, 2f / 3, 851f / 315, 2f, 16f / 9};
        assertEquals(shapes.length, ratios.getAdapter().getItemCount());
        for (int i = 0; i < shapes.length; i++) {
            clickItem(ratios, i);
            idle();
            View grid = (View) cells().get(0).getParent();
            assertEquals("ratio " + i, shapes[i], collage.getWidth() / (float) collage.getHeight(), 0.02f);
            // Whatever the ratio, the frame's longer side is 230 px.
            assertEquals("ratio " + i, Math.max(collage.getWidth(), collage.getHeight()), 230);
            // The cells stretch with the frame, keeping the same spacing round them.
            assertEquals("ratio " + i, collage.getWidth() - grid.getWidth(), collage.getHeight() - grid.getHeight(), 1);
            assertTrue("ratio " + i, grid.getWidth() < collage.getWidth());
            assertEquals("ratio " + i, (collage.getWidth() - grid.getWidth()) / 2f, grid.getLeft(), 1);
            assertEquals("RGBY", quadrants(draw(collage), cells().get(1)));
        }
        click(R.id.btn_confirm);
        assertNotNull(activity.findViewById(R.id.btn_collage_scale));
    }

    /** The page the background panel shows after a tap on its icon. */
    private View bgPage(int index) {
        clickItem((RecyclerView) activity.findViewById(R.id.list_top), index);
        ViewPager pager = activity.findViewById(R.id.mypager);
        // The pager must have moved to the tapped page.
        assertEquals(index, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps neighbouring pages as children too, so the page on show is the one
            // whose left edge equals the pager's scroll.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("page " + index + " not shown");
    }

    /** The background colour at the collage's top-left and bottom-right corners. */
    private int[] corners() {
        Bitmap screen = draw(collage);
        // The top-left and bottom-right pixels; over the blurred first photo they are red and
        // yellow.
        return new int[]{screen.getPixel(0, 0), screen.getPixel(screen.getWidth() - 1, screen.getHeight() - 1)};
    }

    private static boolean near(int a, int b) {
        // Colours are near when their RGB distance sums to less than 12.
        return distance(a, b) < 12;
    }

    /** How many pixels of two same-sized pictures are not near in colour. */
    private static int differing(Bitmap a, Bitmap b) {
        int n = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (!near(a.getPixel(x, y), b.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    private boolean blurredPhotoBehind() {
        int[] c = corners();
        // Only the blurred photo puts red in the top-left corner and yellow in the bottom-right,
        // so this pair identifies it.
        return nearest(c[0]) == RED && nearest(c[1]) == YELLOW;
    }

    @Test
    public void backgroundFromPhotosColoursPatternsAndThemes() throws Exception {
        open(2);
        click(R.id.btn_collage_background);
        assertEquals("Background", ((TextView) activity.findViewById(R.id.app_logo_txt)).getText().toString());
        RecyclerView photos = bgPage(0).findViewById(R.id.list_second);
        // "Photo" and a blurred thumbnail of each of the collage's photos.
        until(() -> photos.getAdapter().getItemCount() == 3);

        for (int page : new int[]{1, 15, 7}) { // colour, pattern (triangle), theme (halloween)
            // On each page, item 1 must replace the blurred photo with one even colour, so both
            // corners match.
            clickItem((RecyclerView) bgPage(page).findViewById(R.id.list_second), 1);
            int[] c = corners();
            assertFalse("page " + page, blurredPhotoBehind());
            assertTrue("page " + page, near(c[0], c[1]));
        }

        // Item 2 of the photo page brings a blurred photo back behind the cells.
        clickItem((RecyclerView) bgPage(0).findViewById(R.id.list_second), 2);
        until(() -> decoding.isEmpty() && blurredPhotoBehind());
        // The bar is drawn only so that its items, the selected one included, run their drawing
        // code; nothing is asserted on it.
        draw(photos); // the bar draws its items, the selected one included

        clickItem((RecyclerView) bgPage(1).findViewById(R.id.list_second), 0);
        assertFalse(blurredPhotoBehind());
        clickItem((RecyclerView) bgPage(0).findViewById(R.id.list_second), 0);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Item 0 of the photo page asks the system picker for any image, with request code 22.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(22, pick.requestCode);
        // A cancelled pick changes nothing; a picked photo becomes the blurred background.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        // After a cancelled pick the queue is still empty, so no decode was started.
        assertTrue(decoding.isEmpty());
        Uri picked = TestPhotos.file(context, "picked.jpg", 300, 300);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        until(() -> decoding.isEmpty() && blurredPhotoBehind());
        draw(photos);

        // OK closes the panel and gives the edit bar back.
        click(R.id.finish_bglist);
        // The looper advances 400 ms before the test checks that the panel is gone.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(activity.findViewById(R.id.mypager));
        assertNotNull(activity.findViewById(R.id.btn_collage_background));
    }

    @Test
    public void aBackgroundOtherThanBlurGivenToTheViewShowsBehindTheCells() throws Exception {
        open(2);
        BgImageRes colour = (BgImageRes) BgImageManagernew.getInstance(activity, false).getRes(0, BgResType.COLOR);
        collage.setBackground(colour);
        idle();
        int[] c = corners();
        // The colour resource's own bitmap, read at (5, 5), sets the colour expected in the
        // top-left corner, and the bottom-right must match it.
        assertTrue(Integer.toHexString(c[0]), near(colour.getLocalImageBitmap().getPixel(5, 5), c[0]));
        assertTrue(near(c[0], c[1]));
    }

    @Test
    public void dessertAndXmasStayLockedUntilTheRewardedAd() throws Exception {
        open(2);
        click(R.id.btn_collage_background);
        // Pages 2 and 4 both start a lock; the test expects the key "bg_dessert" and request code
        // 68 on both.
        for (int page : new int[]{2, 4}) { // xmas, dessert
            View item = bgPage(page);
            View lock = item.findViewById(R.id.adview);
            assertEquals("page " + page, View.VISIBLE, lock.getVisibility());
            item.findViewById(R.id.rewarde_img).performClick();
            IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(RewardedActivity.class.getName(), ad.intent.getComponent().getClassName());
            assertEquals("bg_dessert", ad.intent.getStringExtra("bgkey"));
            assertEquals(68, ad.requestCode);
            // No reward, no unlock.
            shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
            idle();
            // A cancelled ad leaves the lock showing, and only RESULT_OK hides it.
            assertEquals("page " + page, View.VISIBLE, lock.getVisibility());
            shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, null);
            idle();
            assertEquals("page " + page, View.GONE, lock.getVisibility());
            // Once unlocked, the page's first item can be applied and replaces the blurred photo.
            clickItem((RecyclerView) item.findViewById(R.id.list_second), 0);
            assertFalse(blurredPhotoBehind());
        }
        // The unlocks are kept.
        assertFalse(context.getSharedPreferences("bgadshow", Context.MODE_PRIVATE).getBoolean("bg_xmas", true));
        assertFalse(context.getSharedPreferences("bgadshow", Context.MODE_PRIVATE).getBoolean("bg_dessert", true));
    }

    @Test
    public void aFilterIsAppliedToEveryCell() throws Exception {
        open(3);
        click(R.id.btn_collage_filter);
        List<Bitmap> before = new ArrayList<>();
        for (ImageLayout cell : cells()) before.add(cell.getmBitmap());
        // Item 13 of the filter list is the black-and-white filter.
        clickItem((RecyclerView) activity.findViewById(R.id.recycler_view), 13); // S2, black and white
        until(() -> {
            // Each cell must hold a new bitmap object, compared by reference with the one kept
            // before, and every queued task must have run.
            for (int i = 0; i < before.size(); i++) if (cells().get(i).getmBitmap() == before.get(i)) return false;
            return decoding.isEmpty();
        });
        Bitmap screen = draw(collage);
        for (ImageLayout cell : cells()) {
            int red = at(screen, cell, .25f, .25f), yellow = at(screen, cell, .75f, .75f);
            assertTrue(Integer.toHexString(red), grey(red));
            // After the filter both samples are grey, and the yellow quadrant stays lighter than
            // the red one.
            assertTrue(Integer.toHexString(yellow), grey(yellow) && Color.red(yellow) > Color.red(red));
        }
    }

    @Test
    public void stickersFromThePickerLandOnTheCollage() throws Exception {
        open(2);
        Bitmap before = draw(collage);
        click(R.id.btn_collage_sticker);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerForNew.class.getName(), started.getComponent().getClassName());
        // The collage is paused and stopped while the picker runs, as it would be on a device.
        controller.pause().stop();

        ActivityController<StickerForNew> picker = Robolectric.buildActivity(StickerForNew.class, started).setup();
        GridView grid = picker.get().findViewById(R.id.sticker_content);
        // The first sticker in the grid is picked; confirming must close the picker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.get().findViewById(R.id.btn_selected).performClick();
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();

        // Restarting the editor delivers the picked sticker, and exactly one is added.
        controller.restart();
        idle();
        assertEquals(1, collage.getStickerCount());
        // The sticker is drawn over the photos, away from the corners.
        Bitmap after = draw(collage);
        int changed = differing(before, after);
        // More than 2000 pixels must change, while the top-right corner, 5 px in, stays the same
        // colour, so the sticker sits away from the corners.
        assertTrue("changed " + changed, changed > 2000);
        assertTrue(near(before.getPixel(collage.getWidth() - 5, 5), after.getPixel(collage.getWidth() - 5, 5)));
        // Back again later, nothing is added twice.
        controller.pause().stop().restart();
        assertEquals(1, collage.getStickerCount());
    }

    @Test
    public void aTappedCellIsMirroredFlippedRotatedAndReplaced() throws Exception {
        open(2);
        ImageLayout cell = cells().get(1);
        tapCell(cell);
        // Once a cell is selected, the main edit bar, with btn_collage_model, is replaced.
        assertNull(activity.findViewById(R.id.btn_collage_model));
        click(R.id.btn_collage_mirror);
        // Mirror swaps left and right, so R G over B Y becomes G R over Y B, "GRYB". A second
        // press returns the cell before the next edit.
        assertEquals("GRYB", quadrants(draw(collage), cell));
        click(R.id.btn_collage_mirror);
        click(R.id.btn_collage_flip);
        // Flip swaps top and bottom: "BYRG".
        assertEquals("BYRG", quadrants(draw(collage), cell));
        click(R.id.btn_collage_flip);
        click(R.id.btn_collage_rotate);
        // Rotate turns the cell a quarter turn clockwise: blue moves to the top-left, red to the
        // top-right, yellow to the bottom-left and green to the bottom-right.
        assertEquals("BRYG", quadrants(draw(collage), cell));
        // The other cell is left as it was.
        assertEquals("RGBY", quadrants(draw(collage), cells().get(0)));

        click(R.id.btn_collage_change);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Change opens GalleryActivity with start_activity_key 3, and its result comes back under
        // request code 3.
        assertEquals(3, pick.intent.getIntExtra("start_activity_key", 0));
        assertEquals(3, pick.requestCode);
        Uri replacement = TestPhotos.file(context, "replacement.jpg", 300, 600);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", replacement.toString()));
        until(() -> replacement.equals(cell.getOriImageUri()));
        // The 300 x 600 replacement keeps its own 1:2 shape in the cell's bitmap, which reads 0.5
        // within 0.01.
        assertEquals(0.5f, cell.getmBitmap().getWidth() / (float) cell.getmBitmap().getHeight(), 0.01f);
        assertEquals("RGBY", quadrants(draw(collage), cell));

        // Tapped again, the cell lets go and the edit bar comes back.
        tapCell(cell);
        // Tapping the cell again deselects it; 300 ms later the edit bar is back.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(activity.findViewById(R.id.btn_collage_model));
        assertNull(collage.getSelectedLayout());
    }

    @Test
    public void shareWritesTheResultAtTheFramesRatioAndOpensShare() throws Exception {
        open(2);
        click(R.id.btn_collage_scale);
        // Item 4 of the ratio list is 2:1, so the export is expected at full width and half
        // height.
        clickItem((RecyclerView) activity.findViewById(R.id.scale_recycler_view), 4); // 2:1
        click(R.id.btn_confirm);
        click(R.id.btn_share);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("collage", share.getStringExtra("Activity"));
        Bitmap result = BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg");
        assertEquals(SysConfig.EXPORT_SIZE, result.getWidth());
        assertEquals(SysConfig.EXPORT_SIZE / 2, result.getHeight());
        // The top photo's red corner, the bottom photo's blue and yellow ones.
        int w = result.getWidth(), h = result.getHeight();
        // The samples lie 1/12 of the height from the top and from the bottom: the top photo's red
        // corner, and the bottom photo's blue and yellow ones.
        assertEquals(RED, nearest(result.getPixel(w / 4, h / 12)));
        assertEquals(YELLOW, nearest(result.getPixel(w * 3 / 4, h * 11 / 12)));
        assertEquals(BLUE, nearest(result.getPixel(w / 4, h * 11 / 12)));
    }

    @Test
    public void theExportShowsTheGridAsTheScreenDoesAfterTheSpacingIsChanged() throws Exception {
        open(2);
        // Tapping layout 0, which is already selected, opens the spacing slider, as in the layout
        // test.
        clickItem((RecyclerView) activity.findViewById(R.id.bg_list_view), 0);
        slideSpacingToTheEnd();
        click(R.id.btn_adjust_enter);
        Bitmap screen = draw(collage);
        click(R.id.btn_share);
        // Brought to the screen's size, the exported picture shows what the screen shows, but for
        // the JPEG's blur along the edges.
        Bitmap export = Bitmap.createScaledBitmap(BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg"),
                screen.getWidth(), screen.getHeight(), true);
        int off = differing(screen, export);
        // The scaled export may differ from the screen in fewer than one pixel in 20.
        assertTrue("off " + off, off < screen.getWidth() * screen.getHeight() / 20);
    }

    @Test
    public void backClosesTheBackgroundPanelThenAsksBeforeLeaving() throws Exception {
        open(1);
        click(R.id.btn_collage_background);
        // The first back only closes the background panel: no exit dialog appears.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(activity.findViewById(R.id.mypager));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The second back shows the exit dialog with dialog_message as its title. Cancel closes it
        // and leaves the editor open.
        assertEquals(context.getString(R.string.dialog_message),
                ((TextView) dialog.findViewById(R.id.txt_exit_title)).getText().toString());
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // btn_back shows the same dialog, and its OK button ends the activity with result code 3.
        click(R.id.btn_back);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
