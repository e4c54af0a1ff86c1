/*
 * Drives the home activity under Robolectric the way a user would: each test taps a tile or button
 * and then inspects the intent the activity started, or the exit dialog it showed. setUp installs
 * the test media store before the activity is built, so each test begins with a resumed
 * HomeActivity that sees that store. Tiles are found through the two page fragments tagged
 * home_page1 and home_page2. tap() pairs a click with dequeuing the next started activity, so one
 * tap reads one intent. Unless a test grants the permissions in ALL, a tile asks for them instead
 * of opening its screen.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import com.android.liuzhuang.library.activity.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.squarequick.Screens;
import mobi.alriro.squarequick.TestMediaStore;
import mobi.alriro.squarequick.TestPhotos;

/** The home screen's tiles and buttons, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The permissions the tests grant or report on; their order matches the three-entry result
     * arrays passed to onRequestPermissionsResult.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before the activity is built, so the activity sees the test store from its
        // first lifecycle call.
        TestMediaStore.install();
        // setup() drives the activity through create, start and resume, so tiles and buttons are
        // laid out and clickable.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Tile id (img1..img4) on page 1 or 2. */
    private View tile(int page, int id) {
        // Looks the page fragment up by tag on every call, so it follows home after a test
        // reassigns it; it throws NullPointerException if that fragment or its view is not there.
        return home.getSupportFragmentManager().findFragmentByTag("home_page" + page).getView().findViewById(id);
    }

    private Intent tap(View v) {
        v.performClick();
        // Returns null when the click started nothing; the shadow dequeues each intent it hands
        // out, so a later call sees only newer starts.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesAndButtonsOpenTheirScreens() {
        // Granted first so every tile opens its screen at once instead of asking for permissions.
        shadowOf(app).grantPermissions(ALL);
        Intent square = tap(tile(1, R.id.img1));
        assertEquals(GalleryActivity.class.getName(), square.getComponent().getClassName());
        assertEquals(GalleryActivity.SELECT_SINGLE, square.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        assertTrue(square.getBooleanExtra("istem", false));
        // The collage tile also opens the gallery, but in collage mode with a limit of nine
        // photos.
        Intent collage = tap(tile(1, R.id.img3));
        assertEquals(GalleryActivity.COLLAGE_ACTIVITY, collage.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        assertEquals(9, collage.getIntExtra(GalleryActivity.MAX_SELECT_PIC_KEY, 0));
        Intent frames = tap(tile(1, R.id.img4));
        assertEquals(GalleryActivity.SELECT_SINGLE, frames.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        assertTrue(frames.getBooleanExtra("ispip", false));

        // On page 2, img2 and img4 open market links (img4 to this app's own package id), while
        // img3 and the settings button both open SettingActivity.
        assertEquals("market://details?id=mobi.alriro.collagemaker", tap(tile(2, R.id.img2)).getDataString());
        assertEquals(SettingActivity.class.getName(), tap(tile(2, R.id.img3)).getComponent().getClassName());
        assertEquals("market://details?id=" + app.getPackageName(), tap(tile(2, R.id.img4)).getDataString());
        assertEquals(SettingActivity.class.getName(), tap(home.findViewById(R.id.btn_setting)).getComponent().getClassName());
        assertEquals(AdActivity.class.getName(), tap(home.findViewById(R.id.btn_gift)).getComponent().getClassName());
    }

    @Test
    public void aTileFirstAsksForStorageAndOpensOnlyOnceGranted() {
        // With nothing granted, the first tap starts the platform's permission request instead of
        // the gallery.
        Intent ask = tap(tile(1, R.id.img1));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // -1 is PackageManager.PERMISSION_DENIED for each entry; a denial must start nothing.
        home.onRequestPermissionsResult(3, ALL, new int[]{-1, -1, -1});
        assertNull(shadowOf(home).getNextStartedActivity());

        // A fresh activity, so intents queued on the first one do not leak into the checks below.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The permission request intent this tap returns is dropped; only what follows the grant
        // is checked.
        tap(tile(1, R.id.img1));
        shadowOf(app).grantPermissions(ALL);
        // 0 is PackageManager.PERMISSION_GRANTED; once granted, the pending tile must go on to the
        // gallery.
        home.onRequestPermissionsResult(3, ALL, new int[]{0, 0, 0});
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brushTilePicksOnePhotoThenOpensTheBrushEditor() {
        shadowOf(app).grantPermissions(ALL);
        // The brush tile starts the gallery for a result, so it is read from the for-result queue
        // rather than through tap().
        tile(1, R.id.img2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.SELECT_SINGLE, pick.intent.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        // A plain single pick: neither the square nor the frame flag is set.
        assertFalse(pick.intent.hasExtra("istem") || pick.intent.hasExtra("ispip"));
        // Plays the gallery returning a picked uri; the same string must reach BrushActivity
        // unchanged.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY, "content://media/external/images/media/7"));
        Intent brush = shadowOf(home).getNextStartedActivity();
        assertEquals(BrushActivity.class.getName(), brush.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", brush.getStringExtra("uri"));
    }

    @Test
    public void cameraTileShootsIntoTheMediaStoreThenOpensTheSquareEditor() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        tile(2, R.id.img1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        // The camera tile asks for a capture into a media store uri passed as EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(shot)) {
            // Plays the camera: a 640x480 JPEG is written into that uri so the result points at a
            // real image.
            TestPhotos.bitmap(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data intent, as a capture with EXTRA_OUTPUT can return; the activity must carry
        // the uri it created through to the square editor.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent square = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateSquareActivity.class.getName(), square.getComponent().getClassName());
        assertEquals(shot.toString(), square.getStringExtra("uri"));
    }

    /** Another screen over home and back again: the tiles show as before; leaving throws nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tilesShowAgainAfterAnotherScreenAndLeavingThrowsNothing() throws Exception {
        // Native graphics mode makes draw() produce real pixels, so centre() can compare what the
        // tile shows.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        ImageView img = (ImageView) tile(1, R.id.img1);
        // Tile images arrive asynchronously; Screens.until is used to wait until one is set.
        Screens.until(() -> img.getDrawable() != null);
        int colour = centre(img);
        // The same instance goes through the lifecycle of being covered by another screen and
        // coming back.
        controller.pause().stop().restart().start().resume();
        Screens.until(() -> img.getDrawable() != null);
        // The centre pixel must match, so the tile shows the same image again rather than a blank.
        assertEquals(colour, centre(img));
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(mobi.alriro.lib.rate.R.id.btn_exit_ok).performClick();
        // Confirming exit and tearing down must not throw.
        controller.pause().stop().destroy();
    }

    private static int centre(View v) {
        // A zero width or height makes createBitmap throw, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Samples the middle pixel; a 200x100 view, say, is read at (100, 50).
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    @Test
    public void backAsksThenLeaves() {
        home.onBackPressed();
        // Back must show the library's ExitDialog titled with the home screen's exit message.
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.home_exit_message),
                ((TextView) exit.findViewById(mobi.alriro.lib.rate.R.id.txt_exit_title)).getText().toString());
        exit.findViewById(mobi.alriro.lib.rate.R.id.btn_exit_cancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Fetched again rather than reusing exit, so the test holds whichever dialog this press
        // showed.
        exit = (ExitDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(mobi.alriro.lib.rate.R.id.btn_exit_ok).performClick();
        // Confirming finishes the activity.
        assertTrue(home.isFinishing());
    }
}
