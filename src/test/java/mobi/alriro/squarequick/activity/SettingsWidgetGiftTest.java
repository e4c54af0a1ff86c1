/*
 * Drives the settings and legal screens, the home-screen widget, the gift screen and the two ad
 * managers through Robolectric, and checks what each user action produces. Each test builds its
 * activity with Robolectric.buildActivity(...).setup(), acts by clicking views or calling
 * callbacks directly, and reads results back through shadows: started intents, the latest alert
 * dialog, or private fields fetched with ReflectionHelpers. The widget test installs PushedViews
 * so the RemoteViews a provider sends can be inflated and clicked like normal views.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.android.liuzhuang.library.activity.AdActivity;
import com.android.liuzhuang.library.model.BarrageDo;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.squarequick.AdManager.Ad_BannerManager;
import mobi.alriro.squarequick.AdManager.Ad_InterstitialManager;
import mobi.alriro.squarequick.Screens;
import mobi.alriro.squarequick.provider.SquareWidget;

/** Settings and legal screens, the home-screen widget, and the gift screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWidgetGiftTest {
    /**
     * The application context of the current test, used to resolve strings and arrays and to give
     * throwaway FrameLayout parents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of a TextView by id inside a row; a missing id gives a NullPointerException
     * and a view of another type a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsRowsDoTheirJobs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.setting_list);
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // this needs all four rows to fit on screen after setup().
            rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        }
        // Row 3 is the version row; the version is asserted as the literal 1.0, so changing the
        // version name breaks this check and the mail subject check below.
        assertEquals(app.getString(R.string.setting_version), text(rows[3], R.id.nametv));
        assertEquals("1.0", text(rows[3], R.id.versiontv));

        // Row 0 is feedback: an ACTION_SENDTO intent whose data is a mailto URI and whose subject
        // is the app name, the version and Feedback, e.g. "<app name> 1.0 Feedback".
        rows[0].performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertEquals(app.getString(R.string.app_name) + " 1.0 Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Row 1 opens LegalActivity; the captured intent is fed back to build that screen, so it
        // gets the same extras the settings screen sent.
        rows[1].performClick();
        Intent legal = shadowOf(settings).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), legal.getComponent().getClassName());
        LegalActivity legalScreen = Robolectric.buildActivity(LegalActivity.class, legal).setup().get();
        for (int id : new int[]{R.id.text_1, R.id.text_2, R.id.text_3}) {
            assertFalse(((TextView) legalScreen.findViewById(id)).getText().toString().isEmpty());
        }
        legalScreen.findViewById(R.id.seting_back).performClick();
        assertTrue(legalScreen.isFinishing());

        // Row 2 shows the thanks dialog instead of starting an activity; its list must hold one
        // entry per thanks_users item, and the first entry is inflated under a throwaway parent to
        // read its name.
        rows[2].performClick();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.setting_thanks), shadowOf(thanks).getTitle().toString());
        ListAdapter names = thanks.getListView().getAdapter();
        String[] users = app.getResources().getStringArray(R.array.thanks_users);
        assertEquals(users.length, names.getCount());
        assertEquals(users[0], text(names.getView(0, null, new FrameLayout(app)), R.id.txt_user_name));

        // getNextStartedActivity pops the queue, so after the two intents above are consumed, a
        // null here shows that the version row starts nothing.
        rows[3].performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.seting_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Keeps what a provider pushes to all its widgets, which Robolectric's stand-in drops. */
    @Implements(AppWidgetManager.class)
    public static class PushedViews extends ShadowAppWidgetManager {
        /**
         * Static because Robolectric creates the shadow instance itself and the test reads the
         * value through the class; it holds the last pushed views and is not cleared between
         * tests.
         */
        static RemoteViews pushed;

        /**
         * Shadows the overload that targets every widget of a provider; it only records the views,
         * and nothing is applied to a widget.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            pushed = views;
        }
    }

    @Test
    @Config(shadows = PushedViews.class)
    public void widgetButtonOpensTheSquareFlow() {
        // createWidget runs the provider's update, which pushes its views through the overload
        // above; applying them inflates a real tree whose button fires its pending intent as the
        // application's next started activity.
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).createWidget(SquareWidget.class, R.layout.appwidget_provider);
        View widget = PushedViews.pushed.apply(app, new FrameLayout(app));
        widget.findViewById(R.id.btn_widget).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), opened.getComponent().getClassName());

        // With no storage permission granted, reporting a denial (-1,
        // PackageManager.PERMISSION_DENIED) for request 1 must make the screen finish.
        WidgetActivity refused = Robolectric.buildActivity(WidgetActivity.class, opened).setup().get();
        refused.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(refused.isFinishing());

        // Once both permissions are granted, a fresh WidgetActivity built from the same intent
        // goes straight to the gallery in single-select mode with the "istem" flag set, and then
        // finishes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WidgetActivity flow = Robolectric.buildActivity(WidgetActivity.class, opened).setup().get();
        Intent gallery = shadowOf(flow).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(GalleryActivity.SELECT_SINGLE, gallery.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        assertTrue(gallery.getBooleanExtra("istem", false));
        assertTrue(flow.isFinishing());
    }

    @Test
    public void giftBalloonsRiseThenTheInterstitialIsAskedForAndBackLeaves() throws Exception {
        // Frames follow the clock, so the 60 s barrage does not play out at once.
        ShadowChoreographer.setPaused(true);
        AdActivity gift = Robolectric.buildActivity(AdActivity.class).setup().get();
        View barrage = gift.findViewById(com.android.liuzhuang.library.R.id.barrage);
        // The view is handed its list when the balloons start (a message from another thread).
        List<BarrageDo> shown = ReflectionHelpers.getField(barrage, "items");
        // Polls for up to 5 s of wall time: each pass sleeps 20 ms so the worker thread can post,
        // advances the paused main looper 50 ms to deliver the message, then reads the field again
        // in case the view was given a new list.
        long end = System.currentTimeMillis() + 5000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            shown = ReflectionHelpers.getField(barrage, "items");
        }
        // If 5 s pass with no items, get(0) throws IndexOutOfBoundsException and the test fails
        // here.
        BarrageDo balloon = shown.get(0);
        // Balloons rise, so a smaller y after 100 ms of paused-clock frames shows they move.
        float y = balloon.getY();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(balloon.getY() < y);

        // The interstitial must not be loading right after the balloons appear; loading only
        // starts after a delay.
        InterstitialAd ad = ReflectionHelpers.getField(gift, "minterstitialAd");
        assertFalse(ad.isLoading());
        Screens.until(ad::isLoading); // 2 s after the balloons
        assertFalse(gift.isFinishing());
        // Back must finish the screen even while the interstitial is loading.
        gift.onBackPressed();
        assertTrue(gift.isFinishing());
    }

    @Test
    public void sharedBannerIsBuiltAndABannerLoadLeavesItsAreaShown() {
        // The shared banner must already hold content when it is fetched.
        View banner = Ad_BannerManager.getManager().getAD();
        assertTrue(((ViewGroup) banner).getChildCount() > 0);

        // container sits inside area because the check is on the parent's visibility; after
        // setbanner the container must hold exactly one child and its parent must stay visible.
        FrameLayout area = new FrameLayout(app), container = new FrameLayout(app);
        area.addView(container);
        Ad_BannerManager.setbanner(container, "banner");
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, area.getVisibility());
    }

    @Test
    public void interstitialCallsTheLatestFinishCallbackWhenItFails() {
        Ad_InterstitialManager manager = Ad_InterstitialManager.getManager();
        boolean[] called = new boolean[2];
        // The second registration replaces the first: a load failure, raised here by calling the
        // private interstitial's listener directly, must reach only the latest callback.
        manager.setFinishthis(() -> called[0] = true);
        manager.setFinishthis(() -> called[1] = true);
        InterstitialAd ad = ReflectionHelpers.getField(manager, "minterstitialAd");
        ad.getAdListener().onAdFailedToLoad(3);
        assertFalse(called[0]);
        assertTrue(called[1]);
    }
}
