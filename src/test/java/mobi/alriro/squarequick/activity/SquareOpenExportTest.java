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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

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
import mobi.alriro.lib.io.BitmapIoCache;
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
        assertEquals(sv.getWidth(), sv.getHeight());
        Bitmap s = shot(sv);
        int w = s.getWidth();
        // 4:3 photo fitted to the width: quadrants in the middle band ...
        assertTrue(near(s.getPixel(w / 4, w / 3), Color.RED, 40));
        assertTrue(near(s.getPixel(3 * w / 4, w / 3), Color.GREEN, 40));
        assertTrue(near(s.getPixel(w / 4, 2 * w / 3), Color.BLUE, 40));
        assertTrue(near(s.getPixel(3 * w / 4, 2 * w / 3), Color.YELLOW, 40));
        // ... and above it the blurred copy: red at the side, red and green mixed in the middle.
        int side = s.getPixel(4, 4), mid = s.getPixel(w / 2, 4);
        assertTrue(hex(side), near(side, Color.RED, 40));
        assertTrue(hex(mid), Color.red(mid) > 60 && Color.green(mid) > 60 && Color.alpha(mid) == 255);
    }

    @Test
    public void photoPansAndZooms() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        SizeView sv = sizeView(a);
        int w = sv.getWidth();
        drag(sv, w / 2f, w / 2f, w / 2f + w / 8f, w / 2f);
        // moved right by w/8: just right of the middle now shows the red half
        assertTrue(near(shot(sv).getPixel(w / 2 + w / 16, w / 3), Color.RED, 40));

        long t = android.os.SystemClock.uptimeMillis();
        float c = w / 2f;
        android.view.MotionEvent.PointerProperties[] pp = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        pp[1].id = 1;
        sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, c - 20, c, 0));
        sv.dispatchTouchEvent(pinch(t, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8), pp, c, 20));
        sv.dispatchTouchEvent(pinch(t, android.view.MotionEvent.ACTION_MOVE, pp, c, 80));
        sv.dispatchTouchEvent(pinch(t, android.view.MotionEvent.ACTION_POINTER_UP | (1 << 8), pp, c, 80));
        settle();
        // four times larger about the middle: the photo now covers the whole square
        Bitmap s = shot(sv);
        assertTrue(hex(s.getPixel(4, 4)), near(s.getPixel(4, 4), Color.RED, 40));
        assertTrue(near(s.getPixel(w - 4, w - 4), Color.YELLOW, 40));
    }

    private static android.view.MotionEvent pinch(long t, int action, android.view.MotionEvent.PointerProperties[] pp, float c, float half) {
        android.view.MotionEvent.PointerCoords[] pc = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
        pc[0].x = c - half;
        pc[0].y = c;
        pc[1].x = c + half;
        pc[1].y = c;
        return android.view.MotionEvent.obtain(t, t + 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sharedImageOpens() throws Exception {
        Uri uri = TestPhotos.file(RuntimeEnvironment.getApplication(), "sent.jpg", 300, 300);
        TemplateSquareActivity a = open(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri));
        Bitmap s = shot(sizeView(a));
        assertTrue(near(s.getPixel(s.getWidth() / 4, s.getHeight() / 4), Color.RED, 40));
    }

    @Test
    public void sendWithoutImageWarnsAndCloses() {
        TemplateSquareActivity a = Robolectric.buildActivity(TemplateSquareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
        assertEquals(a.getString(mobi.alriro.lib.rate.R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareWritesResultAndOpensShareScreen() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        click(a, R.id.btn_share);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("square", next.getStringExtra("Activity"));
        Bitmap r = BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.ResultBitmapName);
        assertEquals(SysConfig.EXPORT_SIZE, r.getWidth());
        assertEquals(SysConfig.EXPORT_SIZE, r.getHeight());
        int w = r.getWidth();
        assertTrue(near(r.getPixel(w / 4, w / 3), Color.RED, 40));
        assertTrue(near(r.getPixel(3 * w / 4, 2 * w / 3), Color.YELLOW, 40));
        int mid = r.getPixel(w / 2, 10);
        assertTrue(hex(mid), Color.red(mid) > 60 && Color.green(mid) > 60);
    }

    @Test
    public void backAsksBeforeLeavingAndOkLeaves() throws Exception {
        TemplateSquareActivity a = openWithPhoto();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_back).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(3, shadowOf(a).getResultCode());
    }
}
