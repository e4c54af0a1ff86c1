/*
 * Checks the shared library's helpers with native graphics, so bitmaps hold real pixels: a
 * string-keyed image cache, bitmap scaling, tiling and flipping, an asynchronous photo crop, a
 * JPEG saver, and the rate prompt run by RateAgent and UnlockDialog. Test photos come from
 * TestPhotos, and their four coloured quadrants let quadrant and assertQuadrants confirm that
 * content survived each step. Work that ends on the main thread is awaited with waitFor, which
 * idles the main looper between checks. The rate tests read the user's answers back from the
 * "first" preferences store through pref.
 */
package mobi.alriro.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.output.save.SaveDIR;
import mobi.alriro.lib.bitmap.output.save.SaveDoneListener;
import mobi.alriro.lib.bitmap.output.save.SaveToSD;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.R;
import mobi.alriro.lib.rate.RateAgent;
import mobi.alriro.lib.rate.dialog.UnlockDialog;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.squarequick.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 4: the shared library's cache, bitmap helpers, crop, save and rate prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLibTest {

    /**
     * Built through the whole create-to-resume lifecycle; JUnit makes a new test instance per test
     * method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Polls at most 250 times, 20 ms apart, so it gives up after roughly 5 s; each round idles the
     * main looper so callbacks posted there can run. The condition is checked before idling, so a
     * condition that is already true returns at once, and the final assert reports "timed out" if
     * it never turned true.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Colour at the centre of quadrant q (0 top-left .. 3 bottom-right) of b. */
    public static int quadrant(Bitmap b, int q) {
        // q % 2 picks the column and q / 2 the row, and 2k + 1 quarters lands on a quadrant's
        // centre; for a 20x20 bitmap, q = 3 gives (3 * 20 / 4, 3 * 20 / 4) = (15, 15) and q = 0
        // gives (5, 5). Multiplying before dividing keeps integer division from losing the offset.
        return b.getPixel((q % 2 * 2 + 1) * b.getWidth() / 4, (q / 2 * 2 + 1) * b.getHeight() / 4);
    }

    static void assertQuadrants(Bitmap b) {
        for (int q = 0; q < 4; q++) {
            // Each channel may differ by less than 24, which lets JPEG loss and resampling pass
            // while a swapped or missing quadrant fails; alpha is not compared.
            int want = TestPhotos.QUADRANTS[q], got = quadrant(b, q);
            assertTrue("quadrant " + q + ": " + Integer.toHexString(got),
                    Math.abs(Color.red(want) - Color.red(got)) < 24 && Math.abs(Color.green(want) - Color.green(got)) < 24
                            && Math.abs(Color.blue(want) - Color.blue(got)) < 24);
        }
    }

    @Test
    public void cacheKeepsPixelsLosslesslyAndTellsSizeWithoutDecoding() {
        Bitmap photo = TestPhotos.bitmap(30, 20);
        photo.setPixel(0, 0, 0xFF123456);
        // putRGB keeps raw pixels, so sameAs below must hold exactly, and getImgsize reports width
        // and height as decimal strings.
        BitmapIoCache.putRGB("t_lib_rgb", photo);
        assertArrayEquals(new String[]{"30", "20"}, BitmapIoCache.getImgsize("t_lib_rgb"));
        Bitmap back = BitmapIoCache.getBitmapFromRGB("t_lib_rgb");
        assertTrue(back.sameAs(photo));
        assertFalse(photo.isRecycled());

        // Writing the same key again replaces the entry, so the size follows the newer 8x6
        // picture.
        BitmapIoCache.putRGB("t_lib_rgb", TestPhotos.bitmap(8, 6));
        assertArrayEquals(new String[]{"8", "6"}, BitmapIoCache.getImgsize("t_lib_rgb"));
        assertNull(BitmapIoCache.getBitmapFromRGB("t_lib_none"));
        assertNull(BitmapIoCache.getImgsize("t_lib_none"));

        // JPEG storage is lossy, so the read-back is checked by quadrant colours within tolerance
        // rather than by sameAs.
        BitmapIoCache.putJPG("t_lib_jpg", TestPhotos.bitmap(40, 40));
        assertQuadrants(BitmapIoCache.getBitmap("t_lib_jpg"));
        // Storing null under a key makes a later read of that key return null.
        BitmapIoCache.putJPG("t_lib_jpg", null);
        assertNull(BitmapIoCache.getBitmap("t_lib_jpg"));
        BitmapIoCache.remove("t_lib_rgb");
        assertNull(BitmapIoCache.getBitmapFromRGB("t_lib_rgb"));
    }

    @Test
    public void bitmapUtilScalesRepeatsAndFlips() {
        // The shorter side comes out at the requested 16 and the 2:1 shape is kept, so 400x200
        // gives 32x16.
        Bitmap photo = TestPhotos.bitmap(400, 200);
        Bitmap small = BitmapUtil.sampleMinZoomFromBitmap(photo, 16);
        assertEquals(32, small.getWidth());
        assertEquals(16, small.getHeight());
        assertQuadrants(small);
        assertFalse(photo.isRecycled());

        Bitmap tile = TestPhotos.bitmap(10, 10);
        // A 10x10 tile repeated over 35x25: (12, 22) falls at (2, 2) inside a tile, the red
        // top-left quadrant, and (27, 17) at (7, 7), the yellow bottom-right one. Passing true
        // recycles the tile.
        Bitmap wall = BitmapUtil.createRepeater(35, 25, tile, true);
        assertEquals(35, wall.getWidth());
        assertEquals(25, wall.getHeight());
        assertEquals(Color.RED, wall.getPixel(12, 22));
        assertEquals(Color.YELLOW, wall.getPixel(27, 17));
        assertTrue(tile.isRecycled());

        Bitmap src = TestPhotos.bitmap(20, 20);
        // After a left-right mirror the top-left shows the source's top-right (green) and the
        // bottom-right its bottom-left (blue); true recycles the source.
        Bitmap h = BitmapUtil.FlipHorizontal(src, true);
        assertTrue(src.isRecycled());
        assertEquals(Color.GREEN, quadrant(h, 0));
        assertEquals(Color.BLUE, quadrant(h, 3));
        // Mirroring top to bottom brings h's bottom-left (yellow) to the top-left and its
        // top-right (red) to the bottom-right; false leaves h usable.
        Bitmap v = BitmapUtil.FlipVertical(h, false);
        assertFalse(h.isRecycled());
        assertEquals(Color.YELLOW, quadrant(v, 0));
        assertEquals(Color.RED, quadrant(v, 3));
    }

    @Test
    public void cropDecodesThePhotoAtTheGivenSizeOnTheMainThread() throws Exception {
        Uri uri = TestPhotos.file(activity, "t_lib_crop.jpg", 800, 600);
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // An 800x600 photo asked for at 200 comes back 200x150, keeping 4:3; the callback records
        // its thread to prove it runs on the main thread.
        AsyncBitmapCropExecute.asyncBitmapCrop(activity, uri, 200, b -> {
            thread.set(Thread.currentThread());
            result.set(b);
        });
        waitFor(() -> result.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(200, result.get().getWidth());
        assertEquals(150, result.get().getHeight());
        assertQuadrants(result.get());

        result.set(null);
        // For a file that cannot be read the callback still runs, with null; clearing thread marks
        // that it ran, since a null result alone could not be told from a callback not yet called.
        AsyncBitmapCropExecute.asyncBitmapCrop(activity, Uri.fromFile(new File("/nonexistent.jpg")), 200, b -> {
            thread.set(null);
            result.set(b);
        });
        waitFor(() -> thread.get() == null);
        assertNull(result.get());
    }

    @Test
    public void saveToSdWritesAJpegThatDecodes() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SaveDoneListener listener = new SaveDoneListener() {
            @Override
            public void onSaveDone(String p, Uri uri) {
                path.set(p);
            }

            @Override
            public void onSavingException(Exception e) {
                error.set(e);
            }
        };
        // The listener records either the saved path or the exception, and waitFor stops on
        // whichever arrives first.
        SaveToSD.saveImage(activity, TestPhotos.bitmap(120, 80), SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, listener);
        waitFor(() -> path.get() != null || error.get() != null);
        assertNull(error.get());
        File file = new File(path.get());
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals(SaveDIR.PICTURESAPPDIR.getFolder(activity), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(120, saved.getWidth());
        assertQuadrants(saved);

        // A null bitmap must be reported through onSavingException instead of as a saved path.
        SaveToSD.saveImage(activity, null, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, listener);
        waitFor(() -> error.get() != null);
    }

    private Dialog rateDialog() {
        // The assert catches a prompt that was created but is no longer showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.txt_dialog_title)).getText().toString();
    }

    private String pref(String key) {
        // Returns null for a key never saved, which the later assertNull on "rated" relies on.
        return PreferencesUtil.get(activity, "first", key);
    }

    @Test
    public void likeThenRateOpensTheStoreAndIsNotAskedAgain() {
        // With a limit of 2 the first call to active shows nothing and returns false, and the
        // second shows the prompt and returns true.
        RateAgent.setLimit(2);
        assertFalse(RateAgent.active(activity, null));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(RateAgent.active(activity, null));
        Dialog d = rateDialog();
        assertEquals(activity.getString(R.string.rate_like), title(d));

        // Yes on the like stage saves liked and turns the same dialog into the rate stage, so only
        // the title changes.
        d.findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals("true", pref("liked"));
        assertEquals(activity.getString(R.string.rate_me), title(d));
        // Yes on the rate stage saves rated, closes the dialog and opens the app's market details
        // page.
        d.findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals("true", pref("rated"));
        assertFalse(d.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        // Once rated is saved, active returns false.
        assertFalse(RateAgent.active(activity, null));
    }

    @Test
    public void notLikeLeadsToFeedbackAndLaterClosesTheRateStage() {
        // With a limit of 1 the first call already shows the prompt; the callback passed to active
        // is the feedback action.
        RateAgent.setLimit(1);
        boolean[] fed = {false};
        assertTrue(RateAgent.active(activity, () -> fed[0] = true));
        Dialog d = rateDialog();
        // No on the like stage saves notLiked and moves to the suggestion stage, where yes runs
        // the feedback callback and saves feedbacked.
        d.findViewById(R.id.btn_dialog_no).performClick();
        assertEquals("true", pref("notLiked"));
        assertEquals(activity.getString(R.string.rate_suggest_right), title(d));
        d.findViewById(R.id.btn_dialog_yes).performClick();
        assertTrue(fed[0]);
        assertEquals("true", pref("feedbacked"));
        assertFalse(d.isShowing());
        assertFalse(RateAgent.active(activity, null));

        // Clearing notLiked lets active show the prompt again even though feedbacked stays saved.
        PreferencesUtil.save(activity, "first", "notLiked", "false");
        assertTrue(RateAgent.active(activity, null));
        Dialog again = rateDialog();
        // Liking and then refusing to rate saves latered, leaves rated unset and opens no store.
        again.findViewById(R.id.btn_dialog_yes).performClick();
        again.findViewById(R.id.btn_dialog_no).performClick();
        assertEquals("true", pref("latered"));
        assertNull(pref("rated"));
        assertFalse(again.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unlockDialogMadeWithAThemeStartsAtLike() {
        // Built from only a theme, with no feedback callback, the dialog still opens at the like
        // stage.
        UnlockDialog d = new UnlockDialog(activity, R.style.dialog);
        d.show();
        d.findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals(activity.getString(R.string.rate_me), title(d));
        d.findViewById(R.id.btn_dialog_no).performClick();
        assertFalse(d.isShowing());

        UnlockDialog noFeedback = new UnlockDialog(activity, R.style.dialog);
        noFeedback.show();
        // Refusing to like and then accepting the suggestion closes the dialog although there is
        // no feedback callback.
        noFeedback.findViewById(R.id.btn_dialog_no).performClick();
        noFeedback.findViewById(R.id.btn_dialog_yes).performClick();
        assertFalse(noFeedback.isShowing());
    }

    @Test
    public void unlockDialogRatesOnTheWebWithoutAStoreApp() {
        // With checkActivities on, an intent that no activity resolves cannot be started, so the
        // market link finds nothing and only the web link, resolved by the browser registered
        // below, opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        UnlockDialog d = new UnlockDialog(activity, () -> { });
        d.show();
        // The first yes passes the like stage and the second asks to rate.
        d.findViewById(R.id.btn_dialog_yes).performClick();
        d.findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
