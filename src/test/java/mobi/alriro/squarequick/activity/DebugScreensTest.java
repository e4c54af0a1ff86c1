/*
 * Exercises two debug activities. The first test replaces the package's signatures in
 * Robolectric's package info with the test certificate, then clicks the info, sign-in,
 * delete-purchase and test buttons of TestActivity. It checks the logged fingerprint, the sign-in
 * request code and the cleared purchase flags. The second test draws a horizontal stroke across
 * each of two views in TestBrushActivity and compares bitmaps rendered before and after.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import club.magicphoto.squarequicknew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;

import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.squarequick.billing.AdshowHelp;

/** The two debug screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugScreensTest {
    /** A self-signed certificate (EC, CN=SquareQuickTest) to sign the app with. */
    private static final String CERT = "MIIBTDCB9KADAgECAgkA6qxMo8xecRkwCgYIKoZIzj0EAwIwGjEYMBYGA1UEAxMPU3F1YXJlUXVpY2tUZXN0MCAXDTI2MTIxNzExNTc0MFoYDzIxMjYxMTIzMTE1NzQwWjAaMRgwFgYDVQQDEw9TcXVhcmVRdWlja1Rlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAROmGx5J0KGzsHAcB7QJXt5u8iwLosBQKXlemoAUtjiiloW4QFiDoLV6Qp+UMXWHsx7wAhQH77KXw8T+7ZUOmfFoyEwHzAdBgNVHQ4EFgQUOOzQnACYHRM2WjN/iwWGNSnacmIwCgYIKoZIzj0EAwIDRwAwRAIgM6w26c7HtgxI2Dwqn415EiKFN7SM9JD6oSVKrUY1DtQCIHE9hzgfjdM9Uu2HBCCu47WQeq9GmwsFM08GWfQ3C0cT";
    /**
     * The application context used for package info and for the sticker purchase flags.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void testScreenButtons() throws Exception {
        // The decoded bytes become the package's only signature. Any code that reads the package
        // signatures then sees exactly these bytes, and the expected fingerprint can be computed
        // from them.
        byte[] cert = Base64.decode(CERT, Base64.DEFAULT);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();

        test.findViewById(R.id.getinfo).performClick();
        // Builds the expected fingerprint: the SHA-1 digest of the certificate bytes as uppercase
        // two-digit hex, joined by colons. For example, bytes 0x0A and 0xFF give "0A:FF".
        StringBuilder want = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
            want.append(want.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        // Scans every log entry and skips null messages. An entry only has to end with the
        // fingerprint, so any prefix text is allowed.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.endsWith(want.toString());
        }
        assertTrue("fingerprint " + want + " in the log", logged);

        test.findViewById(R.id.loginbt).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(test).getNextStartedActivityForResult();
        // Sign-in is started for a result with request code 1000. Answering it with a cancel and
        // null data runs the cancel path.
        assertEquals(1000, signIn.requestCode);
        shadowOf(test).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        // All three flags are set true first so the delete button has something to clear in each.
        AdshowHelp.setlocalvalue(true);
        StickerBuyHelp.setlocalvalue(true, app, "buy_fantasy_neon_sticker");
        StickerBuyHelp.setlocalvalue(true, app, "buy_artfont_sticker");
        // Delete purchase works before Buy has been tapped.
        test.findViewById(R.id.deleteBuy).performClick();
        assertFalse(AdshowHelp.getlocalvalue());
        assertFalse(StickerBuyHelp.getlocalvalue(app, "buy_fantasy_neon_sticker"));
        assertFalse(StickerBuyHelp.getlocalvalue(app, "buy_artfont_sticker"));
        // The test button is clicked last; it only needs to complete without throwing.
        test.findViewById(R.id.testbt).performClick();
    }

    /**
     * Renders a view into a new ARGB bitmap of its own size. The view must already be laid out,
     * because Bitmap.createBitmap throws on a zero width or height.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void brushTestViewsPaintThePatternAlongAStroke() {
        TestBrushActivity screen = Robolectric.buildActivity(TestBrushActivity.class).setup().get();
        for (int id : new int[]{R.id.my_view, R.id.my_view2}) {
            View view = screen.findViewById(id);
            int w = view.getWidth(), h = view.getHeight();
            Bitmap before = draw(view);
            // Down, move and up share one start time, 20 ms apart. Together they form a stroke
            // along the vertical middle, from 10 px past the left edge to 10 px before the right
            // edge.
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h / 2f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w - 10, h / 2f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w - 10, h / 2f, 0));
            Bitmap after = draw(view);
            // The centre pixel must be non-transparent before the stroke, since its top byte is
            // alpha, and must change after it. The pixel at y = 5, well above the stroke, must
            // stay the same, so the paint stays along the stroke.
            assertNotEquals(0, before.getPixel(w / 2, h / 2) >>> 24);
            assertNotEquals(before.getPixel(w / 2, h / 2), after.getPixel(w / 2, h / 2));
            assertEquals(before.getPixel(w / 2, 5), after.getPixel(w / 2, 5));
        }
    }
}
