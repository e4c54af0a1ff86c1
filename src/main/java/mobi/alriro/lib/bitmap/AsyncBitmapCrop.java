/*
 * Runs the bounded photo decode off the main thread and hands the bitmap, or null on failure, to
 * the listener on the main thread. setData must run before execute, because doInBackground reads
 * the fields it sets.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * BitmapCrop.CropItemImage in the background; the listener gets the result on the main thread.
 */
public class AsyncBitmapCrop extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private Uri uri;
    private int size;
    private OnBitmapCropListener listener;

    public void setData(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return BitmapCrop.CropItemImage(context, uri, size);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Without a listener, the decoded bitmap is simply dropped.
        if (listener != null) {
            listener.onBitmapCropFinish(bitmap);
        }
    }
}
