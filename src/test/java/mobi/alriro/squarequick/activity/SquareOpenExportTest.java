/*
 * Drives the square editor under Robolectric with native graphics: it opens a generated photo,
 * checks what the square view shows, pans and pinches the photo, opens it from another app's share
 * intent, exports it and leaves with the back key. Each test starts a fresh editor through
 * SquareKit, whose helpers wait until the photo is shown and the looper, filter worker, AsyncTasks
 * and progress dialog have settled after every action. The tests expect the 400x300 photo's
 * quadrants to be red, green, blue and yellow. Pixels are sampled from a drawing of the SizeView,
 * at fractions of its width on both axes.
 */
package mobi.alriro.squarequick.activity;

import static mobi.alriro.squarequick.activity.SquareKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.squarequick.My_adjust.MyAdjustListView;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.view.SizeView;

/** Square editor: opening a photo, moving it, exporting it, and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmap.class)
public class SquareOpenExportTest {

    @Test
    public void pickedPhotoSitsOnSquareOverItsBlurredCopy() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        // The view is square, so px's width-based fractions land at the same place they would as
        // fractions of the height.
        assertEquals(sv.getWidth(), sv.getHeight());
        // the 4:3 photo fitted to the width, in the middle band ...
        assertTrue(near(px(a, .25f, .33f), Color.RED, 40));
        // Fitted to a width w, the 4:3 photo is 0.75w tall and centred, so it spans 0.125w to
        // 0.875w vertically and splits at 0.5w. A y of .33 lands in its top half and .67 in its
        // bottom half.
        assertTrue(near(px(a, .75f, .33f), Color.GREEN, 40));
        assertTrue(near(px(a, .25f, .67f), Color.BLUE, 40));
        assertTrue(near(px(a, .75f, .67f), Color.YELLOW, 40));
        // ... and above it the blurred copy: red at the side, red and green mixed in the middle
        assertTrue(near(px(a, .01f, .01f), Color.RED, 40));
        // A y of .01 lies above the photo's top edge at 0.125w, so it shows the blurred copy. At
        // mid-width that copy blends the red and green quadrants.
        assertTrue(redGreenMix(px(a, .5f, .01f)));
    }

    @Test
    public void photoPansAndZooms() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        float c = sv.getWidth() / 2f;
        drag(sv, c, c, c + c / 4, c);
        // The drag moves the photo c/4, an eighth of the width. The red quadrant, which spanned 0
        // to 0.5w, now reaches 0.625w, so x = .55 turns from green to red.
        assertTrue(near(px(a, .55f, .33f), Color.RED, 40)); // moved right by an eighth

        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The two pointers need distinct ids to be tracked as separate fingers.
        pp[1].id = 1;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at c - 20, the same place pinch puts pointer 0 when half is
        // 20.
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c - 20, c, 0));
        // The pointer index sits in the action's bits from 8 upward, so this marks pointer 1 as
        // the one going down.
        sv.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), pp, c, 20));
        // The spread grows from 2 × 20 = 40 px to 2 × 80 = 160 px, a factor of four.
        sv.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, pp, c, 80));
        sv.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << 8), pp, c, 80));
        settle();
        // four times larger: the photo now covers the whole square
        assertTrue(near(px(a, .01f, .01f), Color.RED, 40));
        assertTrue(near(px(a, .99f, .99f), Color.YELLOW, 40));
    }

    /**
     * Builds a two-finger event on the horizontal line through (c, c), with the fingers half px to
     * each side. Only the action and the spacing differ between calls.
     */
    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] pp, float c, float half) {
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = c - half;
        pc[0].y = c;
        pc[1].x = c + half;
        pc[1].y = c;
        return MotionEvent.obtain(t, t + 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sharedImageOpens() throws Exception {
        // A square photo fills the square canvas without a blurred band, so x = .25, y = .25 lies
        // in its top-left quadrant.
        Uri uri = TestPhotos.file(RuntimeEnvironment.getApplication(), "sent.jpg", 300, 300);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
        boolean offered = false; // another app's share sheet lists the editor
        // The query resolves the send intent against the manifest's filters. It is enough for one
        // result to name the editor.
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0))
            offered |= TemplateSquareActivity.class.getName().equals(r.activityInfo.name);
        assertTrue(offered);
        // The photo arrives only as EXTRA_STREAM, with no "uri" extra as openWithPhoto gives.
        TemplateSquareActivity a = open(send);
        assertTrue(near(px(a, .25f, .25f), Color.RED, 40));
    }

    @Test
    public void sendWithoutImageWarnsAndCloses() {
        // A send intent with no stream makes the editor warn and finish within setup, before any
        // photo is loaded.
        TemplateSquareActivity a = Robolectric.buildActivity(TemplateSquareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
        assertEquals(a.getString(mobi.alriro.lib.rate.R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareWritesResultAndOpensShareScreen() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        Bitmap r = export(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen is told which editor started it through the "Activity" extra.
        assertEquals("square", next.getStringExtra("Activity"));
        int w = SysConfig.EXPORT_SIZE;
        assertEquals(w + "x" + w, r.getWidth() + "x" + r.getHeight());
        // The export keeps the on-screen layout. With w = EXPORT_SIZE, (w/4, w/3) falls in the red
        // quadrant and (3w/4, 2w/3) in the yellow one, as on screen.
        assertTrue(near(r.getPixel(w / 4, w / 3), Color.RED, 40));
        assertTrue(near(r.getPixel(3 * w / 4, 2 * w / 3), Color.YELLOW, 40));
        // Row 10 lies above the photo, inside the blurred band.
        assertTrue(redGreenMix(r.getPixel(w / 2, 10)));
    }

    @Test
    public void originalRatioExportsThePhotoAlone() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        click(a, R.id.qiehuanbt); // Original
        Bitmap r = export(a);
        // In Original ratio the export keeps the photo's 4:3 shape: EXPORT_SIZE wide and
        // EXPORT_SIZE × 3 / 4 tall, in integer division.
        assertEquals(SysConfig.EXPORT_SIZE + "x" + SysConfig.EXPORT_SIZE * 3 / 4, r.getWidth() + "x" + r.getHeight());
        // Colours a few pixels from the corners show that no border or background surrounds the
        // photo.
        assertTrue(near(r.getPixel(2, 2), Color.RED, 40));
        assertTrue(near(r.getPixel(r.getWidth() - 3, r.getHeight() - 3), Color.YELLOW, 40));
    }

    private static void back(TemplateSquareActivity a) {
        // Unlike greyAndBrighter, this hands over a real ACTION_DOWN key event.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void backClosesOpenPanelsThenAsksBeforeLeaving() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        ViewGroup bars = a.findViewById(R.id.square_tool_bar);
        click(a, R.id.btn_adjust_bg);
        // While the background panel is open, the style button is missing from the layout.
        assertNull(a.findViewById(R.id.btn_adjust_style)); // the panel took the tool bar's place
        back(a);
        assertNotNull(a.findViewById(R.id.btn_adjust_style));

        click(a, R.id.btn_adjust);
        clickItem(find(find(bars, MyAdjustListView.class), RecyclerView.class), 0);
        ViewGroup sliders = a.findViewById(R.id.adjust_parent);
        // Back closes the innermost layer first: the slider goes, and the adjust list stays until
        // the next back.
        back(a); // the slider first
        assertEquals(0, sliders.getChildCount());
        assertNotNull(find(bars, MyAdjustListView.class));
        back(a); // then the adjust bar
        assertNull(find(bars, MyAdjustListView.class));

        click(a, R.id.btn_adjust_text);
        ViewGroup root = a.findViewById(R.id.root_layout);
        assertNotNull(find(root, InstaTextView.class));
        back(a); // the text editor
        assertNull(find(root, InstaTextView.class));
        // That back was used up by the text editor, so the exit dialog has not been shown yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        // With nothing open, back shows the exit dialog instead of finishing.
        back(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        // The on-screen back button leads to the same dialog. Confirming it finishes the editor
        // with result code 3.
        a.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(3, shadowOf(a).getResultCode());
    }
}
