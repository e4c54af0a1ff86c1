/*
 * Runs the brush canvas inside a Robolectric activity with native graphics. Each test starts from
 * a 300 by 300 DissolveBrushView holding a test photo and a brush size of 10, then draws strokes
 * by dispatching synthetic touch events. Pixels are read back from the view's own drawing or from
 * an exported bitmap and checked for alpha and colour. The tests cover painting by each brush
 * family and the eraser, undo and redo order and its effect on the photo, the glow path's
 * coordinate copy, and the overlay view's history.
 */
package mobi.alriro.brushcanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import mobi.alriro.squarequick.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The brush canvas: each family's strokes, the eraser and the history, on screen and exported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushEngineTest {
    private Activity host;
    private DissolveBrushView view;

    @Before
    public void canvasWithPhoto() {
        // setup drives the activity through its lifecycle so the view can be attached and laid
        // out.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        view = new DissolveBrushView(host, null);
        frame.addView(view, new FrameLayout.LayoutParams(300, 300));
        host.setContentView(frame);
        // Idling the main looper lets layout run, so the view has its 300 px size before the photo
        // is set.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.setClickListener(new DissolveBrushView.ClickListener() {
            public void onDown() {
            }

            public void onUp() {
            }
        });
        view.setBrushSize(10);
        view.setBitmap(TestPhotos.bitmap(300, 300));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Each stroke is a down, 20 evenly spaced moves and an up, all with the same timestamp.
     * Example: 30 to 270 advances 12 px per move.
     */
    private void stroke(BrushRes res, float x0, float y0, float x1, float y1) {
        // The first test passes null here for its eraser stroke.
        view.setSelectBrushRes(res);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private Bitmap shown() {
        // Renders the view through its own draw into a fresh bitmap, as it would appear on screen.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    @Test
    public void eachFamilyPaintsWhereDrawnTheEraserClearsAndTheExportMatches() {
        assertEquals(300, view.getWidth());
        // The first resource of each of four brush families; index i is drawn on rows[i].
        BrushRes[] families = {BaseBrushManager.getSingletManager(host).getRes(0),
                OuterGlowBrushManager.getSingletManager(host).getRes(0),
                ShapeBrushManager.getSingletManager(host).getRes(0),
                BackGroundBrushManager.getSingletManager(host).getRes(0)};
        float[] rows = {30, 90, 150, 210};
        for (int i = 0; i < families.length; i++) {
            stroke(families[i], 30, rows[i], 270, rows[i]);
        }
        // A vertical stroke down x = 150 crosses every row, erasing where it passes.
        stroke(null, 150, 0, 150, 299);
        Bitmap screen = shown();
        // The export is requested at height 900, three times the view, and the test checks it
        // comes back at that height.
        Bitmap export = view.getResultBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), 900, false);
        assertEquals(900, export.getHeight());
        for (int i = 0; i < families.length; i++) {
            float y = rows[i];
            for (Bitmap b : new Bitmap[]{screen, export}) {
                // k is 1 for the screen and 3 for the export, so the same spot is read in both.
                // Example: row 90 is read at (90, 270) in the export.
                int k = b.getWidth() / 300;
                assertTrue("painted " + i, Color.alpha(b.getPixel(30 * k, (int) y * k)) > 200);
                // 25 px below a row is outside its stroke and must stay transparent.
                assertEquals("beside " + i, 0, Color.alpha(b.getPixel(30 * k, (int) (y + 25) * k)));
                // x = 150 is where the eraser crossed each row.
                assertEquals("erased " + i, 0, Color.alpha(b.getPixel(150 * k, (int) y * k)));
            }
        }
        // The second family, drawn on row 90, is expected to be white where its stroke begins.
        assertEquals(Color.WHITE, screen.getPixel(30, 90));
        int pink = ((BaseBrushRes) families[0]).getColor();
        assertEquals(pink, screen.getPixel(30, 30));
        // Export pixel (90, 90) is screen pixel (30, 30) scaled by 3, the start of the pink row.
        assertEquals(pink, export.getPixel(90, 90));
    }

    @Test
    public void undoAndRedoStepThroughTheHistoryLastFirst() {
        BaseBrushManager colours = BaseBrushManager.getSingletManager(host);
        stroke(colours.getRes(0), 30, 50, 270, 50);
        stroke(colours.getRes(1), 30, 150, 270, 150);
        // removeHistory and backHistory take a bitmap; this test passes the same photo at each
        // step.
        Bitmap any = TestPhotos.bitmap(300, 300);
        // The first undo removes only the latest stroke, so row 50 keeps its colour and row 150 is
        // empty.
        view.removeHistory(any);
        assertEquals(colours.getRes(0).getColor(), shown().getPixel(150, 50));
        assertEquals(0, Color.alpha(shown().getPixel(150, 150)));
        view.removeHistory(any);
        assertTrue(view.isNoBrush());
        assertEquals(0, Color.alpha(shown().getPixel(150, 50)));
        // Undo removed stroke 1, then stroke 0. Redo brings back stroke 0 first and then stroke 1.
        view.backHistory(any);
        Bitmap b = shown();
        assertEquals(colours.getRes(0).getColor(), b.getPixel(150, 50));
        assertEquals(0, Color.alpha(b.getPixel(150, 150)));
        view.backHistory(any);
        assertEquals(colours.getRes(1).getColor(), shown().getPixel(150, 150));
        assertTrue(view.isCanRemoveBrush());
    }

    @Test
    public void redoIsOfferedOnlyAfterAnUndoAndANewStrokeDropsTheUndoneOne() {
        BaseBrushManager colours = BaseBrushManager.getSingletManager(host);
        stroke(colours.getRes(0), 30, 50, 270, 50);
        // Nothing has been undone yet, so there is nothing to redo.
        assertFalse(view.canRedo());
        stroke(colours.getRes(1), 30, 150, 270, 150);
        view.removeHistory(TestPhotos.bitmap(300, 300));
        assertTrue(view.canRedo());
        // A new stroke after an undo clears the redo step.
        stroke(colours.getRes(0), 30, 250, 270, 250);
        assertFalse(view.canRedo());
        view.backHistory(TestPhotos.bitmap(300, 300));
        // The dropped stroke on row 150 must not come back through redo.
        assertEquals(0, Color.alpha(shown().getPixel(150, 150)));
        // The two remaining strokes, at rows 50 and 250.
        assertEquals(2, view.getBrush().size());
    }

    @Test
    public void thePhotoIsStillThereAfterUndoAndRedo() {
        stroke(BaseBrushManager.getSingletManager(host).getRes(0), 30, 50, 270, 50);
        Bitmap photo = TestPhotos.bitmap(300, 300);
        // The photo's shade is read before the undo, to compare with the view's source bitmap
        // after undo and redo.
        int shade = photo.getPixel(100, 200);
        view.removeHistory(photo);
        assertEquals(shade, view.getSrcBitmap().getPixel(100, 200));
        view.backHistory(TestPhotos.bitmap(300, 300));
        assertEquals(shade, view.getSrcBitmap().getPixel(100, 200));
    }

    @Test
    public void aGlowCopyIsMovedByItsOffsets() {
        OuterGlowBrushPath glow = new OuterGlowBrushPath(OuterGlowBrushManager.getSingletManager(host).getRes(0));
        glow.addFirstPoint(10, 20);
        glow.addNextPoint(30, 40);
        // The second point (30, 40) scaled by 2 is (60, 80); offsets 5 and 7 make it (65, 87).
        PointF p = glow.copyAndScaleCoords(2, 5, 7).getPointFList().get(1);
        assertEquals(65, p.x, 0.01);
        assertEquals(87, p.y, 0.01);
    }

    private OverlayBrushView overlay(int w, int h) {
        OverlayBrushView o = new OverlayBrushView(host, null);
        // layout gives the overlay a size without a parent.
        o.layout(0, 0, w, h);
        o.setBrushResFoundMap(ShapeBrushManager.getSingletManager(host).getRes(0));
        return o;
    }

    @Test
    public void anOverlayWithNoHeightYetTakesABrush() {
        // The height is zero, and the test expects setting a brush to leave no screen bitmap
        // rather than fail.
        OverlayBrushView o = overlay(100, 0);
        assertNull(o.getScreenBitmap());
    }

    @Test
    public void anOverlayUndoesAfterItsPreviewIsReleased() {
        OverlayBrushView o = overlay(100, 100);
        o.addHistory(20, 20);
        o.addHistory(60, 60);
        // The preview is released first. Of the two points added, the first undo leaves one and
        // the second leaves none.
        o.releasePreview();
        o.removeHistory();
        assertTrue(o.havePoints());
        o.removeHistory();
        assertFalse(o.havePoints());
    }
}
