/*
 * Drives the crop screen from the square editor under Robolectric, with native graphics and the
 * RealMediaBitmap shadow. Each test opens the editor with a photo and taps its crop button through
 * openCrop. That helper checks which activity the editor launched and with what request code, then
 * builds the crop activity from that same intent. The crop activity's result is later handed back
 * to the editor with receiveResult, and the editor's canvas is checked.
 */
package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.lib.io.BitmapIoCache;

/** Crop from the square editor: free and fixed ratios; the crop comes back filtered and adjusted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmap.class)
public class CropActivityTest {

    /**
     * The started array is a one-slot out parameter. It lets the caller pass the original request
     * intent to receiveResult later. Building the crop activity from that intent gives it whatever
     * extras the editor put in.
     */
    private static CropActivity openCrop(TemplateSquareActivity a, IntentForResult[] started) {
        click(a, R.id.btn_right_adjust_crop);
        started[0] = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(TemplateSquareActivity.CROP_RESULT, started[0].requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started[0].intent).setup().get();
        settle();
        return crop;
    }

    @Test
    public void fixedRatiosAndTheCropComesBackFilteredAndAdjusted() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        greyAndBrighter(a);
        // Reference colours are sampled after the grey and brightness changes. The corners of the
        // returned crop are compared against these adjusted colours.
        int red = px(a, .25f, .33f), yellow = px(a, .75f, .67f);

        IntentForResult[] started = new IntentForResult[1];
        CropActivity crop = openCrop(a, started);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        RecyclerView ratios = crop.findViewById(R.id.crop_list);
        // Row i holds the expected width:height for list item i + 1, so position 0 is never
        // clicked here. For example, {4, 5} expects a crop whose width over height is 0.8, within
        // 0.02.
        int[][] xy = {{1, 1}, {4, 5}, {2, 3}, {3, 4}, {4, 3}, {16, 9}, {9, 16}};
        for (int i = 0; i < xy.length; i++) {
            clickItem(ratios, i + 1);
            Bitmap c = view.getCroppedBitmap();
            assertEquals("ratio " + i, xy[i][0] / (float) xy[i][1], c.getWidth() / (float) c.getHeight(), 0.02f);
        }
        clickItem(ratios, 1); // 1:1, the middle 300x300
        crop.findViewById(R.id.btn_crop_enter).performClick();
        settle();
        assertTrue(crop.isFinishing());
        ShadowActivity sc = shadowOf(crop);
        // Confirming the crop reports result code 100 and writes a 300x300 image to the cache file
        // named by cacheOriFileName.
        assertEquals(100, sc.getResultCode());
        String[] size = BitmapIoCache.getImgsize(TemplateSquareActivity.cacheOriFileName);
        assertEquals("300x300", size[0] + "x" + size[1]);

        // The result goes back with the launch intent and the crop's own code and intent. settle
        // lets the editor finish reloading before pixels are read.
        shadowOf(a).receiveResult(started[0].intent, sc.getResultCode(), sc.getResultIntent());
        settle();
        // the square crop fills the canvas, still grey and brightened
        assertTrue(near(px(a, 0, 0), red, 6));
        assertTrue(near(px(a, .99f, .99f), yellow, 6));
    }

    @Test
    public void freeFrameDragsAndBackReturnsNothing() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        IntentForResult[] started = new IntentForResult[1];
        CropActivity crop = openCrop(a, started);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // Before any ratio is chosen, the free frame covers the full 400 px width of the photo.
        assertEquals(400, view.getCroppedBitmap().getWidth());
        // the frame's right edge dragged to the middle: the left half, full height
        drag(view, view.getWidth() - 9, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        Bitmap half = view.getCroppedBitmap();
        assertEquals("200x300", half.getWidth() + "x" + half.getHeight());
        // Pixel (190, 10) sits near the right side of the kept left half, so it must still be
        // close to red.
        assertTrue(near(half.getPixel(190, 10), Color.RED, 40));

        crop.findViewById(R.id.btn_crop_back).performClick();
        assertTrue(crop.isFinishing());
        ShadowActivity sc = shadowOf(crop);
        // Back finishes with no result intent. The screenshot is taken before that empty result is
        // delivered, so the comparison proves the editor shows nothing new.
        assertNull(sc.getResultIntent());
        Bitmap shown = shot(sizeView(a));
        shadowOf(a).receiveResult(started[0].intent, sc.getResultCode(), sc.getResultIntent());
        settle();
        assertTrue(shot(sizeView(a)).sameAs(shown));
    }
}
