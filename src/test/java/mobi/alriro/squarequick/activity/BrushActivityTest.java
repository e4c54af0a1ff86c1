/*
 * Drives BrushActivity through all three ways it can be opened: a photo Uri in "uri", a shared
 * image in EXTRA_STREAM, or the static TemplateSquareActivity.brushBitmap together with "istem".
 * Each test checks what the user would see by drawing the whole window with BrushKit.screen and
 * reading pixels at canvas positions through BrushKit.at. The photos are TestPhotos quadrant
 * images, so each quadrant colour shows where that part of the photo landed. Every test opens the
 * editor through open, which waits for the shown image before it looks up the canvas; strokes
 * reach the canvas as window touches made by BrushKit.stroke.
 */
package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.BrushKit.at;
import static mobi.alriro.squarequick.activity.BrushKit.changeAlong;
import static mobi.alriro.squarequick.activity.BrushKit.diff;
import static mobi.alriro.squarequick.activity.BrushKit.dragSizeToLargest;
import static mobi.alriro.squarequick.activity.BrushKit.idle;
import static mobi.alriro.squarequick.activity.BrushKit.screen;
import static mobi.alriro.squarequick.activity.BrushKit.stroke;
import static mobi.alriro.squarequick.activity.BrushKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.brushcanvas.BaseBrushManager;
import mobi.alriro.brushcanvas.OuterGlowBrushManager;
import mobi.alriro.brushcanvas.ShapeBrushManager;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.share.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stand-alone brush editor (g8_jobs §6), run as the app starts it, on photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BrushActivityTest {
    /**
     * Both fields are set by open, and each new open replaces them, so the helpers always act on
     * the most recently opened editor.
     */
    private BrushActivity activity;
    /**
     * This is the dissolve_brush view. Strokes and pixel reads use its local coordinates, which
     * BrushKit shifts by the view's position in the window.
     */
    private View canvas;

    @After
    public void clearStatics() {
        // brushBitmap is static and outlives a single test, so an "istem" open in a later test
        // could otherwise find a bitmap left over from an earlier one.
        TemplateSquareActivity.brushBitmap = null;
    }

    private Uri photo() throws Exception {
        // Each call rewrites brush.jpg, a 400 x 400 photo in the app's files dir, and returns its
        // file Uri.
        return TestPhotos.file(RuntimeEnvironment.getApplication(), "brush.jpg", 400, 400);
    }

    /** Starts the editor with the intent and waits until the photo is on the canvas. */
    private BrushActivity open(Intent intent) throws Exception {
        // setClass keeps the caller's action, type and extras, so one helper serves the Uri, share
        // and square-editor entry paths.
        intent.setClass(RuntimeEnvironment.getApplication(), BrushActivity.class);
        activity = Robolectric.buildActivity(BrushActivity.class, intent).setup().get();
        final ImageView shown = activity.findViewById(R.id.showimg);
        // until stops after 250 rounds of 20 ms without failing, so a photo that never appears
        // shows up later as a failed assertion.
        until(() -> shown.getDrawable() != null);
        // BrushKit.idle advances the looper in 20 ms steps with short real sleeps, which gives
        // worker threads time to finish alongside.
        idle(1100);
        canvas = activity.findViewById(R.id.dissolve_brush);
        return activity;
    }

    private BrushActivity openUri() throws Exception {
        return open(new Intent().putExtra("uri", photo().toString()));
    }

    /** The four quadrants of the photo show on the canvas where they belong. */
    private void assertPhotoShown() {
        Bitmap s = screen(activity);
        int w = canvas.getWidth(), h = canvas.getHeight();
        for (int i = 0; i < 4; i++) {
            // The sample points are the centres of the four quadrants. For example, on a 320 x 320
            // canvas, i = 3 gives (80 + 160, 80 + 160) = (240, 240), which should be yellow. A
            // limit of 40 on the largest channel leaves room for JPEG and scaling changes.
            int c = at(s, canvas, w / 4f + (i % 2) * w / 2f, h / 4f + (i / 2) * h / 2f);
            assertTrue("quadrant " + i, diff(c, TestPhotos.QUADRANTS[i]) < 40);
        }
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /** Taps item pos of the brush bar shown above the brush buttons. */
    private void tapBarItem(int pos) throws Exception {
        RecyclerView bar = activity.findViewById(R.id.brush_list_view);
        // Scrolling first makes sure a view holder is bound for pos;
        // findViewHolderForAdapterPosition returns null for an item that has no view.
        bar.scrollToPosition(pos);
        idle(50);
        ((ViewGroup) bar.findViewHolderForAdapterPosition(pos).itemView).getChildAt(0).performClick();
        idle(20);
    }

    /** A horizontal colour stroke across the canvas at height y. */
    private void paint(float y) {
        // The stroke stops 40 px short of each side and is sent as 20 equal moves between a down
        // and an up.
        stroke(canvas, 40, y, canvas.getWidth() - 40, y);
    }

    @Test
    public void opensThePhotoFromUriShareAndTemplate() throws Exception {
        openUri();
        assertPhotoShown();

        open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo()));
        assertPhotoShown();

        TemplateSquareActivity.brushBitmap = TestPhotos.bitmap(360, 360);
        open(new Intent().putExtra("istem", true));
        assertPhotoShown();

        Intent empty = new Intent(Intent.ACTION_SEND).setType("image/png");
        empty.setClass(RuntimeEnvironment.getApplication(), BrushActivity.class);
        Activity none = Robolectric.buildActivity(BrushActivity.class, empty).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(mobi.alriro.lib.rate.R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paintsWithEachItemOfEachFamilyAtTheChosenSize() throws Exception {
        openUri();
        float y = canvas.getHeight() * 0.3f;
        // Shape brushes (the default family): every item stamps the photo where the finger went.
        ShapeBrushManager shapes = ShapeBrushManager.getSingletManager(activity);
        // Shape brushes are the family chosen by default, and while they are chosen the size bar
        // stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.brush_size_adjust).getVisibility());
        // This screen is taken before any stroke and is the reference for every shape item,
        // because each item's stroke is undone before the next one.
        Bitmap photo = screen(activity);
        for (int i = 0; i < shapes.getCount(); i++) {
            tapBarItem(i);
            paint(y);
            // A change of more than 60 in some channel at some point along the stroke row shows
            // that the item painted something.
            assertTrue("shape " + i, changeAlong(photo, screen(activity), canvas, y) > 60);
            // Undo brings the canvas back to the photo, so the next item is compared with the same
            // unpainted reference.
            tap(R.id.undo_btn);
        }

        // Colour brushes: each item paints its colour, first at the default size of 10 dp, then at
        // the largest size chosen on the size bar.
        tap(R.id.base_brush_btn);
        // With the colour family chosen, the size bar is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brush_size_adjust).getVisibility());
        BaseBrushManager colours = BaseBrushManager.getSingletManager(activity);
        paint(y);
        // At the default size the line must span 8 to 12 rows of the first item's colour in the
        // canvas's middle column.
        assertEquals(10, thickness(screen(activity), y, colours.getRes(0).getColor()), 2);
        // From here on the strokes are not undone. Each colour paints over the last one at the
        // same height, and thickness counts only rows of the current colour, so the earlier lines
        // do not change the count.
        dragSizeToLargest(activity);
        for (int i = 0; i < colours.getCount(); i++) {
            tapBarItem(i);
            paint(y);
            int c = colours.getRes(i).getColor();
            assertEquals("colour " + i, 24, thickness(screen(activity), y, c), 3);
        }

        // Outer glow: a white core edged with a blur of the item's colour.
        tap(R.id.outer_glow_brush_btn);
        OuterGlowBrushManager glows = OuterGlowBrushManager.getSingletManager(activity);
        // edge lies 15 px below the stroke's centre line, beyond the white core, where only the
        // coloured blur is expected.
        float gy = canvas.getHeight() * 0.7f, edge = gy + 12 + 3;
        for (int i = 0; i < glows.getCount(); i++) {
            tapBarItem(i);
            paint(gy);
            Bitmap s = screen(activity);
            int c = glows.getRes(i).getColor();
            // x = 80 is inside the stroke, which starts at x = 40.
            assertTrue("glow core " + i, diff(at(s, canvas, 80, gy), Color.WHITE) < 8);
            // The glow must bring the edge pixel more than 10 closer to the item's colour than the
            // untouched photo is at the same point.
            assertTrue("glow edge " + i, diff(at(s, canvas, 80, edge), c) + 10 < diff(at(photo, canvas, 80, edge), c));
            tap(R.id.undo_btn);
        }
    }

    /** Rows of colour c at the canvas's middle column around height y. */
    private int thickness(Bitmap s, float y, int c) {
        // The window covers 41 rows (d from -20 to 20), so a line thicker than that would still
        // count as 41.
        int n = 0;
        for (int d = -20; d <= 20; d++) {
            if (diff(at(s, canvas, canvas.getWidth() / 2f, y + d), c) < 10) n++;
        }
        return n;
    }

    @Test
    public void undoRedoAndResetToThePhoto() throws Exception {
        openUri();
        tap(R.id.base_brush_btn);
        // This is the first colour item's colour, used as pink in the remaining tests.
        int pink = BaseBrushManager.getSingletManager(activity).getRes(0).getColor();
        float y = canvas.getHeight() / 2f, x = canvas.getWidth() / 2f;
        paint(y);
        // An exact match is required: the middle of the stroke is fully covered, with no blending
        // with the photo.
        assertEquals(pink, at(screen(activity), canvas, x, y));
        tap(R.id.undo_btn);
        assertTrue(diff(pink, at(screen(activity), canvas, x, y)) > 60);
        // Here back_btn acts as redo: the undone stroke comes back.
        tap(R.id.back_btn);
        assertEquals(pink, at(screen(activity), canvas, x, y));
        // Reset shows the plain photo again, and back_btn after a reset does not bring the strokes
        // back.
        tap(R.id.resetting_btn);
        assertPhotoShown();
        tap(R.id.back_btn);
        assertPhotoShown();
    }

    @Test
    public void cutOutBecomesAStickerOrGoesBackToTheTemplate() throws Exception {
        openUri();
        tap(R.id.base_brush_btn);
        int pink = BaseBrushManager.getSingletManager(activity).getRes(0).getColor();
        float y = canvas.getHeight() / 2f, x = canvas.getWidth() / 2f;
        paint(y);
        // When the editor was opened from a Uri, testdown turns the strokes into one sticker on
        // surface_view.
        tap(R.id.testdown);
        MyStickerCanvasView surface = activity.findViewById(R.id.surface_view);
        assertEquals(1, surface.getStickersCount());
        // With the strokes gone from the canvas the sticker still shows them at their place.
        tap(R.id.resetting_btn);
        // With the canvas reset, the sticker alone still shows pink on the stroke and something
        // clearly different 20 px below it.
        Bitmap s = screen(activity);
        assertEquals(pink, at(s, canvas, x, y));
        assertTrue(diff(pink, at(s, canvas, x, y + 20)) > 60);

        // Second part: opened from the square editor, the same tap ends the activity with
        // RESULT_OK instead of making a sticker.
        TemplateSquareActivity.brushBitmap = TestPhotos.bitmap(360, 360);
        open(new Intent().putExtra("istem", true));
        tap(R.id.base_brush_btn);
        y = canvas.getHeight() / 2f;
        paint(y);
        tap(R.id.testdown);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The result carries the strokes as PNG bytes in "bitmap", with their canvas offset in
        // "topx" and "topy"; -1 marks a missing offset.
        byte[] png = data.getByteArrayExtra("bitmap");
        Bitmap strokes = BitmapFactory.decodeByteArray(png, 0, png.length);
        float left = data.getFloatExtra("topx", -1), top = data.getFloatExtra("topy", -1);
        // The canvas point (x, y) becomes (x - left, y - top) in the strokes bitmap. For example,
        // x = 180 with left = 40 gives column 140. Twenty pixels below the stroke the bitmap must
        // be fully transparent.
        assertEquals(pink, strokes.getPixel(Math.round(x - left), Math.round(y - top)));
        assertEquals(0, Color.alpha(strokes.getPixel(Math.round(x - left), Math.round(y - top) + 20)));
    }

    @Test
    public void shareWritesTheResultAndOpensShare() throws Exception {
        openUri();
        tap(R.id.base_brush_btn);
        int pink = BaseBrushManager.getSingletManager(activity).getRes(0).getColor();
        float y = canvas.getHeight() / 2f, x = canvas.getWidth() / 2f;
        paint(y);
        tap(R.id.btn_share);
        // Share saves the result through BitmapIoCache as result_square_quick.jpg, a square of
        // SysConfig.EXPORT_SIZE on each side.
        Bitmap out = BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg");
        assertNotNull(out);
        assertEquals(SysConfig.EXPORT_SIZE, out.getWidth());
        assertEquals(SysConfig.EXPORT_SIZE, out.getHeight());
        // k scales canvas coordinates to the export. With a 360 px canvas and a 1080 px export, k
        // would be 3, and the canvas centre (180, 180) would map to (540, 540).
        float k = out.getWidth() / (float) canvas.getWidth();
        assertEquals(pink, out.getPixel(Math.round(x * k), Math.round(y * k)));
        for (int i = 0; i < 4; i++) {
            // Rows at 1/6 and 5/6 of the height and columns at 1/4 and 3/4 stay clear of the pink
            // stroke across the middle.
            int c = out.getPixel(out.getWidth() / 4 + (i % 2) * out.getWidth() / 2, out.getHeight() / 6 + (i / 2) * out.getHeight() * 2 / 3);
            assertTrue("quadrant " + i, diff(c, TestPhotos.QUADRANTS[i]) < 40);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The "Activity" extra tells ShareActivity that the brush editor opened it.
        assertEquals("brush", next.getStringExtra("Activity"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        openUri();
        tap(R.id.btn_back);
        // btn_back does not leave at once; it shows an exit dialog, and only its OK button ends
        // the activity, with result code 3.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(mobi.alriro.lib.rate.R.id.btn_exit_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());

        // From the square editor the back key leaves at once.
        TemplateSquareActivity.brushBitmap = TestPhotos.bitmap(360, 360);
        open(new Intent().putExtra("istem", true));
        // Opened from the square editor, the back key finishes at once, with no dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
