package mobi.alriro.squarequick.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import club.magicphoto.squarequicknew.R;

import org.robolectric.shadows.ShadowLooper;

/** Fingers and eyes for the brush screens' tests: touches through the window, pixels as shown. */
final class BrushKit {
    private BrushKit() {
    }

    /** Runs the main looper for ms of clock time, letting worker threads run alongside. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /** Idles until the condition holds, at most 5 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle(20);
        }
    }

    /** Touches the window at the point (x, y) of view v, as a finger would. */
    static void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A straight finger stroke over view v from (x0, y0) to (x1, y1). */
    static void stroke(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 20; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** The window as the user sees it. */
    static Bitmap screen(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** The colour shown at the point (x, y) of view v. */
    static int at(Bitmap screen, View v, float x, float y) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return screen.getPixel(Math.round(p[0] + x), Math.round(p[1] + y));
    }

    /** Drags the thumb of the screen's size bar to the right end: the largest brush. */
    static void dragSizeToLargest(Activity a) {
        View seek = a.findViewById(R.id.seekbar_root), thumb = a.findViewById(R.id.thumb);
        float tx = thumb.getLeft() + thumb.getWidth() / 2f, ty = thumb.getTop() + thumb.getHeight() / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, tx, ty);
        for (float x = tx; x < seek.getWidth(); x += 4) {
            touch(seek, MotionEvent.ACTION_MOVE, x, ty);
        }
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth(), ty);
    }

    /** The largest change between two screens along the row at height y of view v. */
    static int changeAlong(Bitmap before, Bitmap after, View v, float y) {
        int most = 0;
        for (int x = 0; x < v.getWidth(); x++) {
            most = Math.max(most, diff(at(before, v, x, y), at(after, v, x, y)));
        }
        return most;
    }

    /** Channel distance between two colours (largest of a, r, g, b). */
    static int diff(int c1, int c2) {
        int d = 0;
        for (int s = 0; s < 32; s += 8) {
            d = Math.max(d, Math.abs(((c1 >>> s) & 0xff) - ((c2 >>> s) & 0xff)));
        }
        return d;
    }
}
