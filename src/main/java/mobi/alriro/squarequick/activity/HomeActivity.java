/*
 * Runs the home screen. It adds the two menu fragments once, gives each four icons and click
 * handlers built from HomeResManager, and builds the pager from their views in onStart. Tile taps
 * go through withPermissions, which either runs the action at once or keeps it in pendingAction
 * until onRequestPermissionsResult reports a full grant. The camera path inserts a MediaStore row
 * and keeps its uri in the saved state; onActivityResult then either opens that picture in the
 * square editor or deletes the row.
 */
package mobi.alriro.squarequick.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import club.magicphoto.squarequicknew.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.android.liuzhuang.library.activity.AdActivity;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.packages.AppPackages;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.squarequick.AdManager.Ad_InterstitialManager;
import mobi.alriro.squarequick.adapter.HomePagerAdapter;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.fragment.Fragment_home;
import mobi.alriro.squarequick.fragment.Fragment_home2;
import mobi.alriro.squarequick.resource.manager.HomeResManager;
import mobi.alriro.squarequick.resource.res.ItemRes;

/**
 * Home screen: two pages of four tiles (Fragment_home, Fragment_home2) in a ViewPager. Page one
 * holds the first four HomeResManager items, page two the camera and "Collage Pro" items plus
 * settings and rate. The fragments are added without a container, so the pager shows their views
 * through HomePagerAdapter while the FragmentManager runs their lifecycle.
 */
public class HomeActivity extends FragmentActivityTemplate implements View.OnClickListener {

