/*
 * Robolectric tests, run with native graphics, that build collage templates from their resource
 * JSON, place the result in a CollageView and check cell geometry, spacing, aspect scaling and the
 * rendered result bitmap. Each test first sets the shown-area size through
 * CollageConfig.InitMaxShowSize, because cell rectangles are checked against the frame that size
 * yields. The build and collage helpers are shared, and layout must be run again after any change
 * to spacing or ratio before sizes are read.
 */
package mobi.alriro.newsticker.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.alriro.newsticker.collagelib.core.ImageLayout;
import mobi.alriro.newsticker.collagelib.create.DefaultLayoutBuilder;
import mobi.alriro.newsticker.collagelib.create.LayoutFactory;
import mobi.alriro.newsticker.collagelib.create.LayoutPuzzle;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.resource.manager.LayoutPuzzleManage;
import mobi.alriro.squarequick.resource.res.PuzzleRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 7: the collage templates, their cells, spacing and ratio, and a photo drawn into the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {

    /**
     * One activity per test instance serves as the Context for the layout manager, the builder and
     * every CollageView created here.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Turns one template resource into a LayoutPuzzle: the factory parses the resource's JSON into
     * the builder, and the builder then hands back the finished puzzle from getResult.
     */
    private LayoutPuzzle build(PuzzleRes res) {
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(activity);
        new LayoutFactory().buildLayouts(res.getJsonObject(), builder);
        return builder.getResult();
    }

    /** A CollageView showing the first template for n photos, laid out at the frame's size. */
    private CollageView collage(int n) {
        LayoutPuzzle puzzle = build(LayoutPuzzleManage.getSingletManager(activity).getPuzzleRess(n).get(0));
        CollageView view = new CollageView(activity, null);
        // layout takes its size from these params, so the 200 px sizes asserted later come from
        // the view changing them, not from these zeros.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        view.setLayoutPuzzle(puzzle);
        layout(view);
        return view;
    }

    /**
     * Measures with EXACTLY specs at the current params and places the view at the origin, as a
     * parent's pass would, so that child sizes are recomputed after each change.
     */
    private static void layout(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, lp.width, lp.height);
    }

    @Test
    public void eachTemplateForNPhotosGivesNCellsThatShareTheFrame() {
        // The frame is the largest square the shown area holds: 200 px here.
        CollageConfig.InitMaxShowSize(300, 200);
        // Expected template counts for 1 to 9 photos; index n - 1 holds the count for n.
        int[] templates = {8, 13, 6, 8, 10, 10, 6, 6, 6};
        for (int n = 1; n <= 9; n++) {
            List<PuzzleRes> group = LayoutPuzzleManage.getSingletManager(activity).getPuzzleRess(n);
            assertEquals("templates for " + n, templates[n - 1], group.size());
            for (PuzzleRes res : group) {
                List<ImageLayout> cells = build(res).getImageLayouts();
                assertEquals(res.getName(), n, cells.size());
                float area = 0;
                RectF r = new RectF();
                for (ImageLayout cell : cells) {
                    cell.getLocationRect(r);
                    // The 0.01 slack allows for float rounding at the frame's far edges.
                    assertTrue(res.getName() + " " + r, r.left >= 0 && r.top >= 0 && r.right <= 200.01f
                            && r.bottom <= 200.01f && r.width() > 0 && r.height() > 0);
                    area += r.width() * r.height();
                }
                // Cells that overlap would cover more than the frame.
                assertTrue(res.getName() + " covers " + area, area <= 200 * 200 + 1);
            }
        }
    }

    @Test
    public void spacingInsetsEveryCellAndTheFrameRatioStretchesThem() {
        CollageConfig.InitMaxShowSize(200, 200);
        CollageView view = collage(4);
        assertEquals(4, view.getChildCount());
        ImageLayout first = (ImageLayout) view.getChildAt(0);
        RectF cell = new RectF();
        first.getLocationRect(cell);
        // The first template for four photos puts its first cell in the top-left quarter of the
        // 200 px frame, 100 px a side.
        assertEquals(new RectF(0, 0, 100, 100), cell);

        // Spacing is in layout units: 1000 units span the frame, so 50 units are 10 px a side.
        view.setAllpadding(50);
        layout(view);
        // getPaddingLayout reports the spacing in pixels: 50 / 1000 * 200 = 10.
        assertEquals(10f, view.getPaddingLayout(), 0.01f);
        // The location rect stays 100 px, but the child loses 10 px on each side: 100 - 2 * 10 =
        // 80.
        assertEquals(80, first.getWidth());
        assertEquals(80, first.getHeight());

        // A 2:1 frame: the collage is as wide and half as high, and so is every cell.
        view.scalingToY(0.5f);
        layout(view);
        assertEquals(200, view.getWidth());
        assertEquals(100, view.getHeight());
        first.getLocationRect(cell);
        // Heights are halved (100 becomes 50) while widths keep 100.
        assertEquals(new RectF(0, 0, 100, 50), cell);
        assertEquals(80, first.getWidth());
        // The 10 px inset still comes off both sides: 100 - 20 = 80 wide and 50 - 20 = 30 high.
        assertEquals(30, first.getHeight());
    }

    @Test
    public void aPhotoSetIntoACellIsDrawnIntoTheResultAtItsPlace() {
        CollageConfig.InitMaxShowSize(200, 200);
        CollageView view = collage(2);
        ImageLayout top = (ImageLayout) view.getChildAt(0);
        RectF cell = new RectF();
        // The cell's place in view pixels, doubled below to find it in the 400 px result.
        top.getShowLocationRect(cell);
        top.setImageBitmap(TestPhotos.bitmap(80, 60));

        // A result twice the view's size: the photo fills its cell, centre-cropped, and the cell
        // without a photo stays clear.
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Drawing into a 400 x 400 canvas scales every cell by 400 / 200 = 2.
        view.getResultBitmap(new Canvas(out), 400, 400);
        float l = cell.left * 2, t = cell.top * 2, w = cell.width() * 2, h = cell.height() * 2;
        for (int q = 0; q < 4; q++) {
            // Samples the centre of each quarter of the scaled cell: q 0 to 3 mean top-left,
            // top-right, bottom-left and bottom-right.
            int px = out.getPixel((int) (l + w * (q % 2 == 0 ? .25f : .75f)), (int) (t + h * (q < 2 ? .25f : .75f)));
            assertEquals("quadrant " + q, TestPhotos.QUADRANTS[q], px);
        }
        RectF other = new RectF();
        ((ImageLayout) view.getChildAt(1)).getShowLocationRect(other);
        // The centre is truncated before doubling, so the sampled point is even and at most a
        // pixel or two from the scaled centre.
        assertEquals(Color.TRANSPARENT, out.getPixel((int) other.centerX() * 2, (int) other.centerY() * 2));
    }
}
