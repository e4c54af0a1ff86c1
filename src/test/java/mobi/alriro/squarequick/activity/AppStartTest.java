/*
 * Checks the app's start: the splash activity, built and set up through Robolectric, shows its
 * image and starts nothing at first, then after 2 s of main-looper time starts the home activity
 * and finishes itself. The home screen is then built from that same intent, and its pager must
 * offer two pages. A second test stops the splash partway through the wait and then resumes it, to
 * see that home starts only after the return, and only once. ShadowLooper advances the clock by
 * set amounts, so every delay here is simulated time, not real waiting.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import club.magicphoto.squarequicknew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/** The start job: the launcher opens the splash, which opens the home screen after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenHome() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity loading = splash.get();
        assertNotNull(((ImageView) loading.findViewById(R.id.rootimg)).getDrawable());
        // Nothing has started yet because the clock has not moved, so the switch to home must be
        // delayed main-looper work.
        assertEquals(null, shadowOf(loading).getNextStartedActivity());

        // Advancing 2000 ms of looper time runs the delayed start. getNextStartedActivity takes
        // the intent off Robolectric's queue, so each intent can be read only once.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Home is built from the intent the splash sent, so any extras in it reach home as they
        // would on a device.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(2, pager.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        // The list is only printed, not asserted, so it serves as a readable record of the home
        // screen in the test log.
        describe(home.getWindow().getDecorView(), "", shown);
        System.out.println("Home screen:\n" + shown);
    }

    @Test
    public void splashLeftAndReturnedToOpensHomeOnceAfterTheReturn() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        // One second in, the splash is stopped; the next 1500 ms take the total past the 2000 ms
        // delay while it is in the background.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        splash.pause().stop();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity()); // not from the background
        // After the return a full 2000 ms are idled before home is expected.
        splash.restart().start().resume();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read finding nothing proves exactly one home intent was sent, since each read
        // removes one.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Writes the visible views of the tree, one line each, with their id names and texts. */
    private static void describe(View v, String indent, StringBuilder out) {
        // A hidden view is dropped together with its whole subtree, because the return comes
        // before the walk into children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views whose id is not positive get an empty name; positive ids are looked up as resource
        // entry names.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A line is written only for a view with an id or a text, but its children are still
        // walked, each level indented two spaces deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append(indent).append(v.getClass().getSimpleName()).append(' ').append(id).append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
