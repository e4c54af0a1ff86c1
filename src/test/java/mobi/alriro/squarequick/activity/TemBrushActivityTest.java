/*
 * Tests the brush screen, which gets the square editor's canvas as the static
 * TemplateSquareActivity.brushBitmap. On confirm it returns the strokes alone in the static
 * Tem_BrushActivity.result, with their place in the "topx" and "topy" extras. Tests paint each
 * brush family on a fixed 360x640 dp screen and read pixels back through BrushKit's helpers. They
 * cover undo, redo and the eraser, the cancelled and empty cases, and a full round trip from the
 * square editor's Brush button. The statics are cleared after every test, so no hand-over carries
 * into the next one.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.brushcanvas.BaseBrushManager;
import mobi.alriro.squarequick.TestPhotos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Brush over the square canvas (g8_jobs §3b): Tem_BrushActivity as the square editor starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TemBrushActivityTest {
    /**
     * The screen under test, kept so tap() and the checks can reach it.
     */
    private Tem_BrushActivity activity;

    @After
    public void clearStatics() {
        TemplateSquareActivity.brushBitmap = null;
        Tem_BrushActivity.result = null;
    }

    /** The square editor hands over a snapshot of its canvas and starts the brush screen. */
    private View open() throws Exception {
        // The 360x360 bitmap stands where the square editor's snapshot would be.
        TemplateSquareActivity.brushBitmap = TestPhotos.bitmap(360, 360);
        activity = Robolectric.buildActivity(Tem_BrushActivity.class).setup().get();
        final ImageView shown = activity.findViewById(R.id.imgshow);
        // The screen is ready once its image view shows the handed-over bitmap.
        until(() -> shown.getDrawable() != null);
        return activity.findViewById(R.id.dissolve_brush);
    }

    @Test
    public void okWithNoPhotoHandedOverClosesTheScreen() {
        // brushBitmap is null, as after the process was restarted on this screen
        activity = Robolectric.buildActivity(Tem_BrushActivity.class).setup().get();
        // With no snapshot, confirming finishes the screen with RESULT_CANCELED.
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle(400);
    }

    @Test
    public void paintsEachFamilyAndReturnsTheStrokesAsASticker() throws Exception {
        View canvas = open();
        int w = canvas.getWidth();
        // A screenshot before any stroke, for the rows whose drawing is compared against it.
        Bitmap photo = screen(activity);
        // Background patterns (open at start), colour (second item of the list), glow, shape.
        float[] rows = {40, 100, 160, 220, 280};
        stroke(canvas, 40, rows[0], w - 40, rows[0]);
        tap(R.id.brush2);
        RecyclerView list = activity.findViewById(R.id.myrec2);
        // The second colour is the one getRes(1) returns, the red checked below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        stroke(canvas, 40, rows[1], w - 40, rows[1]);
        tap(R.id.brush3);
        stroke(canvas, 40, rows[2], w - 40, rows[2]);
        tap(R.id.brush1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomrec).getVisibility());
        stroke(canvas, 40, rows[3], w - 40, rows[3]);
        // Size: the largest on the bar, then a colour stroke.
        tap(R.id.brush2);
        dragSizeToLargest(activity);
        stroke(canvas, 40, rows[4], w - 40, rows[4]);

        Bitmap s = screen(activity);
        int pink = BaseBrushManager.getSingletManager(activity).getRes(0).getColor();
        int red = BaseBrushManager.getSingletManager(activity).getRes(1).getColor();
        // Patterns and shapes have no single colour, so these rows are checked for change against
        // the photo instead.
        for (float y : new float[]{rows[0], rows[3]}) {
            assertTrue("row " + y, changeAlong(photo, s, canvas, y) > 60);
        }
        assertEquals(red, at(s, canvas, w / 2f, rows[1]));
        // The glow's core draws near white.
        assertTrue(diff(Color.WHITE, at(s, canvas, w / 2f, rows[2])) < 8);
        // With the largest size, the colour stroke still covers 10 px below its row but not 14 px
        // below.
        assertEquals(pink, at(s, canvas, w / 2f, rows[4] + 10));
        assertTrue(diff(pink, at(s, canvas, w / 2f, rows[4] + 14)) > 60);

        // Eraser across the colour stroke; undo brings it back, redo erases it again.
        assertEquals("Undo", ((TextView) activity.findViewById(R.id.btn_go)).getText().toString());
        assertEquals("Redo", ((TextView) activity.findViewById(R.id.btn_back)).getText().toString());
        tap(R.id.eraser);
        // A vertical eraser stroke crosses the red row at mid-width.
        stroke(canvas, w / 2f, rows[1] - 20, w / 2f, rows[1] + 20);
        assertTrue(diff(red, at(screen(activity), canvas, w / 2f, rows[1])) > 60);
        // Undo brings the exact red back, and redo erases it again.
        tap(R.id.btn_go);
        assertEquals(red, at(screen(activity), canvas, w / 2f, rows[1]));
        tap(R.id.btn_back);
        assertTrue(diff(red, at(screen(activity), canvas, w / 2f, rows[1])) > 60);

        // Confirm: the strokes alone, with where they sit on the canvas.
        tap(R.id.btn_sure);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // topx and topy are where the strokes bitmap's top-left corner sits on the canvas, so
        // canvas points are shifted by them into bitmap coordinates.
        float left = data.getFloatExtra("topx", -1), top = data.getFloatExtra("topy", -1);
        Bitmap strokes = Tem_BrushActivity.result;
        assertEquals(red, strokes.getPixel(Math.round(w / 4f - left), Math.round(rows[1] - top)));
        // Mid-width of the red row was erased, so that pixel is transparent.
        assertEquals(0, Color.alpha(strokes.getPixel(Math.round(w / 2f - left), Math.round(rows[1] - top))));
        // 30 px below the red row lies between strokes, short of the glow row at 160.
        assertEquals(0, Color.alpha(strokes.getPixel(Math.round(w / 4f - left), Math.round(rows[1] + 30 - top))));
    }

    @Test
    public void confirmWithoutStrokesReturnsNothing() throws Exception {
        open();
        tap(R.id.btn_sure);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // With no strokes, no result bitmap is set.
        assertNull(Tem_BrushActivity.result);
    }

    @Test
    public void undoingEveryStrokeEndsTheEraserSoTheNextTapStartsIt() throws Exception {
        View canvas = open();
        float x = canvas.getWidth() / 2f, y = 100;
        tap(R.id.brush2);
        stroke(canvas, 40, y, canvas.getWidth() - 40, y);
        tap(R.id.eraser);
        // Undoing the only stroke ends the eraser, so the next stroke paints pink again.
        tap(R.id.btn_go);
        stroke(canvas, 40, y, canvas.getWidth() - 40, y);
        int pink = BaseBrushManager.getSingletManager(activity).getRes(0).getColor();
        assertEquals(pink, at(screen(activity), canvas, x, y));
        // A further tap on the eraser starts it anew, and the vertical stroke erases the pink.
        tap(R.id.eraser);
        stroke(canvas, x, y - 20, x, y + 20);
        assertTrue(diff(pink, at(screen(activity), canvas, x, y)) > 60);
    }

    /** The round trip from the square editor's Brush button back to a sticker on its canvas. */
    @Test
    public void theSquareEditorGetsTheStrokesAtTheirPlace() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TemplateSquareActivity.class)
                .putExtra("uri", TestPhotos.file(RuntimeEnvironment.getApplication(), "sq.jpg", 400, 400).toString());
        // The square editor starts from a 400x400 photo given through the "uri" extra.
        TemplateSquareActivity square = Robolectric.buildActivity(TemplateSquareActivity.class, start).setup().get();
        idle(3000);
        View size = square.findViewById(R.id.size_view);
        square.findViewById(R.id.btn_adjust_brush).performClick();
        // The Brush button starts the brush screen for a result, and that intent is used to build
        // it.
        Intent next = shadowOf(square).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(Tem_BrushActivity.class, next).setup().get();
        final ImageView shown = activity.findViewById(R.id.imgshow);
        until(() -> shown.getDrawable() != null);
        View canvas = activity.findViewById(R.id.dissolve_brush);
        tap(R.id.brush2);
        float y = canvas.getHeight() / 3f;
        stroke(canvas, 40, y, canvas.getWidth() - 40, y);
        tap(R.id.btn_sure);
        // Hands the brush screen's result back to the square editor, as a real return would.
        shadowOf(square).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle(500);
        Bitmap s = screen(square);
        int pink = BaseBrushManager.getSingletManager(activity).getRes(0).getColor();
        // The brush canvas and the square view share a width, so a y on one maps to the same y on
        // the other.
        assertEquals(canvas.getWidth(), size.getWidth());
        assertEquals(pink, at(s, size, size.getWidth() / 2f, y));
        // 20 px below the stroke, the square shows something other than pink.
        assertTrue(diff(pink, at(s, size, size.getWidth() / 2f, y + 20)) > 60);
    }
}
