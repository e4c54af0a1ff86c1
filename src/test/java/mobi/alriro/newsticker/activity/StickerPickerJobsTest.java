/*
 * Runs the sticker picker StickerForNew and the screens it opens, SetOrderActivity, CutoutActivity
 * and RewardedActivity, the way a user would: each is built from the intent the previous one
 * started, taps go through the window's decor view, and answers come back through receiveResult or
 * newIntent. Chosen stickers reach the editors through StickerSwap's static list and map, recent
 * picks live in StickerHistory and the category order in preferences, so newProcess clears that
 * static state around every test, and one test calls it midway to see what survives in storage.
 * Main-looper work advances only through idle.
 */
package mobi.alriro.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import club.magicphoto.squarequicknew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.layout.StickerNewFragment;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.setorder.OrderList;
import mobi.alriro.newsticker.setorder.SetOrderActivity;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;
import mobi.alriro.squarequick.TestPhotos;

/**
 * The sticker picker's jobs (g8 §7, §11.3, §11.4), run as a user: the picker is opened as the
 * editors open it and its views are tapped through the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPickerJobsTest {

    /** The picker keeps process-wide state (history, order cache, page, selection); a new process starts clean. */
    @Before
    @After
    public void newProcess() throws Exception {
        // Dropping the singletons makes their next use load from storage, as a restarted process
        // would.
        setStatic(StickerHistory.class, "instance", null);
        setStatic(OrderList.class, "order", null);
        setStatic(StickerForNew.class, "pagerpos", 0);
        setStatic(StickerForNew.class, "clickFlag", null);
        StickerForNew.nameList.clear();
        StickerForNew.resMap.clear();
        // StickerSwap's static list and map carry picks to the editor; null means nothing has been
        // handed over, which one test asserts.
        StickerForNew.isshowad = true;
        StickerSwap.stringList = null;
        StickerSwap.resMap = null;
    }

    @Test
    public void chooseUpTo20StickersAndHandThemToTheEditor() {
        // With no history yet, the picker opens on the EMOJI page.
        StickerForNew picker = open().get();
        StickerNewFragment page = currentPage(picker);
        assertEquals(StickerTypeEnum.EMOJI, page.getTypeEnum());
        GridView grid = page.getView().findViewById(R.id.sticker_content);
        // The 21st tap goes past the 20-sticker limit, so it shows the sticker_dialog_choose toast
        // and its cell stays unselected.
        for (int i = 0; i < 21; i++) {
            tap(picker, grid.getChildAt(i));
        }
        assertEquals("20", ((TextView) picker.findViewById(R.id.showchoosetv)).getText().toString());
        assertEquals(picker.getString(R.string.sticker_dialog_choose), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grid.getChildAt(19).findViewById(R.id.item_selected).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(20).findViewById(R.id.item_selected).getVisibility());
        // Tapping a chosen cell again unselects it and the counter drops to 19.
        tap(picker, grid.getChildAt(0));
        assertEquals("19", ((TextView) picker.findViewById(R.id.showchoosetv)).getText().toString());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.item_selected).getVisibility());

        // Confirming finishes the picker and leaves the 19 names in StickerSwap in grid order; the
        // first is the second emoji because the first was unselected, and its StickerRes already
        // holds its bitmap.
        tap(picker, picker.findViewById(R.id.btn_selected));
        assertTrue(picker.isFinishing());
        assertEquals(19, StickerSwap.stringList.size());
        String first = StickerSwap.stringList.get(0);
        assertEquals("stickers/emoji_02.png", first);
        assertNotNull(StickerSwap.resMap.get(first).getLocalImageBitmap());

        // The editor records what it placed; the next visit has the recent page first and returns
        // to the category the user left.
        StickerHistory.getInstance(picker).addSticker(StickerSwap.resMap.get(first));
        StickerForNew again = open().get();
        ViewPager pager = again.findViewById(R.id.mypager);
        // The tag follows the support FragmentPagerAdapter's "android:switcher:<pager
        // id>:<position>" pattern, so this is the fragment at position 0.
        StickerNewFragment recent = (StickerNewFragment) again.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mypager + ":0");
        assertEquals(StickerTypeEnum.HISTORY, recent.getTypeEnum());
        assertEquals(1, ((GridView) recent.getView().findViewById(R.id.sticker_content)).getCount());
        // The recent page goes in front, so EMOJI moves from 0 to 1 and the pager reopens on it;
        // the tab list has one entry fewer than the pager has pages.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(StickerTypeEnum.EMOJI, currentPage(again).getTypeEnum());
        assertEquals(pager.getAdapter().getCount() - 1, ((RecyclerView) again.findViewById(R.id.myrec)).getAdapter().getItemCount());
    }

    @Test
    public void theRecentPageOutlivesTheProcessNewestFirstWithoutDeletedDiyFiles() throws Exception {
        StickerForNew picker = open().get();
        File diy = new File(picker.getFilesDir(), "gone.png");
        // A real file, so its history entry counts as existing until it is deleted below.
        TestPhotos.bitmap(10, 10).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(diy));
        StickerHistory history = StickerHistory.getInstance(picker);
        for (String name : new String[]{"stickers/emoji/01.png", diy.getPath(), "stickers/snap/02.png", "stickers/emoji/01.png"}) {
            StickerRes res = new StickerRes();
            // Pack paths get "/0" turned into "_0" as their name, so "stickers/emoji/01.png"
            // becomes "stickers/emoji_01.png"; the absolute file path gets the name
            // "diy_gone.png".
            res.setName(name.startsWith("/") ? "diy_gone.png" : name.replace("/0", "_0"));
            res.setIconFileName(name);
            history.addSticker(res);
        }
        // The DIY file is gone before the next process starts, and idle(0) runs any work already
        // posted to the main thread.
        assertTrue(diy.delete());
        idle(0);
        // Clearing the statics mid-test makes the second open read the history from storage alone.
        newProcess();

        StickerForNew later = open().get();
        // With a history and pagerpos back at 0, the picker opens on the recent page.
        StickerNewFragment recent = currentPage(later);
        assertEquals(StickerTypeEnum.HISTORY, recent.getTypeEnum());
        GridView grid = recent.getView().findViewById(R.id.sticker_content);
        // Four adds give two items: the repeated emoji moved to the front as newest, the snap one
        // next, and the entry whose file was deleted left out.
        assertEquals(2, grid.getCount());
        assertEquals("stickers/emoji_01.png", ((StickerRes) grid.getAdapter().getItem(0)).getName());
        assertEquals("stickers/snap_02.png", ((StickerRes) grid.getAdapter().getItem(1)).getName());
        // Choosing the recent snap sticker loads its bitmap from its icon path.
        tap(later, grid.getChildAt(1));
        tap(later, later.findViewById(R.id.btn_selected));
        assertNotNull(StickerSwap.resMap.get("stickers/snap_02.png").getLocalImageBitmap());
    }

    @Test
    public void reorderedCategoriesAreStoredAndShownByThePicker() throws Exception {
        ActivityController<StickerForNew> controller = open();
        StickerForNew picker = controller.get();
        tap(picker, picker.findViewById(R.id.btn_order));
        SetOrderActivity order = Robolectric.buildActivity(SetOrderActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        RecyclerView rows = order.findViewById(R.id.myrec);
        // The rows appear only once the list's data arrives, so this idles in 20 ms steps, up to
        // about 5 s, until a row exists.
        for (int i = 0; i < 250 && rows.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Every category is listed, 26 rows.
        assertEquals(26, rows.getAdapter().getItemCount());

        // Long-press the first row (EMOJI) and drag it down past two rows.
        View row = rows.getChildAt(0);
        // to lies two and a half row heights below the first row's centre, which is three row
        // heights from the top of the list.
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f, to = y + row.getHeight() * 2.5f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 1000 ms passes the long-press timeout, so the row is picked up for
        // dragging before any move.
        idle(1000);
        // Thirty even steps carry the finger from y to to, each followed by an idle so the list
        // can react to every step.
        for (int k = 1; k <= 30; k++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + 20 * k, MotionEvent.ACTION_MOVE, x, y + (to - y) * k / 30, 0));
            idle(0);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1700, MotionEvent.ACTION_UP, x, to, 0));
        // The final idle lets the drop settle before confirming.
        idle(1000);
        order.findViewById(R.id.btn_selected).performClick();

        // The order is stored as comma-separated category indices under the "stcker" key of the
        // "stcker" preferences; EMOJI, index 0, now comes third, after 25 and 24.
        String saved = order.getSharedPreferences("stcker", 0).getString("stcker", "");
        assertTrue(saved, saved.startsWith("25,24,0,23,"));
        assertTrue(order.isFinishing());
        // SetOrderActivity brings the (singleTask) picker back, which rebuilds itself.
        controller.newIntent(shadowOf(order).getNextStartedActivity());
        // The picker's rebuild shows up as the old instance finishing plus a started intent to
        // itself.
        assertTrue(picker.isFinishing());
        StickerForNew rebuilt = Robolectric.buildActivity(StickerForNew.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // The rebuilt picker opens on XMASPIC, and its page at index 2 is EMOJI, the third place
        // it was dragged to.
        assertEquals(StickerTypeEnum.XMASPIC, currentPage(rebuilt).getTypeEnum());
        ((ViewPager) rebuilt.findViewById(R.id.mypager)).setCurrentItem(2, false);
        idle(0);
        assertEquals(StickerTypeEnum.EMOJI, currentPage(rebuilt).getTypeEnum());
    }

    @Test
    public void diyStickerIsCutFromAPhotoListedAndDeleted() throws Exception {
        ActivityController<StickerForNew> controller = open();
        StickerForNew picker = controller.get();
        // showPage swipes until the DIY page is current, since its add button must be visible to
        // be tapped.
        StickerNewFragment diy = showPage(picker, StickerTypeEnum.DIY);
        tap(picker, diy.getView().findViewById(R.id.btn_add_diy));
        // Adding a DIY sticker asks for a photo with ACTION_PICK, for a result.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri photo = TestPhotos.file(picker, "photo.jpg", 400, 400);
        // Returning the photo's URI makes the picker start CutoutActivity for a result, with the
        // URI as a string in "uri".
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult cut = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(photo.toString(), cut.intent.getStringExtra("uri"));
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();

        // Draw a lasso around a triangle inside the photo's red quarter, (40,40)-(160,40)-(40,160).
        ViewGroup root = (ViewGroup) ((ViewGroup) cutout.findViewById(android.R.id.content)).getChildAt(0);
        // The lasso is root's first child; the 400x400 photo is fitted into it with scale s and
        // centred, so photo point (px, py) sits at (ox + px * s, oy + py * s). For a 480x800 view,
        // s = 1.2, ox = 0 and oy = 160.
        View lasso = root.getChildAt(0);
        float s = Math.min(lasso.getWidth(), lasso.getHeight()) / 400f;
        float ox = (lasso.getWidth() - 400 * s) / 2, oy = (lasso.getHeight() - 400 * s) / 2;
        float[][] points = {{40, 40}, {160, 40}, {40, 160}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lasso.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, ox + points[i][0] * s, oy + points[i][1] * s, 0));
        }
        // Lifting at the last point closes the triangle; the click on root's second child's second
        // child then ends the cut, after which the cut-out finishes.
        lasso.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, ox + 40 * s, oy + 160 * s, 0));
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();

        assertTrue(cutout.isFinishing());
        String name = StickerSwap.stringList.get(0);
        File png = new File(StickerSwap.resMap.get(name).getIconFileName());
        // The cut is saved as a PNG in a folder named "diy".
        assertEquals("diy", png.getParentFile().getName());
        // The editors show a DIY sticker at twice its size: the 120 px cut is saved at 60 px, to
        // show as large as a 120 px pack sticker.
        Bitmap made = BitmapFactory.decodeFile(png.getPath());
        assertEquals(60, made.getWidth(), 1);
        assertEquals(60, made.getHeight(), 1);
        // In the 60 px result the triangle runs (0,0)-(60,0)-(0,60): (15, 15) lies inside and
        // shows the photo's opaque red, while (50, 50), with x + y = 100 past the edge at 60, is
        // outside and clear.
        int inside = made.getPixel(15, 15);
        assertEquals(255, Color.alpha(inside));
        assertTrue(Color.red(inside) > 200 && Color.green(inside) < 60);
        assertEquals(0, Color.alpha(made.getPixel(50, 50)));

        // The cut-out's answer closes the picker with STICKER_RESULT; the sticker waits in StickerSwap.
        shadowOf(picker).receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        // The picker finishes as soon as the cut-out's result arrives.
        assertTrue(picker.isFinishing());
        assertEquals(StickerForNew.STICKER_RESULT, shadowOf(picker).getResultCode());
        controller.pause().stop().destroy();

        StickerForNew next = open().get();
        GridView grid = showPage(next, StickerTypeEnum.DIY).getView().findViewById(R.id.sticker_content);
        // The saved PNG is the only item on the next picker's DIY page, under the name handed to
        // StickerSwap.
        assertEquals(1, grid.getCount());
        assertEquals(name, ((StickerRes) grid.getAdapter().getItem(0)).getName());
        // btn_delete switches the page into delete mode, where an item's item_delete removes both
        // the file and the grid entry.
        tap(next, next.findViewById(R.id.btn_delete));
        tap(next, grid.getChildAt(0).findViewById(R.id.item_delete));
        assertFalse(png.exists());
        assertEquals(0, grid.getCount());
    }

    @Test
    public void aPhotoThatCannotBeReadIsRefusedAndThePickerStaysOpen() {
        StickerForNew picker = open().get();
        tap(picker, showPage(picker, StickerTypeEnum.DIY).getView().findViewById(R.id.btn_add_diy));
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picker.getFilesDir(), "missing.jpg"))));
        ShadowActivity.IntentForResult cut = shadowOf(picker).getNextStartedActivityForResult();
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();
        // The cut-out finishes during setup and shows imgnotexist; its result then leaves the
        // picker open and StickerSwap empty.
        assertTrue(cutout.isFinishing());
        assertEquals(picker.getString(R.string.imgnotexist), ShadowToast.getTextOfLatestToast());
        shadowOf(picker).receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        assertFalse(picker.isFinishing());
        assertNull(StickerSwap.stringList);
    }

    @Test
    public void rewardedVideoUnlocksAPackForGoodAndABackgroundForItsEditor() {
        ActivityController<StickerForNew> controller = open();
        StickerForNew picker = controller.get();
        StickerNewFragment halloween = showPage(picker, StickerTypeEnum.HALLOWEEN);
        // The lock overlay covers the pack until it is unlocked.
        View lock = halloween.getView().findViewById(R.id.rewarde_fre);
        assertEquals(View.VISIBLE, lock.getVisibility());
        tap(picker, halloween.getView().findViewById(R.id.rewarde_img));
        // Tapping the lock starts RewardedActivity with the pack's enum name as "stickerkey".
        Intent toAd = shadowOf(picker).getNextStartedActivity();
        assertEquals("HALLOWEEN", toAd.getStringExtra("stickerkey"));

        // Closed before the reward: nothing is unlocked.
        RewardedActivity early = Robolectric.buildActivity(RewardedActivity.class, toAd).setup().get();
        // Closing without onRewarded finishes the ad screen and starts nothing, so the lock stays.
        MobileAds.getRewardedVideoAdInstance(early).getRewardedVideoAdListener().onRewardedVideoAdClosed();
        assertTrue(early.isFinishing());
        assertNull(shadowOf(early).getNextStartedActivity());
        assertEquals(View.VISIBLE, lock.getVisibility());

        RewardedActivity ad = Robolectric.buildActivity(RewardedActivity.class, toAd).setup().get();
        // onRewarded followed by close makes the ad screen start an intent back to the picker;
        // delivered through newIntent it hides the lock on the same running picker, which is why
        // the view fetched earlier is checked.
        watchToTheEnd(ad);
        assertTrue(ad.isFinishing());
        controller.newIntent(shadowOf(ad).getNextStartedActivity());
        assertEquals(View.GONE, lock.getVisibility());
        controller.pause().stop().destroy();
        StickerForNew later = open().get();
        // The unlock is kept across pickers: a new picker's HALLOWEEN page has no lock.
        assertEquals(View.GONE, showPage(later, StickerTypeEnum.HALLOWEEN).getView().findViewById(R.id.rewarde_fre).getVisibility());

        // A background: the editor starts it for a result with bgkey and unlocks on RESULT_OK.
        Intent bg = new Intent(RuntimeEnvironment.getApplication(), RewardedActivity.class).putExtra("bgkey", "bg_dessert");
        // Started for a background with "bgkey", the ad screen finishes with RESULT_OK after the
        // reward.
        RewardedActivity bgAd = Robolectric.buildActivity(RewardedActivity.class, bg).setup().get();
        watchToTheEnd(bgAd);
        assertTrue(bgAd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bgAd).getResultCode());
    }

    @Test
    public void paidPacksStayLockedWhenBillingAnswersUnpaid() {
        // Both paid packs get the same checks, each in its own picker that is destroyed before the
        // next opens.
        for (StickerTypeEnum type : new StickerTypeEnum[]{StickerTypeEnum.LIFE, StickerTypeEnum.Fantasyneon}) {
            ActivityController<StickerForNew> controller = open();
            StickerForNew picker = controller.get();
            StickerNewFragment page = showPage(picker, type);
            View lock = page.getView().findViewById(R.id.rewarde_fre);
            assertEquals(View.VISIBLE, lock.getVisibility());
            assertEquals("Buy stickers $0.99", ((TextView) page.getView().findViewById(R.id.rewarde_tv)).getText().toString());
            // Tapping buy while billing answers unpaid leaves the pack locked, stores no purchase
            // and shows no toast.
            tap(picker, page.getView().findViewById(R.id.rewarde_img));
            assertEquals(View.VISIBLE, lock.getVisibility());
            assertFalse(StickerBuyHelp.getlocalvalue(picker, type.getBuykey()));
            assertNull(ShadowToast.getTextOfLatestToast());
            // The pack's stickers (stored XOR-ed) show under the lock but cannot be chosen.
            View first = ((GridView) page.getView().findViewById(R.id.sticker_content)).getChildAt(0);
            assertNotNull(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                    first.findViewById(R.id.item_icon)).getDrawable()).getBitmap());
            // A locked sticker cannot be chosen: the tap adds nothing to nameList.
            tap(picker, first);
            assertEquals(0, StickerForNew.nameList.size());
            controller.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------------------------------

    /** As the editors open it: a plain intent to the picker. */
    private static ActivityController<StickerForNew> open() {
        // setup runs create, start, post-create and resume and makes the activity visible; the
        // intent carries no extras.
        return Robolectric.buildActivity(StickerForNew.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerForNew.class)).setup();
    }

    /** No network here: the reward arrives through the listener RewardedActivity registered. */
    private static void watchToTheEnd(RewardedActivity ad) {
        // The listener is read from the ads SDK's rewarded-video instance for that activity;
        // onRewarded is given a null reward item.
        RewardedVideoAdListener listener = MobileAds.getRewardedVideoAdInstance(ad).getRewardedVideoAdListener();
        assertNotNull(listener);
        listener.onRewarded(null);
        listener.onRewardedVideoAdClosed();
    }

    private static StickerNewFragment currentPage(StickerForNew picker) {
        // ViewPager's fragment adapter sets the user-visible hint on its current page, so this
        // finds the page on screen; it returns null when none is marked.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerNewFragment && f.getUserVisibleHint()) {
                return (StickerNewFragment) f;
            }
        }
        return null;
    }

    /** Swipes to pages from both ends inwards until the page of this type is shown. */
    private static StickerNewFragment showPage(StickerForNew picker, StickerTypeEnum type) {
        ViewPager pager = picker.findViewById(R.id.mypager);
        int n = pager.getAdapter().getCount();
        for (int k = 0; k < n; k++) {
            // k alternates between the last and the first pages and works inwards: for n = 5 it
            // visits 4, 0, 3, 1, 2, each once. Switches are unanimated, and idle(0) lets the pager
            // settle its fragments before the check.
            pager.setCurrentItem(k % 2 == 0 ? n - 1 - k / 2 : k / 2, false);
            idle(0);
            if (currentPage(picker).getTypeEnum() == type) {
                return currentPage(picker);
            }
        }
        // Reached only when no page has this type.
        throw new AssertionError("no page " + type);
    }

    /** A finger tap at the middle of the visible part of the view, through the window. */
    private static void tap(Activity activity, View view) {
        Rect r = new Rect();
        // A view that is hidden or off screen fails here instead of the tap landing on something
        // else.
        assertTrue(view.getGlobalVisibleRect(r));
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Dispatched through the decor view so the touch is hit-tested like a real finger and
        // reaches whatever is on top at that point.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // Up comes 50 ms after down, short enough to stay a tap; idle(300) then moves the main
        // looper's clock on so the click, posted after the up, and short delayed work run.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        idle(300);
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms while moving the clock forward by ms; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds fields declared on c itself, private ones included once
        // setAccessible is called; the null receiver addresses a static field, and a boxed Integer
        // such as 0 is unboxed for an int field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
