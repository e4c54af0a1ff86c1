/*
 * Drives the save and share screen under Robolectric: setUp caches a 600x600 four-colour photo
 * under the result name and starts ShareActivity with the square, background and sticker extras,
 * and each test then taps views and reads back toasts, started intents, dialogs and written files.
 * touch and save send real touch events and then run the main looper, so that posted work and
 * toasts exist before the asserts. assertQuadrants compares sampled pixels against
 * TestPhotos.QUADRANTS within a tolerance. Ad state lives in static application fields, so
 * adsBackOn resets it after every test.
 */
package mobi.alriro.squarequick.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.bitmap.output.share.ShareTag;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.dialog.RateDialog;
import mobi.alriro.newsticker.bill.googleBill.NewGoogleBillingUtil;
import mobi.alriro.squarequick.Screens;
import mobi.alriro.squarequick.TestMediaStore;
import mobi.alriro.squarequick.TestPhotos;
import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.activity.SharePhotoActivity;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.billing.AdshowHelp;

/** The save and share screen, opened as an editor opens it after writing its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
    private Application app;
    /**
     * Some tests replace this with a new activity built without extras; save() always acts on
     * whatever this field holds.
     */
    private ShareActivity share;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        // The result has to be cached before the activity is built, because the screen reads it
        // under this key; the failed-save test removes it to make the save fail.
        BitmapIoCache.putRGB("result_square_quick.jpg", TestPhotos.bitmap(600, 600));
        // setup() runs create, start and resume, so the views can be found as soon as it returns.
        share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("Activity", "square").putExtra("hasbg", true).putExtra("hassticker", false)).setup().get();
    }

    @After
    public void adsBackOn() {
        // The remove-ads test turns ads off through a purchase; without this reset the static flag
        // would carry over into later tests in the same process.
        SquareQuickApplication.showAd(true);
    }

    /** A finger tap at the view's top-left corner, away from its children. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up land 80 ms apart at (4,4), so the view's own touch handling runs instead of
        // going straight to performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 4, 4, 0));
        // Runs the work the tap posted, such as starting the save.
        ShadowLooper.idleMainLooper();
    }

    /** Checks the four quadrants of a made photo, as far as JPEG keeps them. */
    static void assertQuadrants(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        // Samples the middle of each quadrant, at a quarter and three quarters of each side; for
        // 600x600 these are (150,150), (450,150), (150,450) and (450,450), in the order of
        // TestPhotos.QUADRANTS.
        int[] seen = {b.getPixel(w / 4, h / 4), b.getPixel(3 * w / 4, h / 4), b.getPixel(w / 4, 3 * h / 4), b.getPixel(3 * w / 4, 3 * h / 4)};
        for (int i = 0; i < 4; i++) {
            int want = TestPhotos.QUADRANTS[i];
            // Every channel must stay within 39 of the wanted value, which allows for JPEG's lossy
            // coding but still catches a quadrant of the wrong colour.
            assertTrue("quadrant " + i, Math.abs(Color.red(seen[i]) - Color.red(want)) < 40
                    && Math.abs(Color.green(seen[i]) - Color.green(want)) < 40 && Math.abs(Color.blue(seen[i]) - Color.blue(want)) < 40);
        }
    }

    /** Taps save and waits until the photo is written and the screen shows it saved; its path. */
    private String save() throws Exception {
        View button = share.findViewById(R.id.Save_toGallery);
        touch(button);
        Screens.until(button::isClickable); // the save has ended
        // Two more seconds of looper time let the delayed toast and the follow-up views post.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("Saved in "));
        // The path follows the fixed prefix, so "Saved in /a/b.jpg" gives "/a/b.jpg".
        return saved.substring("Saved in ".length());
    }

    @Test
    public void previewSaveThenViewTheSavedPhoto() throws Exception {
        ImageView preview = share.findViewById(R.id.save_img);
        // The preview is set asynchronously, so the test polls until a BitmapDrawable appears.
        Screens.until(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertQuadrants(((BitmapDrawable) preview.getDrawable()).getBitmap());

        String path = save();
        Bitmap file = BitmapFactory.decodeFile(path);
        // The file keeps the full 600-pixel width of the cached result rather than the preview's
        // size.
        assertEquals(600, file.getWidth());
        assertQuadrants(file);
        assertEquals(View.VISIBLE, share.findViewById(R.id.save_ok_btn).getVisibility());
        assertEquals(app.getString(R.string.saveimgok), ((TextView) share.findViewById(R.id.savetv)).getText().toString());

        // A second tap after a successful save only toasts "Have Done".
        touch(share.findViewById(R.id.Save_toGallery));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Have Done", ShadowToast.getTextOfLatestToast());

        // The search button starts the photo viewer with the saved path as shareUri; Robolectric
        // only records that intent, so the test builds the viewer from it.
        share.findViewById(R.id.search).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(path, view.getStringExtra("shareUri"));
        SharePhotoActivity photo = Robolectric.buildActivity(SharePhotoActivity.class, view).setup().get();
        ImageView full = photo.findViewById(R.id.share_photo_image);
        Screens.until(() -> full.getDrawable() instanceof BitmapDrawable);
        assertQuadrants(((BitmapDrawable) full.getDrawable()).getBitmap());
        photo.findViewById(R.id.share_photo_back).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void aFailedSaveSaysSoAndTheNextTapSavesTheResultOnceItIsThere() throws Exception {
        // With no cached result the save has nothing to write; the activity is rebuilt without
        // extras so it starts in that state.
        BitmapIoCache.remove("result_square_quick.jpg");
        share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        touch(share.findViewById(R.id.Save_toGallery));
        // save_img_btn becoming visible again marks the end of the failed save.
        Screens.until(() -> share.findViewById(R.id.save_img_btn).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(mobi.alriro.lib.rate.R.string.warning_failed_save), ShadowToast.getTextOfLatestToast());

        // Once the result is back, the same activity saves on the next tap, so the failure leaves
        // nothing stuck.
        BitmapIoCache.putRGB("result_square_quick.jpg", TestPhotos.bitmap(600, 600));
        assertQuadrants(BitmapFactory.decodeFile(save()));
    }

    @Test
    public void eachShareButtonSendsThePhotoToItsApp() throws Exception {
        int[] buttons = {R.id.img_to_ins, R.id.img_to_whats, R.id.img_to_tw, R.id.img_to_snap, R.id.img_to_face, R.id.img_to_message};
        // Buttons and package names pair up by index.
        String[] apps = {"com.instagram.android", "com.whatsapp", "com.twitter.android", "com.snapchat.android",
                "com.facebook.katana", "com.facebook.orca"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            // The first four targets get the default share tag as text, and the last two get no
            // text at all.
            assertEquals(i < 4 ? ShareTag.getDefaultTag(app) : null, sent.getStringExtra(Intent.EXTRA_TEXT));
            // The stream uri is opened through the content resolver to show that it points at a
            // readable copy of the photo.
            try (InputStream in = app.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
                assertQuadrants(BitmapFactory.decodeStream(in));
            }
        }
        share.findViewById(R.id.img_to_mail).performClick();
        // Mail arrives wrapped in a chooser, so the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.hasExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.img_to_more).performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertEquals("image/jpeg", ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void removeAdsGoesThroughBillingAndUnpaidLeavesTheAdsOn() throws Exception {
        View remove = share.findViewById(R.id.Remove_ad);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Billing is unavailable here, so the click ends with ads still on, the local purchase
        // flag false and the button still shown.
        remove.performClick();
        assertTrue(SquareQuickApplication.isIsshowad());
        assertFalse(AdshowHelp.getlocalvalue());
        assertEquals(View.VISIBLE, remove.getVisibility());

        // Test side only: the store reports the purchase this screen asked for.
        NewGoogleBillingUtil.getInstance().onPurchasesUpdated(0, Collections.singletonList(
                new Purchase("{\"productId\":\"squarequickpro_noads\",\"purchaseToken\":\"t1\"}", "")));
        // Reporting the purchase hides the button, turns ads off, records the purchase locally and
        // toasts the purchase success text.
        assertEquals(View.GONE, remove.getVisibility());
        assertFalse(SquareQuickApplication.isIsshowad());
        assertTrue(AdshowHelp.getlocalvalue());
        assertEquals(app.getString(com.android.liuzhuang.library.R.string.forgooglebuyok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAsksThenGoesHomeAndBackLeaves() {
        share.findViewById(R.id.save_btn_home).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.backhome), shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the question and leaves the screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(share.isFinishing());
        share.findViewById(R.id.save_btn_home).performClick();
        // The second question is answered through ask, the dialog object from the first click.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());

        ShareActivity again = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Back finishes the screen without asking.
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Presses yes or no and returns the dialog, so the call can be chained into title.
     */
    private RateDialog answer(RateDialog rate, boolean yes) {
        rate.findViewById(yes ? mobi.alriro.lib.rate.R.id.btn_dialog_yes : mobi.alriro.lib.rate.R.id.btn_dialog_no).performClick();
        return rate;
    }

    private String title(RateDialog rate) {
        return ((TextView) rate.findViewById(mobi.alriro.lib.rate.R.id.txt_dialog_title)).getText().toString();
    }

    @Test
    public void theRatePromptAfterTheFirstSaveLeadsToTheStoreAndIsNotAskedAgain() throws Exception {
        save();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(app.getString(mobi.alriro.lib.rate.R.string.rate_like), title(rate));
        // The first yes to the "like" question turns the same dialog into the rate_me page; the
        // second yes closes it and opens this package's market page.
        assertEquals(app.getString(mobi.alriro.lib.rate.R.string.rate_me), title(answer(rate, true)));
        answer(rate, true);
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(share).getNextStartedActivity().getDataString());

        share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        save();
        // After a save in a new activity the latest dialog is still the one from the first save,
        // so no second prompt was shown.
        assertTrue(rate == ShadowDialog.getLatestDialog());
    }

    @Test
    public void notLikingItOffersTheFeedbackMail() throws Exception {
        save();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        // No to the "like" question switches to the suggestion page, and yes there sends a mailto
        // intent to the feedback address.
        assertEquals(app.getString(mobi.alriro.lib.rate.R.string.rate_suggest_right), title(answer(rate, false)));
        answer(rate, true);
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertFalse(rate.isShowing());
    }
}
