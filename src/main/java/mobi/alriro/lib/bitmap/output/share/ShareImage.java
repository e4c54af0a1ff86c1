package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import mobi.alriro.lib.bitmap.output.save.SaveDIR;
import mobi.alriro.lib.bitmap.output.save.SaveToSD;
import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.rate.R;

/**
 * Common part of the share helpers: the bitmap is written as a JPEG into the app's pictures
 * folder and sent with ACTION_SEND.
 */
public class ShareImage {

    /** An ACTION_SEND intent carrying the bitmap as a JPEG, or null (with a toast) if it cannot be written. */
    public static Intent imageIntent(Activity activity, Bitmap bmp, String fileName) {
        Uri uri;
        try {
            File file = SaveToSD.save(activity, bmp, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, fileName);
            uri = SaveToSD.register(activity, file, Bitmap.CompressFormat.JPEG);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Sends the image to the app targetPackage, or through a chooser when it is null. When the
     * target app is not installed, its store page is opened instead.
     */
    public static void share(Activity activity, Bitmap bmp, String targetPackage, String text, String fileName) {
        Intent intent = imageIntent(activity, bmp, fileName);
        if (intent == null) {
            return;
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (targetPackage == null) {
            activity.startActivity(Intent.createChooser(intent, null));
            return;
        }
        intent.setPackage(targetPackage);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            OtherApp.openInMarket(activity, targetPackage);
        }
    }
}
