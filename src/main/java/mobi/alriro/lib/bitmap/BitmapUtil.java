package mobi.alriro.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap helpers. Assets are decoded as stored; OutOfMemoryError is left to the callers,
 * which retry at a larger sample size.
 */
public class BitmapUtil {

    public static Bitmap getImageFromAssetsFile(Resources res, String path) {
        return getImageFromAssetsFile(res, path, 1);
    }

    /** Null if the asset is missing or cannot be decoded. */
    public static Bitmap getImageFromAssetsFile(Resources res, String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = sampleSize;
        try {
            InputStream in = res.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Null when the id does not name a decodable bitmap (selectors, id 0). */
    public static Bitmap getImageFromResourceFile(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Leaves the view empty and recycles its bitmap, if it shows one; a load that Glide made into
     * the view is handed back to Glide instead, which keeps its bitmaps for reuse.
     */
    public static void RecycleImageView(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        boolean fromGlide = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null;
        if (fromGlide) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        }
        view.setImageDrawable(null);
        if (!fromGlide && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** A new width x height bitmap with the tile repeated at its own size. */
    public static Bitmap createRepeater(int width, int height, Bitmap tile, boolean recycleTile) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, width, height, paint);
        if (recycleTile) {
            tile.recycle();
        }
        return result;
    }

    /** A new bitmap whose shorter side is minSide, same aspect; src is left alone. */
    public static Bitmap sampleMinZoomFromBitmap(Bitmap src, int minSide) {
        int w = src.getWidth();
        int h = src.getHeight();
        float scale = (float) minSide / Math.min(w, h);
        return scaleTo(src, new Rect(0, 0, w, h), Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)));
    }

    public static Bitmap FlipHorizontal(Bitmap src, boolean recycleSrc) {
        return flip(src, -1, 1, recycleSrc);
    }

    public static Bitmap FlipVertical(Bitmap src, boolean recycleSrc) {
        return flip(src, 1, -1, recycleSrc);
    }

    private static Bitmap flip(Bitmap src, float sx, float sy, boolean recycleSrc) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycleSrc && result != src) {
            src.recycle();
        }
        return result;
    }

    /** Draws the part of src inside from into a new w x h ARGB_8888 bitmap. */
    static Bitmap scaleTo(Bitmap src, Rect from, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, from, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
