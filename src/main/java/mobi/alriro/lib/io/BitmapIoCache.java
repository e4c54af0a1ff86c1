package mobi.alriro.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Bitmaps kept in files by name, so that screens can hand large images to each other. The files
 * live under java.io.tmpdir, which Android points at the app's cache dir when the process starts,
 * so no Context is needed. putRGB keeps the pixels losslessly (width, height, then raw ARGB_8888
 * pixels); putJPG keeps a JPEG. All methods are synchronized, since screens write from worker
 * threads while others read.
 */
public class BitmapIoCache {

    private static File file(String name) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "bitmap_io_cache");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Stores the pixels under name, replacing any entry. A null or recycled bitmap is ignored. */
    public static synchronized void putRGB(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(8 + argb.getWidth() * argb.getHeight() * 4);
        buffer.putInt(argb.getWidth()).putInt(argb.getHeight());
        argb.copyPixelsToBuffer(buffer);
        if (argb != bitmap) {
            argb.recycle();
        }
        try {
            FileOutputStream out = new FileOutputStream(file(name));
            try {
                out.write(buffer.array());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file(name).delete();
        }
    }

    /** A new ARGB_8888 bitmap of a putRGB entry, or null if there is none. */
    public static synchronized Bitmap getBitmapFromRGB(String name) {
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) f.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            Bitmap bitmap = Bitmap.createBitmap(buffer.getInt(), buffer.getInt(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** {width, height} of a putRGB entry, read from its header, or null. */
    public static synchronized String[] getImgsize(String name) {
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                return new String[]{String.valueOf(in.readInt()), String.valueOf(in.readInt())};
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a JPEG under name; a null bitmap drops the entry. */
    public static synchronized void putJPG(String name, Bitmap bitmap) {
        File f = file(name);
        if (bitmap == null || bitmap.isRecycled()) {
            f.delete();
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            f.delete();
        }
    }

    /** Decodes a putJPG entry, or null. */
    public static synchronized Bitmap getBitmap(String name) {
        File f = file(name);
        return f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    public static synchronized void remove(String name) {
        file(name).delete();
    }
}
