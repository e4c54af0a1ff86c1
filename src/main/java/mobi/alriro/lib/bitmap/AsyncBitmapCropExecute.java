/*
 * Creates, configures and starts an AsyncBitmapCrop in one call, so setData always precedes
 * execute.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.net.Uri;

public class AsyncBitmapCropExecute {

    /** Same work and main-thread callback as AsyncBitmapCrop. */
    public static void asyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        AsyncBitmapCrop task = new AsyncBitmapCrop();
        task.setData(context, uri, size);
        task.setOnBitmapCropListener(listener);
        // An AsyncTask can run only once, so each call builds a new task.
        task.execute();
    }
}
