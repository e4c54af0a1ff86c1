/*
 * Runs the gallery picker against a test media store that setUp fills with photos in three
 * folders. Helpers start the activity from extras, switch the pager, and wait until a tab's grid
 * holds an expected number of cells. Other helpers tap a cell and read a cell's content URI from
 * its cursor. Tests cover tab titles and which photos are shown, a video toggle that survives a
 * restart, and the collage selection limit with its strip. They also cover single-pick modes that
 * open an editor or return a result, camera capture and its permission, and the system picker.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import club.magicphoto.squarequicknew.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.squarequick.Screens;
import mobi.alriro.squarequick.TestMediaStore;
import mobi.alriro.squarequick.TestPhotos;
import vn.tungdx.mediapicker.utils.MediaUtils;

/** The photo picker over photos made in the device's media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPickerTest {
    /**
     * Assigned in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Camera and storage are granted up front so the gallery loads without prompts; one test
        // later denies the camera again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Five photos: two in DCIM/Camera, two in Pictures/Trips and one in Download. small.jpg
        // alone gets 5000 as its last argument, and narrow.jpg alone is under 400 px wide.
        TestMediaStore.install();
        TestMediaStore.photo(app, "DCIM/Camera", "a.jpg", 800, 600, 150000);
        TestMediaStore.photo(app, "DCIM/Camera", "b.jpg", 600, 800, 150000);
        TestMediaStore.photo(app, "Pictures/Trips", "c.jpg", 640, 640, 150000);
        TestMediaStore.photo(app, "Pictures/Trips", "narrow.jpg", 200, 400, 150000);
        TestMediaStore.photo(app, "Download", "small.jpg", 400, 400, 5000);
    }

    private GalleryActivity start(Intent extras) {
        // setClass is applied to the caller's intent, so callers only supply extras.
        return Robolectric.buildActivity(GalleryActivity.class, extras.setClass(app, GalleryActivity.class)).setup().get();
    }

    private GridView grid(GalleryActivity g, int tab, int count) throws Exception {
        ((ViewPager) g.findViewById(R.id.pager)).setCurrentItem(tab);
        Fragment f = g.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        final GridView grid = f.getView().findViewById(R.id.grid);
        Screens.until(() -> grid.getAdapter() != null && grid.getCount() == count);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // performItemClick needs the child view at its on-screen index, which is the position
        // minus the first visible position. Idling the main looper then runs the work the click
        // posted.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private static Uri uriAt(GridView grid, int position) {
        // A grid item is a cursor on that row, and MediaUtils turns it into the photo's content
        // URI.
        return MediaUtils.getPhotoUri((Cursor) grid.getItemAtPosition(position));
    }

    @Test
    public void tabsShowAllThenEachFolderOfLargePhotosCameraFirst() throws Exception {
        GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, 1));
        // The indicator's first child holds one TextView per tab, in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) g.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Download holds only a small file; narrow.jpg (200 px wide) is left out of the grids.
        assertEquals(Arrays.asList("all", "Camera", "Trips"), titles);
        // With tab 0 at 4 cells, the grid must also show 4 columns.
        assertEquals(4, grid(g, 0, 4).getNumColumns());
        grid(g, 1, 2);
        // Trips ends up with a single cell, c.jpg, because narrow.jpg is left out. The cell's URI
        // must be a media store content URI.
        GridView trips = grid(g, 2, 1);
        assertTrue(uriAt(trips, 0).toString().startsWith("content://media/external/images/media/"));
    }

    @Test
    public void aFolderSwitchedToVideosStaysOnVideosWhenShownAgain() throws Exception {
        // The controller is kept so the lifecycle can be driven after the switch.
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY)).setup();
        GridView camera = grid(c.get(), 1, 2);
        // Cast so the test can call switchMediaSelector on the Camera tab's fragment.
        GalleryFragment f = (GalleryFragment) c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        f.switchMediaSelector(); // the store holds no videos
        // With no videos in the store, the grid is hidden once the switch is done.
        Screens.until(() -> camera.getVisibility() == View.GONE);
        // Stopping and restarting simulates leaving and returning to the screen. Twenty rounds of
        // looper idling plus 20 ms sleeps give any reload time to run before checking that video
        // mode was kept.
        c.pause().stop().restart().start().resume();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, camera.getVisibility());
    }

    @Test
    public void collagePicksUpToTheLimitRemovesFromTheStripAndGoesNext() throws Exception {
        // The limit is passed as MAX_SELECT_PIC_KEY; Next stays hidden while nothing is picked.
        GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY)
                .putExtra(GalleryActivity.MAX_SELECT_PIC_KEY, GalleryActivity.MAX_IMAGE_SUM));
        GridView all = grid(g, 0, 4);
        View next = g.findViewById(R.id.gallery_next);
        assertEquals(View.GONE, next.getVisibility());
        List<String> picked = new ArrayList<>();
        // Ten taps cycle cells 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, so the same photo may be picked more
        // than once. The tenth tap is refused with a toast and the count stays at 9. picked still
        // records all ten, so index 9 is the refused one.
        for (int i = 0; i < 10; i++) {
            tap(all, i % 4);
            picked.add(uriAt(all, i % 4).toString());
        }
        assertEquals("Please select 9 photo only.", ShadowToast.getTextOfLatestToast());
        TextView num = g.findViewById(R.id.gallery_num);
        assertEquals("9", num.getText().toString());

        RecyclerView strip = g.findViewById(R.id.gallery_recycler_view);
        // The strip is measured and laid out by hand at 1000x100 so
        // findViewHolderForAdapterPosition has bound holders. Deleting holder 0 removes the first
        // pick.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 100);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(com.android.liuzhuang.library.R.id.item_delete).performClick();
        assertEquals("8", num.getText().toString());

        next.performClick();
        Intent collage = shadowOf(g).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // subList(1, 9) drops the deleted first pick and the refused tenth. The collage gets the
        // other eight in tap order, plus a count of 8, and the picker stays open.
        assertEquals(picked.subList(1, 9), collage.getStringArrayListExtra("uris"));
        assertEquals(8, collage.getIntExtra("image_Number", 0));
        assertTrue(!g.isFinishing());

        // gallery_delete clears the whole selection and hides Next again.
        g.findViewById(R.id.gallery_delete).performClick();
        assertEquals("0", num.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void onePickOpensTheSquareOrTheFrameEditor() throws Exception {
        // Each pair holds a boolean extra and the editor it should open, with "istem" paired with
        // the square editor and "ispip" with PIPActivity.
        String[][] flows = {{"istem", TemplateSquareActivity.class.getName()}, {"ispip", PIPActivity.class.getName()}};
        for (String[] flow : flows) {
            GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE)
                    .putExtra(flow[0], true));
            // In single-pick mode the bottom bar is hidden. The camera button shows here but is
            // hidden in onePickIsReturnedToTheCaller, where neither flag is set.
            assertEquals(View.GONE, g.findViewById(R.id.gallery_bottom_bar).getVisibility());
            assertEquals(View.VISIBLE, g.findViewById(R.id.btn_gallery_camera).getVisibility());
            GridView all = grid(g, 0, 4);
            // Tapping cell 2 starts the editor with that cell's URI as the "uri" extra and
            // finishes the picker.
            tap(all, 2);
            Intent editor = shadowOf(g).getNextStartedActivity();
            assertEquals(flow[1], editor.getComponent().getClassName());
            assertEquals(uriAt(all, 2).toString(), editor.getStringExtra("uri"));
            assertTrue(g.isFinishing());
        }
    }

    @Test
    public void onePickIsReturnedToTheCaller() throws Exception {
        // Without an editor flag, the pick goes back to the caller as RESULT_OK with the URI under
        // SELECT_SINGLE_RESULT_URI_KEY.
        GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE));
        assertEquals(View.GONE, g.findViewById(R.id.btn_gallery_camera).getVisibility());
        GridView all = grid(g, 0, 4);
        tap(all, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        assertEquals(uriAt(all, 1).toString(),
                shadowOf(g).getResultIntent().getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
        assertTrue(g.isFinishing());
    }

    @Test
    public void cameraPhotoJoinsTheSelectionAndACancelledShotLeavesNoRow() throws Exception {
        GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY));
        // Registering camera 0 and mounting external storage gives the camera button a camera and
        // somewhere to put the shot.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the phone's back camera
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        g.findViewById(R.id.btn_gallery_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(GalleryActivity.REQUEST_CAMERA, capture.requestCode);
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its photo into the row it was handed.
        try (OutputStream out = app.getContentResolver().openOutputStream(shot)) {
            TestPhotos.bitmap(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Data is null, as camera apps may return, so the picker must use the EXTRA_OUTPUT URI it
        // handed out. That single photo then forms the whole selection sent by Next.
        shadowOf(g).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals("1", ((TextView) g.findViewById(R.id.gallery_num)).getText().toString());
        g.findViewById(R.id.gallery_next).performClick();
        assertEquals(Arrays.asList(shot.toString()), shadowOf(g).getNextStartedActivity().getStringArrayListExtra("uris"));

        g.findViewById(R.id.btn_gallery_camera).performClick();
        capture = shadowOf(g).getNextStartedActivityForResult();
        // A cancelled second shot must leave no row behind at its prepared URI, and the selection
        // stays at one.
        Uri unused = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(g).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        try (Cursor c = app.getContentResolver().query(unused, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals("1", ((TextView) g.findViewById(R.id.gallery_num)).getText().toString());
    }

    @Test
    public void theCameraButtonFirstAsksForTheCamera() throws Exception {
        // With the camera denied, the click must request the permission; Robolectric records that
        // as a started REQUEST_PERMISSIONS activity.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY));
        g.findViewById(R.id.btn_gallery_camera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(g).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(g).getNextStartedActivity().getAction());
        // Answering with -1, which is PackageManager.PERMISSION_DENIED, under
        // EXTERNAL_STORAGE_REQ_CODE finishes the picker.
        g.onRequestPermissionsResult(GalleryActivity.EXTERNAL_STORAGE_REQ_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(g.isFinishing());
    }

    @Test
    public void systemPickerAddsAPhotoAndRefusesWhatIsNoImage() throws Exception {
        GalleryActivity g = start(new Intent().putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY));
        // A real media URI is taken from the first cell of the Camera tab.
        Uri photo = uriAt(grid(g, 1, 2), 0);
        g.findViewById(R.id.btn_gallery_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(GalleryActivity.REQUEST_PICK, pick.requestCode);
        shadowOf(g).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("1", ((TextView) g.findViewById(R.id.gallery_num)).getText().toString());

        // A text file returned as a file URI is not an image and gets the picerrortoast message. A
        // result with null data gets a different toast, and neither changes the selection count of
        // 1.
        File text = new File(app.getFilesDir(), "notes.txt");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("not a photo".getBytes());
        }
        g.findViewById(R.id.btn_gallery_photo).performClick();
        pick = shadowOf(g).getNextStartedActivityForResult();
        shadowOf(g).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals(app.getString(mobi.alriro.newsticker.R.string.picerrortoast), ShadowToast.getTextOfLatestToast());
        shadowOf(g).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) g.findViewById(R.id.gallery_num)).getText().toString());
    }
}
