package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.newsticker.instafilter.GPUFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.squarequick.My_adjust.MyAdjustListView;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.view.SeekBarView;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.widget.FilterBarView;

/** Opens the square editor as the picker does and drives it like a user: taps, drags, waits. */
final class SquareKit {
    /** The controller of the last opened editor, to leave it for another screen and come back. */
    static ActivityController<TemplateSquareActivity> controller;

    private SquareKit() {
    }

    /** The picker's single pick (istem): a 400x300 quadrant photo handed over as extra "uri". */
    static TemplateSquareActivity openWithPhoto() throws Exception {
        Uri uri = TestPhotos.file(RuntimeEnvironment.getApplication(), "square.jpg", 400, 300);
        return open(new Intent(RuntimeEnvironment.getApplication(), TemplateSquareActivity.class)
                .putExtra("uri", uri.toString()));
    }

    static TemplateSquareActivity open(Intent intent) {
        controller = Robolectric.buildActivity(TemplateSquareActivity.class, intent).setup();
        TemplateSquareActivity a = controller.get();
        waitUntil(() -> ((ImageView) a.findViewById(R.id.pic_view)).getDrawable() != null);
        settle();
        return a;
    }

    /** Runs posted and delayed work and the workers' jobs, until the progress dialog is gone. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The filter worker and the AsyncTasks run their jobs in turn: once these markers
            // answer, the jobs before them have.
            boolean[] done = {false, false};
            GPUFilter.asyncFilterForFilter(null, new GPUImageFilter(), b -> done[0] = true);
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done[1] = true);
            waitUntil(() -> done[0] && done[1]);
            waitUntil(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return !(d instanceof ProgressDialog) || !d.isShowing();
            });
            SystemClock.sleep(20);
        }
    }

    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        settle();
    }

    /** Taps the item at position of a RecyclerView, scrolling it into view first. */
    static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertTrue("no item " + position, h != null && h.itemView.performClick());
        settle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Touches the open slider at the given percent of its track and lifts the finger. */
    static void slideTo(Activity a, int percent) {
        SeekBarView bar = find(a.findViewById(R.id.adjust_parent), SeekBarView.class);
        float r = 8 * bar.getResources().getDisplayMetrics().density;
        float x = r + percent / 100f * (bar.getWidth() - 2 * r);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        settle();
    }

    /** Taps the open slider's enter or cancel button. */
    static void sliderButton(Activity a, int id) {
        ((ViewGroup) a.findViewById(R.id.adjust_parent)).getChildAt(0).findViewById(id).performClick();
        settle();
    }

    /** Filter S2 (grey) and brightness up, entered, with the adjust bar closed again. */
    static void greyAndBrighter(TemplateSquareActivity a) {
        clickItem(find(a.findViewById(R.id.select_list_layout), FilterBarView.class).findViewById(R.id.recycler_view), 13);
        click(a, R.id.btn_adjust);
        clickItem(find(find(a.findViewById(R.id.square_tool_bar), MyAdjustListView.class), RecyclerView.class), 0);
        slideTo(a, 80);
        sliderButton(a, R.id.btn_adjust_enter);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        settle();
    }

    static SizeView sizeView(Activity a) {
        return a.findViewById(R.id.size_view);
    }

    /** What a view shows now, as drawn on screen. */
    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The canvas pixel at the given fractions of its width. */
    static int px(Activity a, float fx, float fy) {
        Bitmap s = shot(sizeView(a));
        return s.getPixel((int) (fx * s.getWidth()), (int) (fy * s.getWidth()));
    }

    /** Shares and returns the exported image. */
    static Bitmap export(TemplateSquareActivity a) {
        click(a, R.id.btn_share);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.ResultBitmapName);
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    static void doubleTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (long d : new long[]{0, 100}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    /** Each channel within tol. */
    static boolean near(int c, int expected, int tol) {
        return Math.abs(Color.red(c) - Color.red(expected)) <= tol
                && Math.abs(Color.green(c) - Color.green(expected)) <= tol
                && Math.abs(Color.blue(c) - Color.blue(expected)) <= tol;
    }

    /** A blurred mix of red and green, as above the photo's middle. */
    static boolean redGreenMix(int c) {
        return Color.red(c) > 60 && Color.green(c) > 60 && Color.alpha(c) == 255;
    }
}
