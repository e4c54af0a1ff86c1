package mobi.alriro.squarequick;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The device's media store for tests (Robolectric has none): image rows in SQLite under the
 * "media" authority, queried with the callers' own SQL; files are read and written through the
 * row's _data path, and a row without one (the camera's placeholder) gets a file in DCIM/Camera.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh, empty media store for the running test. */
    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /**
     * A quadrant photo in folder (under the external files dir) as the media store lists it; size
     * is the byte size the store reports (phone photos are larger than these flat test JPEGs).
     */
    public static Uri photo(Context ctx, String folder, String name, int w, int h, long size) throws IOException {
        new File(ctx.getExternalFilesDir(null), folder).mkdirs();
        Uri uri = TestPhotos.mediaStore(ctx, folder + "/" + name, w, h);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.SIZE, size);
        ctx.getContentResolver().update(uri, v, null, null);
        return uri;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, width INTEGER, height INTEGER, _size INTEGER, date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        if (!id.matches("\\d+")) {
            return selection;
        }
        return "_id = " + Long.parseLong(id) + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!uri.getPath().contains("/images/media")) {
            return new MatrixCursor(projection); // no thumbnails kept: readers fall back to the photo
        }
        Cursor c = db.query("images", projection, where(uri, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insertOrThrow("images", null, v));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            path = c.getString(0);
        }
        if (path == null) {
            File dir = new File(getContext().getExternalFilesDir(null), "DCIM/Camera");
            dir.mkdirs();
            path = new File(dir, "IMG_" + uri.getLastPathSegment() + ".jpg").getAbsolutePath();
            ContentValues v = new ContentValues();
            v.put("_data", path);
            update(uri, v, null, null);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
