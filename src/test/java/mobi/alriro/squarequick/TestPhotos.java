package mobi.alriro.squarequick;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos made by the tests: four coloured quadrants (red top-left, green top-right, blue
 * bottom-left, yellow bottom-right), so that a test can tell where each part of a photo landed.
 */
public final class TestPhotos {
    public static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private TestPhotos() {
    }

    public static Bitmap bitmap(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < 4; i++) {
            p.setColor(QUADRANTS[i]);
            int l = (i % 2) * w / 2, t = (i / 2) * h / 2;
            c.drawRect(l, t, l + w / 2, t + h / 2, p);
        }
        return b;
    }

    /** Writes a quadrant photo as a JPEG file in the app's files folder and returns its file Uri. */
    public static Uri file(Context ctx, String name, int w, int h) throws IOException {
        File f = new File(ctx.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap(w, h).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(f);
    }

    /** Inserts a quadrant photo into the device's media store and returns its content Uri. */
    public static Uri mediaStore(Context ctx, String name, int w, int h) throws IOException {
        File f = new File(ctx.getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap(w, h).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.WIDTH, w);
        v.put(MediaStore.Images.Media.HEIGHT, h);
        v.put(MediaStore.Images.Media.SIZE, f.length());
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }
}