    /**
     * Tags that let onCreate and onStart find the fragments again, also after the FragmentManager
     * restores them.
     */
    private static final String PAGE1 = "home_page1";
    private static final String PAGE2 = "home_page2";
    private static final String KEY_CAMERA_URI = "camera_uri";
    /**
     * REQUEST_BRUSH and REQUEST_CAMERA come back in onActivityResult, and REQUEST_PERMISSION in
     * onRequestPermissionsResult. None of them is 0, which openGallery reserves for starting
     * without a result.
     */
    private static final int REQUEST_BRUSH = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_PERMISSION = 3;
    /** The app the "Collage Pro" tile opens, or its store page when it is not installed. */
    private static final String COLLAGE_PRO_PACKAGE = AppPackages.CollageMakerPackage;
    /**
     * Both storage permissions. They are asked for together before any gallery pick, and together
     * with CAMERA before taking a photo.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ViewPager pager;
    /** The MediaStore row the camera writes into. */
    private Uri cameraUri;
    /** Runs once the permissions it asked for are granted. */
    private Runnable pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pager = findViewById(R.id.home_pager);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        View gift = findViewById(R.id.btn_gift);
        gift.setOnClickListener(this);
        // The gift button is shown only while ads are on.
        gift.setVisibility(SquareQuickApplication.isIsshowad() ? View.VISIBLE : View.GONE);
        // Restores the pending camera row, so a result that arrives after the activity was
        // recreated can still be used or deleted.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
        }
        FragmentManager fm = getSupportFragmentManager();
        // Only the first creation adds the fragments. After a restore the FragmentManager already
        // holds them under these tags, and adding them again would make duplicates.
        if (fm.findFragmentByTag(PAGE1) == null) {
            fm.beginTransaction().add(new Fragment_home(), PAGE1).add(new Fragment_home2(), PAGE2).commit();
        }
    }

    /** Gives each page its tiles, for new fragments and for those restored by the FragmentManager. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment_home) {
            ((Fragment_home) fragment).setGetimgsrc(tiles(0));
        } else if (fragment instanceof Fragment_home2) {
            ((Fragment_home2) fragment).setGetimgsrc(tiles(1));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragments' views exist once the FragmentActivity has started them.
        if (pager.getAdapter() == null) {
            // The adapter is set only once; later onStart calls, such as on returning from another
            // screen, keep the same page views.
            FragmentManager fm = getSupportFragmentManager();
            List<View> pages = new ArrayList<>();
            pages.add(fm.findFragmentByTag(PAGE1).getView());
            pages.add(fm.findFragmentByTag(PAGE2).getView());
            pager.setAdapter(new HomePagerAdapter(pages));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SquareQuickApplication.isIsshowad()) {
            // Preloads the shared interstitial that back shows on leaving.
            Ad_InterstitialManager.getManager();
        }
    }

    /**
     * Builds one page's four icons and handlers: page 0 takes items 0 to 3 of the resource list,
     * page 1 takes items 4 to 7. With six items, page 1 fills slots 0 and 1 from items 4 and 5.
     * Slots a short list cannot fill stay 0 and null.
     */
    private Fragment_home.getimgsrc tiles(int page) {
        List<ItemRes> items = HomeResManager.getInstances(this).getResList();
        final int[] srcs = new int[4];
        final View.OnClickListener[] clicks = new View.OnClickListener[4];
        for (int i = 0; i < 4 && page * 4 + i < items.size(); i++) {
            ItemRes item = items.get(page * 4 + i);
            srcs[i] = item.getDrawable();
            clicks[i] = new TileClick(item.getItemType());
        }
        // Page 1 slots 2 and 3 are always settings and rate, and they overwrite items 6 and 7 if
        // the list has them.
        if (page == 1) {
            srcs[2] = R.mipmap.home_setting;
            clicks[2] = this;
            srcs[3] = R.mipmap.home_rate;
            clicks[3] = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rate opens this app's own store page.
                    OtherApp.openInMarket(HomeActivity.this, getPackageName());
                }
            };
        }
        return new Fragment_home.getimgsrc() {
            @Override
            public int[] getimgsrc() {
                return srcs;
            }

            @Override
            public View.OnClickListener[] getonClick() {
                return clicks;
            }
        };
    }

    /** The settings button and tile, and the gift button. */
    @Override
    public void onClick(View v) {
        // Any other view is the settings button or the page-two settings tile, since both route
        // here.
        if (v.getId() == R.id.btn_gift) {
            startActivity(new Intent(this, AdActivity.class));
        } else {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    /**
     * One handler per tile, chosen by the item's type when the page is built.
     */
    private class TileClick implements View.OnClickListener {
        private final ItemRes.Type type;

        TileClick(ItemRes.Type type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case SQUARE:
                    // SQUARE and TEMPLATE both pick one photo, and the istem or ispip extra tells
                    // the gallery which flow this is. requestCode 0 means no result is awaited
                    // here.
                    openGallery(gallery(GalleryActivity.SELECT_SINGLE).putExtra("istem", true), 0);
                    break;
                case TEMPLATE:
                    openGallery(gallery(GalleryActivity.SELECT_SINGLE).putExtra("ispip", true), 0);
                    break;
                case COLLAGE:
                    openGallery(gallery(GalleryActivity.COLLAGE_ACTIVITY)
                            .putExtra(GalleryActivity.MAX_SELECT_PIC_KEY, GalleryActivity.MAX_IMAGE_SUM), 0);
                    break;
                case BRUSH:
                    // Brush waits for the picked uri; onActivityResult then opens BrushActivity
                    // with it.
                    openGallery(gallery(GalleryActivity.SELECT_SINGLE), REQUEST_BRUSH);
                    break;
                case CAMERA:
                    // The camera needs CAMERA plus both storage permissions, asked for in one
                    // request.
                    withPermissions(new Runnable() {
                        @Override
                        public void run() {
                            takePhoto();
                        }
                    }, Manifest.permission.CAMERA, STORAGE[0], STORAGE[1]);
                    break;
                case AD:
                    // A null launch intent means the package is not installed or has no launcher
                    // activity, so its store page opens instead.
                    Intent launch = getPackageManager().getLaunchIntentForPackage(COLLAGE_PRO_PACKAGE);
                    if (launch != null) {
                        startActivity(launch);
                    } else {
                        OtherApp.openInMarket(HomeActivity.this, COLLAGE_PRO_PACKAGE);
                    }
                    break;
            }
        }
    }

    private Intent gallery(int startType) {
        return new Intent(this, GalleryActivity.class).putExtra(GalleryActivity.START_ACTIVITY_KEY, startType);
    }

    /** Starts the picker once storage may be read; requestCode 0 starts it without a result. */
    private void openGallery(final Intent intent, final int requestCode) {
        withPermissions(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 0) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, requestCode);
                }
            }
        }, STORAGE);
    }

    /**
     * The first missing permission triggers one request for the whole set and stores the action. A
     * stored action is replaced, so only the latest tap runs after the grant. If all permissions
     * are held, the action runs at once.
     */
    private void withPermissions(Runnable action, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingAction = action;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
                return;
            }
        }
        action.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes, and also results with nothing waiting, such as one
        // delivered after recreation, since pendingAction is not saved.
        if (requestCode != REQUEST_PERMISSION || pendingAction == null) {
            return;
        }
        Runnable action = pendingAction;
        // The action is cleared before the check, so a denial also drops it and a later grant
        // cannot replay it.
        pendingAction = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result array, which the platform delivers when the request is interrupted, runs
        // nothing even though the loop found no denial.
        if (grantResults.length > 0) {
            action.run();
        }
    }

    /** Same technique as GalleryActivity: the camera writes into a MediaStore row inserted first. */
    private void takePhoto() {
        // The row is inserted before the camera starts, so the camera app has a uri to write into.
        // A null insert result means shared storage is not available.
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (cameraUri == null) {
            Toast.makeText(this, R.string.nosdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app read and write the row through this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the empty row is removed so it does not linger in the media
            // store.
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
            Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BRUSH && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, BrushActivity.class);
            intent.putExtra("uri", data.getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
            startActivity(intent);
        } else if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            if (resultCode == RESULT_OK) {
                // Asks the media scanner to index the new picture before it opens in the square
                // editor.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
                Intent intent = new Intent(this, TemplateSquareActivity.class);
                intent.putExtra("uri", cameraUri.toString());
                startActivity(intent);
            } else {
                // A cancelled capture deletes the empty row.
                getContentResolver().delete(cameraUri, null, null);
            }
            // Cleared in both cases, so a later result cannot reuse this row.
            cameraUri = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the row across recreation while the camera app is in front.
        outState.putParcelable(KEY_CAMERA_URI, cameraUri);
    }

    /** Confirms leaving; with ads on, the preloaded exit interstitial shows as the app closes. */
    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; only the dialog's OK button finishes it.
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setExitTitle(R.string.home_exit_message, SquareQuickApplication.TextFont);
        exitDialog.setBtnOkListener(R.string.dialog_ok, SquareQuickApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (SquareQuickApplication.isIsshowad()) {
                    Ad_InterstitialManager.getManager().loadGoogleInterstitialAd();
                }
                finish();
            }
        });
        exitDialog.setBtnCancelListener(R.string.dialog_cancel, SquareQuickApplication.TextFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Whether a picked uri can be read as an image (its bounds decode). A null uri passes, so the
     * caller's own "does not exist" message handles it.
     */
    public static boolean Uricanuse(Uri uri) {
        if (uri == null) {
            return true;
        }
        // Try-with-resources closes the stream on every path. Decoding only the bounds reads the
        // header without allocating pixels, so data that is not an image leaves the sizes
        // non-positive. An open that fails lands in the catch.
        try (InputStream in = SquareQuickApplication.context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
