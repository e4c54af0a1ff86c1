/*
 * Runs the frame editor end to end under Robolectric with native graphics and checks rendered
 * pixels, not internal state. Each test writes a 600x400 quadrant photo and starts PIPActivity
 * through open(), which waits until the photo view holds a drawable; then it drives clicks,
 * touches and key presses. After each step that may hand work to other threads, settle() idles the
 * main looper until the editor's progress dialog is gone, so the next draw() sees finished output.
 * Colours are compared per channel within a tolerance, since decoding, scaling, blurring and JPEG
 * export move values by a few units. Expected colours come from the photo's quadrants, the
 * template assets or the filters applied to sampled pixels.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.io.InputStream;
import java.time.Duration;

import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.resource.manager.PipFilterArtManager;
import mobi.alriro.squarequick.resource.res.PipGPUFilterRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate.TemplateType;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplateStrategy;
import mobi.alriro.squarequick.widget.AdjustBarLayoutFor200;
import mobi.alriro.squarequick.widget.PipTouchView;
import mobi.alriro.squarequick.widget.PipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The frame (picture-in-picture) editor, run as a user runs it on a 600x400 quadrant photo (red,
 * green / blue, yellow): open, pan and zoom, templates, filters and strength, stickers, share, back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPActivityTest {
    /**
     * Set by open(); each test that calls it gets a fresh controller and fresh views.
     */
    private ActivityController<PIPActivity> controller;
    private PIPActivity pip;
    private PipView pipView;
    private PipTouchView photo;

    @Test
    public void pickerSinglePickOpensThePhotoInTheFrameOverItsBlurredCopy() throws Exception {
        // The gallery is started directly, with start key 3 and the ispip flag given by key
        // string.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("start_activity_key", 3).putExtra("ispip", true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        gallery.findViewById(R.id.btn_gallery_photo).performClick();
        // The photo button hands off to the system picker for a result.
        Intent system = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, system.getAction());
        // Answers with the test photo; the gallery must forward it to the frame editor and finish
        // itself.
        shadowOf(gallery).receiveResult(system, Activity.RESULT_OK, new Intent().setData(photoUri()));
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PIPActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(gallery.isFinishing());

        // Reuses the exact intent the gallery started, so the editor opens as it would in the app.
        open(started);
        Bitmap shot = draw(pipView);
        RectF r = photoRect();
        // The bitmap rect is relative to the photo view, so getLeft and getTop shift it into stage
        // coordinates; if the photo view sat at left 100 and the rect's centreX were 150, the seam
        // would be 250 and samples are taken at 247 and 253.
        int seam = photo.getLeft() + Math.round(r.centerX());
        int top = photo.getTop() + (int) (r.top + r.height() / 4);
        // The photo is fitted into the window: its quadrants are sharp.
        assertColor(Color.RED, shot.getPixel(seam - 3, top));
        assertColor(Color.GREEN, shot.getPixel(seam + 3, top));
        // Above the photo, inside the window, its blurred copy shows: red and green run together.
        int above = photo.getTop() + 2;
        assertTrue(above < photo.getTop() + r.top);
        int blend = shot.getPixel(seam, above);
        // At the seam the blur mixes the two quadrants, so both red and green must exceed 40; a
        // sharp copy would give one pure colour.
        assertTrue(Integer.toHexString(blend), Color.red(blend) > 40 && Color.green(blend) > 40);
        // The frame (template/01) covers the border.
        assertEquals(asset("template/01/frame.png").getPixel(0, 0), shot.getPixel(1, 1));
    }

    @Test
    public void sharedImageOpensAndAShareWithoutImageWarns() throws Exception {
        open(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, photoUri()));
        // The photo view is drawn alone, so rect coordinates index it with no offset.
        Bitmap shot = draw(photo);
        RectF r = photoRect();
        // The lower-left quarter of the photo is its blue quadrant.
        assertColor(Color.BLUE, shot.getPixel((int) (r.left + r.width() / 4), (int) (r.bottom - r.height() / 4)));

        // The same share action with no stream must toast the library's no-image warning and
        // finish.
        PIPActivity empty = Robolectric.buildActivity(PIPActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg")).setup().get();
        assertEquals(empty.getString(mobi.alriro.lib.rate.R.string.warning_no_image),
                ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void photoPansAndZoomsInsideTheFrameWindow() throws Exception {
        open(uriIntent());
        RectF before = photoRect();
        Bitmap frameBefore = draw(pipView);
        // The photo's centre in stage coordinates, since events go to the stage view.
        float y = before.centerY() + photo.getTop();
        float x = before.centerX() + photo.getLeft();
        // One finger drags the photo 30 px to the right.
        long t = SystemClock.uptimeMillis();
        // Down, then six moves of 5 px each 16 ms apart, then up at +30: a 30 px drag.
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            touch(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + 5 * i, y, 0));
        }
        touch(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 30, y, 0));
        RectF panned = photoRect();
        // x may differ by 2 px for rounding; y must stay within 0.5 px because the drag is purely
        // horizontal.
        assertEquals(before.left + 30, panned.left, 2f);
        assertEquals(before.top, panned.top, 0.5f);
        Bitmap shot = draw(pipView);
        // The photo moved inside the window; the frame border did not.
        assertColor(Color.RED, shot.getPixel(Math.round(panned.centerX()) + photo.getLeft() - 3, (int) y - 10));
        assertEquals(frameBefore.getPixel(1, 1), shot.getPixel(1, 1));

        // Two fingers spread apart zoom in around their middle.
        t = SystemClock.uptimeMillis();
        // First finger down at x (spread 0); the second joins 40 px either side, with pointer
        // index 1 encoded in the action bits.
        touch(pinch(t, MotionEvent.ACTION_DOWN, x, y, 0));
        touch(pinch(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 40));
        // Twelve moves widen the spread by 10 each, from 40 to 160, so the fingers go from 80 px
        // to 320 px apart.
        for (int i = 1; i <= 12; i++) {
            touch(pinch(t + 10 + 16 * i, MotionEvent.ACTION_MOVE, x, y, 40 + 10 * i));
        }
        touch(pinch(t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 160));
        // A fourfold finger span must give more than 1.5x scale, and the rect grows by the same
        // factor relative to the panned one.
        assertTrue("zoomed: " + photo.getScale(), photo.getScale() > 1.5f);
        assertTrue(photoRect().width() > panned.width() * 1.5f);
    }

    @Test
    public void eachTemplateSetsItsFrameWindowMaskAndFilter() throws Exception {
        open(uriIntent());
        // types and frames run parallel to the bar's eleven entries in order; frames names each
        // template's asset folder.
        TemplateType[] types = {TemplateType.NOFRAME, TemplateType.INSFRAME, TemplateType.LIKEINS,
                TemplateType.PHONEFRAME, TemplateType.SELFIEFRAME, TemplateType.HEARTFRAME,
                TemplateType.POLAROID, TemplateType.HANDSDOWN, TemplateType.HANDSUP,
                TemplateType.LEFTHANDSUP, TemplateType.FRAME};
        String[] frames = {"01", "17", "21", "18", "19", "20", "15", "08", "02", "13", "04"};
        RecyclerView bar = pip.findViewById(R.id.template_list_view_bar_pip).findViewById(R.id.bg_list_view);
        assertEquals(11, bar.getAdapter().getItemCount());
        for (int n = 0; n < 11; n++) {
            // Scrolling binds the holder first; findViewHolderForAdapterPosition returns null for
            // a position not laid out.
            bar.scrollToPosition(n);
            settle();
            bar.findViewHolderForAdapterPosition(n).itemView.performClick();
            // Template changes may run off the main thread, so the test settles before reading the
            // stage.
            settle();
            TemplateType type = types[n];
            assertEquals(type, pipView.getTemplateType());
            // The photo's window is the template's rectangle in the square stage.
            int size = pipView.getWidth();
            PIPTemplateStrategy s = PIPTemplateStrategy.createWithTemplate(type);
            assertEquals((int) s.templateSizeToLeft(size), photo.getLeft());
            assertEquals((int) s.templateSizeToTop(size), photo.getTop());
            assertEquals((int) s.templateSizeToWidth(size), photo.getWidth());
            assertEquals(asset("template/" + frames[n] + "/frame.png").getPixel(0, 0), draw(pipView).getPixel(1, 1));

            Bitmap layer = draw(photo);
            RectF r = photoRect();
            // Hands up, hands down and heart cut the photo to their mask: its corner is cut away.
            boolean masked = type == TemplateType.HANDSUP || type == TemplateType.HANDSDOWN
                    || type == TemplateType.HEARTFRAME;
            // A pixel one in from the rect's top-left corner must be transparent for the three
            // masked templates and opaque for all others; messages number entries T1 to T11.
            assertEquals("T" + (n + 1), masked, Color.alpha(layer.getPixel((int) r.left + 1, (int) r.top + 1)) == 0);
            // Polaroid and the three hands frames apply their filter (blue turns purple).
            boolean filtered = n >= 6 && n <= 9;
            int blue = layer.getPixel((int) (r.left + r.width() / 4), (int) (r.bottom - r.height() / 4));
            assertEquals("T" + (n + 1), filtered, Color.red(blue) > 60);
        }
    }

    @Test
    public void eachFilterRecoloursThePhotoAndTheBackgroundFollows() throws Exception {
        open(uriIntent());
        pip.findViewById(R.id.btn_fliter_pip).performClick();
        settle();
        RecyclerView bar = pip.findViewById(R.id.recycler_view);
        assertEquals(33, bar.getAdapter().getItemCount());
        RectF r = photoRect();
        // Quadrant colours before any filter, taken from the stage at the middles of the photo's
        // quarters.
        int[] original = quadrants(draw(pipView), r);
        // The filter manager is only read here, to map each position to its filter type.
        PipFilterArtManager filters = PipFilterArtManager.getSingletManager(pip);
        for (int n = 0; n < 33; n++) {
            bar.scrollToPosition(n);
            settle();
            bar.findViewHolderForAdapterPosition(n).itemView.performClick();
            settle();
            Bitmap shot = draw(pipView);
            int[] look = quadrants(shot, r);
            // Each entry recolours the photo with its own filter; the light-leak looks (which
            // vary across the photo) at least change it.
            GPUImageFilter f = GPUFilterFactory.createFilterForType(pip,
                    ((PipGPUFilterRes) filters.getRes(n)).getFilterType());
            boolean leak = f instanceof GPUImageFilterGroup && ((GPUImageFilterGroup) f).getFilters().get(
                    ((GPUImageFilterGroup) f).getFilters().size() - 1) instanceof GPUImageLightLeakBlendFilter;
            for (int q = 0; q < 4; q++) {
                if (leak) {
                    assertNotEquals("filter " + n, original[q], look[q]);
                } else {
                    // For other filters, applying f to the single original pixel as a 1x1 image
                    // must match the rendered quadrant within 3 per channel.
                    assertClose(f.apply(new int[]{original[q]}, 1, 1)[0], look[q], 3);
                }
            }
            // The blurred background is made again from the filtered photo.
            assertClose(look[0], shot.getPixel(photo.getLeft() + (int) (r.left + r.width() / 4), photo.getTop() + 2), 24);
        }
    }

    @Test
    public void selectedFilterTappedAgainOpensTheStrengthSlider() throws Exception {
        open(uriIntent());
        pip.findViewById(R.id.btn_fliter_pip).performClick();
        settle();
        RecyclerView bar = pip.findViewById(R.id.recycler_view);
        RectF r = photoRect();
        // x, y fall in the red quadrant; bgY falls in the background band above the photo.
        int x = photo.getLeft() + (int) (r.left + r.width() / 4);
        int y = photo.getTop() + (int) (r.top + r.height() / 4);
        int bgY = photo.getTop() + 2;
        // A2 (saturation 0) turns the red quadrant grey.
        bar.scrollToPosition(8);
        settle();
        // Position 8 is the A2 entry, as the logo label checked below confirms.
        bar.findViewHolderForAdapterPosition(8).itemView.performClick();
        settle();
        int grey = draw(pipView).getPixel(x, y);
        // Grey: red falls under 150 while green rises above 40.
        assertTrue(Integer.toHexString(grey), Color.red(grey) < 150 && Color.green(grey) > 40);

        // A second tap on the selected entry swaps the tool bar's first child for the strength
        // slider, shows the entry's name, hides share and starts at 100.
        bar.findViewHolderForAdapterPosition(8).itemView.performClick();
        settle();
        ViewGroup toolbar = pip.findViewById(R.id.square_tool_bar_pip);
        assertTrue(toolbar.getChildAt(0) instanceof AdjustBarLayoutFor200);
        assertEquals("A2", ((TextView) pip.findViewById(R.id.pip_logo_txt)).getText().toString());
        assertEquals(View.INVISIBLE, pip.findViewById(R.id.btn_share_pip).getVisibility());
        assertEquals("100", ((TextView) toolbar.findViewById(R.id.txtProgress)).getText().toString());

        // Strength 0: photo and background are red again.
        View seek = toolbar.findViewById(R.id.myseekbar);
        long t = SystemClock.uptimeMillis();
        // Down and up at x 0 on the seek bar set it to its minimum.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, seek.getHeight() / 2f, 0));
        settle();
        assertEquals("0", ((TextView) toolbar.findViewById(R.id.txtProgress)).getText().toString());
        Bitmap shot = draw(pipView);
        assertColor(Color.RED, shot.getPixel(x, y));
        // Both the photo and its blurred background return to red at strength 0.
        assertClose(Color.RED, shot.getPixel(x, bgY), 24);

        // Cancel goes back to full strength and restores the tool bar.
        toolbar.findViewById(R.id.btn_adjust_cancel).performClick();
        settle();
        assertClose(grey, draw(pipView).getPixel(x, y), 3);
        assertEquals(pip.findViewById(R.id.pip_list), toolbar.getChildAt(0));
        assertEquals(View.VISIBLE, pip.findViewById(R.id.btn_share_pip).getVisibility());
    }

    @Test
    public void stickersChosenInThePickerLandOnTheFrame() throws Exception {
        open(uriIntent());
        Bitmap before = draw(pipView);
        pip.findViewById(R.id.btn_tag_pip).performClick();
        // The tag button starts the sticker picker; no result is delivered back to the editor
        // here.
        Intent next = shadowOf(pip).getNextStartedActivity();
        assertEquals(StickerForNew.class.getName(), next.getComponent().getClassName());
        StickerForNew picker = Robolectric.buildActivity(StickerForNew.class, next).setup().get();
        settle();
        GridView grid = picker.findViewById(R.id.sticker_content);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.findViewById(R.id.btn_selected).performClick();
        assertTrue(picker.isFinishing());

        // The chosen sticker is picked up when the editor is restarted and resumed, as after
        // returning from the picker.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(1, pipView.getStickerCount());
        Bitmap after = draw(pipView);
        int changed = 0;
        // Every second pixel in both directions is compared, a quarter of the stage; over 100
        // changed samples show the sticker is drawn.
        for (int y = 0; y < after.getHeight(); y += 2) {
            for (int x = 0; x < after.getWidth(); x += 2) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) changed++;
            }
        }
        assertTrue("sticker pixels: " + changed, changed > 100);
    }

    @Test
    public void shareWritesTheResultAndOpensShareScreen() throws Exception {
        open(uriIntent());
        // Hands up (T9): a masked, filtered template.
        RecyclerView bar = pip.findViewById(R.id.template_list_view_bar_pip).findViewById(R.id.bg_list_view);
        // Position 8 is HANDSUP in the template order above.
        bar.scrollToPosition(8);
        settle();
        bar.findViewHolderForAdapterPosition(8).itemView.performClick();
        settle();
        Bitmap screen = draw(pipView);
        pip.findViewById(R.id.btn_share_pip).performClick();
        Intent next = null;
        // Export runs off the main thread; the test polls up to 250 settles and stops at the first
        // started activity.
        for (int i = 0; i < 250 && next == null; i++) {
            settle();
            next = shadowOf(pip).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pip", next.getStringExtra("Activity"));
        // Reads the exported JPEG back by the file name the editor writes.
        Bitmap result = BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg");
        assertEquals(SysConfig.EXPORT_SIZE, result.getWidth());
        assertEquals(SysConfig.EXPORT_SIZE, result.getHeight());
        // The result is the stage at export size: frame, filtered photo, and the blurred copy
        // where the mask cuts the photo's corner away.
        float k = SysConfig.EXPORT_SIZE / (float) pipView.getWidth();
        RectF r = photoRect();
        // Frame corner, the upper-left and lower-right quarters of the photo, and a point just
        // inside its lower-left corner where the mask shows the background; 24 absorbs JPEG loss
        // and rescaling.
        int[][] points = {{1, 1}, {photo.getLeft() + (int) (r.left + r.width() / 4), photo.getTop() + (int) (r.top + r.height() / 4)},
                {photo.getLeft() + (int) (r.right - r.width() / 4), photo.getTop() + (int) (r.bottom - r.height() / 4)},
                {photo.getLeft() + (int) r.left + 2, photo.getTop() + (int) r.bottom - 3}};
        for (int[] p : points) {
            assertClose(screen.getPixel(p[0], p[1]), result.getPixel((int) (p[0] * k), (int) (p[1] * k)), 24);
        }
    }

    @Test
    public void mirrorFrameExportShowsThePhotoInItsHalf() throws Exception {
        // The extra key is spelled as the editor reads it; value 13 must select MIRRORFRAME.
        open(uriIntent().putExtra("TempalteType", 13));
        assertEquals(TemplateType.MIRRORFRAME, pipView.getTemplateType());
        Bitmap screen = draw(pipView);
        pip.findViewById(R.id.btn_share_pip).performClick();
        // Polling discards the started intent; only the written file is checked.
        for (int i = 0; i < 250 && shadowOf(pip).getNextStartedActivity() == null; i++) {
            settle();
        }
        Bitmap result = BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg");
        float k = SysConfig.EXPORT_SIZE / (float) pipView.getWidth();
        RectF r = photoRect();
        // The photo's green and yellow quarters in the left half, over the blurred copy's red and
        // blue, come out as on screen.
        for (float fy : new float[]{.25f, .75f}) {
            // Samples three quarters across the photo rect, at one and three quarters down.
            int x = photo.getLeft() + (int) (r.left + r.width() * .75f), y = photo.getTop() + (int) (r.top + r.height() * fy);
            assertClose(screen.getPixel(x, y), result.getPixel((int) (x * k), (int) (y * k)), 24);
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open(uriIntent());
        // With the strength slider open, back only closes it.
        pip.findViewById(R.id.btn_fliter_pip).performClick();
        settle();
        RecyclerView filters = pip.findViewById(R.id.recycler_view);
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        // Tapping the selected entry a second time opens the strength slider.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        ViewGroup toolbar = pip.findViewById(R.id.square_tool_bar_pip);
        assertTrue(toolbar.getChildAt(0) instanceof AdjustBarLayoutFor200);
        // Back while the slider shows only restores the list; no exit dialog appears yet.
        pip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(pip.findViewById(R.id.pip_list), toolbar.getChildAt(0));
        assertEquals(View.VISIBLE, pip.findViewById(R.id.btn_back_pip).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        // A second back press shows the editor's own exit dialog titled with dialog_message.
        pip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(pip.getString(R.string.dialog_message),
                ((TextView) dialog.findViewById(R.id.txt_exit_title)).getText().toString());
        // Cancel closes the dialog and the editor keeps running.
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pip.isFinishing());

        pip.findViewById(R.id.btn_back_pip).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(pip.isFinishing());
        // The back button leads to the same dialog; confirming finishes with result code 3.
        assertEquals(3, shadowOf(pip).getResultCode());
    }

    // ---- helpers ----

    private Uri photoUri() throws Exception {
        // Written under the name pip.jpg at 600x400 each time it is called.
        return TestPhotos.file(RuntimeEnvironment.getApplication(), "pip.jpg", 600, 400);
    }

    private Intent uriIntent() throws Exception {
        return new Intent().putExtra("uri", photoUri().toString());
    }

    /** Starts the editor as the app does and waits for the photo to be decoded and shown. */
    private void open(Intent intent) throws Exception {
        // setClass points any intent, including ACTION_SEND ones, at the editor.
        intent.setClass(RuntimeEnvironment.getApplication(), PIPActivity.class);
        controller = Robolectric.buildActivity(PIPActivity.class, intent).setup();
        pip = controller.get();
        pipView = pip.findViewById(R.id.pip_view);
        photo = pip.findViewById(R.id.pip_image_view);
        // Decoding runs off the main thread, so up to 250 rounds alternate draining the main
        // looper with 20 ms sleeps until the drawable is set.
        for (int i = 0; i < 250 && photo.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(photo.getDrawable());
        settle();
    }

    /**
     * Lets worker threads (decode, filters) finish and runs what they post: waits while the
     * editor's progress dialog shows (at most 10 s).
     */
    private static void settle() throws InterruptedException {
        // At least five 50 ms idle steps (i 0 to 4) always run so freshly posted work starts;
        // after that it returns as soon as no progress dialog shows, and 500 rounds of 20 ms sleep
        // cap the wait near 10 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog d = ShadowDialog.getLatestDialog();
            if (i >= 4 && !(d instanceof ProgressDialog && d.isShowing())) return;
            Thread.sleep(20);
        }
    }

    /** The photo's rectangle in the photo view. */
    private RectF photoRect() {
        // In the photo view's own coordinates; stage samples add getLeft and getTop.
        return photo.getBitmapRect();
    }

    private void touch(MotionEvent e) {
        pipView.dispatchTouchEvent(e);
        // Idles after each event so updates the view posts apply before the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A two-finger event: fingers at x -/+ spread around (x, y). */
    private static MotionEvent pinch(long time, int action, float x, float y, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x - spread : x + spread;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // ACTION_DOWN carries one pointer, so only coords[0] is used; callers pass spread 0 so
        // that finger lands at x.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // The trailing arguments are meta state, button state, x and y precision 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Bitmap draw(View v) {
        // ARGB_8888 keeps alpha, so masked pixels read back as transparent.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The colours at the middles of the photo's four quadrants on the stage. */
    private int[] quadrants(Bitmap stage, RectF r) {
        int[] c = new int[4];
        for (int q = 0; q < 4; q++) {
            // q 0 and 2 sit a quarter across, q 1 and 3 three quarters across; q 0 and 1 sit a
            // quarter down, q 2 and 3 three quarters down, so q 3 is the lower-right quarter's
            // middle.
            int px = photo.getLeft() + (int) (r.left + r.width() * (q % 2 == 0 ? .25f : .75f));
            int py = photo.getTop() + (int) (r.top + r.height() * (q < 2 ? .25f : .75f));
            c[q] = stage.getPixel(px, py);
        }
        return c;
    }

    private static Bitmap asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Decodes the asset directly, giving exact frame colours to compare with the stage.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertColor(int expected, int actual) {
        // 12 per channel allows for decode and scaling drift.
        assertClose(expected, actual, 12);
    }

    private static void assertClose(int expected, int actual, int tolerance) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Alpha is ignored and each colour channel must lie within the tolerance; 0xFFFF0000
        // against 0xFFF40A05 passes at 12, with gaps of 11, 10 and 5.
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }
}
