/*
 * Saves a bitmap as an image file in a SaveDIR folder and registers it with the media store.
 * saveImage runs save and then register on a new thread, then posts either the result or the
 * exception to the main looper, so the listener is always called on the main thread. save and
 * register are public and are also called directly, in that order, because register needs the file
 * that save wrote. mimeType and extension map a format to matching strings, and treat every format
 * other than JPEG and PNG as WebP.
 */
package mobi.alriro.lib.bitmap.output.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as image files into a SaveDIR and registers them with the media store.
 */
public class SaveToSD {

    /**
     * Saves on a worker thread under a new unique name, then answers on the main thread.
     */
    public static void saveImage(final Context ctx, final Bitmap bmp, final SaveDIR dir,
                                 final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        // Created on the calling thread but bound to the main looper, so the worker's posts reach
        // the main thread whichever thread called saveImage.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The prefix is fixed here, so the file is named like IMG_<millis>.png for
                    // PNG.
                    final File file = save(ctx, bmp, dir, format, "IMG");
                    final Uri uri = register(ctx, file, format);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveDone(file.getAbsolutePath(), uri);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from save or register, runtime ones included, ends up here; e
                    // is final so the posted Runnable can capture it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSavingException(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Writes bmp to prefix_<time>.<ext> in dir and returns the file. */
    public static File save(Context ctx, Bitmap bmp, SaveDIR dir, Bitmap.CompressFormat format, String prefix)
            throws IOException {
        // A recycled bitmap cannot be compressed, so both cases fail before any folder or file is
        // touched.
        if (bmp == null || bmp.isRecycled()) {
            throw new IOException("no image to save");
        }
        File folder = dir.getFolder(ctx);
        // An existing folder is used as it is; mkdirs also creates missing parents.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // For example, prefix "sharefb" with JPEG gives sharefb_<millis>.jpg.
        File file = new File(folder, prefix + "_" + System.currentTimeMillis() + extension(format));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress returns false when encoding fails, and that is turned into an IOException;
            // quality 100 has no effect for PNG, which is lossless.
            if (!bmp.compress(format, 100, out)) {
                throw new IOException("cannot encode the image");
            }
        } finally {
            // Closed in finally so the file handle is released even when encoding throws.
            out.close();
        }
        return file;
    }

    /** Adds the file to the media store; its file Uri when the store does not take it. */
    public static Uri register(Context ctx, File file, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        // DATA holds the absolute path, so the new entry refers to the file that save already
        // wrote.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(format));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = null;
        try {
            // insert may return null or throw; in both cases the file Uri below is used.
            uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // the store refused the entry; the file itself is written
        }
        return uri != null ? uri : Uri.fromFile(file);
    }

    public static String mimeType(Bitmap.CompressFormat format) {
        // The mapping is the same as in extension, so a file's MIME type and its suffix always
        // agree.
        return format == Bitmap.CompressFormat.JPEG ? "image/jpeg"
                : format == Bitmap.CompressFormat.PNG ? "image/png" : "image/webp";
    }

    private static String extension(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.JPEG ? ".jpg"
                : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
    }
}
