/*
 * Decodes an image from a Uri in two passes. A bounds-only decode picks a power-of-two sample
 * size, the real decode loads the image reduced, and one matrix then scales it the rest of the way
 * down and applies the EXIF rotation. Every failure ends as null. Also centre-crops an existing
 * bitmap to a target aspect and size.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

/**
 * Decodes photos from a content or file Uri at a bounded size.
 */
public class BitmapCrop {

    /** The app's memory class in MB, set at start-up. */
    public static int memoryClass;

    /**
     * Decodes the image at uri so that its longer side is at most maxSize, turned upright by its
     * EXIF orientation. Null on any failure, OutOfMemoryError included.
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: fills outWidth and outHeight without allocating any pixels.
            decode(context, uri, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample while halving again would still leave at least maxSize, so the
            // decoded longer side stays at or above maxSize. For maxSize 1000, a 4000 px side
            // gives sample 4 (1000 px) and a 3000 px side gives sample 2 (1500 px).
            while (longer / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Finishes the reduction: 1500 px with maxSize 1000 gives 0.667. A scale of 1 or more
            // is skipped, so images are never enlarged.
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                matrix.postScale(scale, scale);
            }
            int degrees = orientation(context, uri);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            // With no scaling and no rotation, the decoded bitmap is returned without a copy.
            if (matrix.isIdentity()) {
                return bitmap;
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return its input, so only a distinct source is recycled.
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws; each pass opens a fresh stream because a consumed
            // stream cannot be rewound.
            in.close();
        }
    }

    private static int orientation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            // File Uris are read by path; the stream constructor exists only from API 24, so older
            // versions assume no rotation.
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            // Only the three pure rotations are mapped; flipped orientations and a missing tag
            // give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A new w x h bitmap: src centre-cropped to the w:h aspect and scaled. Null for a null src;
     * src is never recycled.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        if (src == null) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        Rect from;
        // Compares aspects by cross-multiplying in long to avoid int overflow. For a 4000x3000
        // source and a 100x100 target, the source is wider, so cw is 3000 and the crop rect is
        // (500, 0, 3500, 3000).
        if ((long) sw * h > (long) sh * w) {
            int cw = Math.round((float) sh * w / h);
            from = new Rect((sw - cw) / 2, 0, (sw - cw) / 2 + cw, sh);
        } else {
            int ch = Math.round((float) sw * h / w);
            from = new Rect(0, (sh - ch) / 2, sw, (sh - ch) / 2 + ch);
        }
        return BitmapUtil.scaleTo(src, from, w, h);
    }
}
