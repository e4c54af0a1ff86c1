package mobi.alriro.squarequick;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Waiting, in tests, for work that the screens hand to other threads. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until cond holds (5 s at most). */
    public static void until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
