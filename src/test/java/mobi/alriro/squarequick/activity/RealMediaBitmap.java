package mobi.alriro.squarequick.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap hands back a blank 100x100
 * bitmap; this one decodes the stream as the platform does, so the square editor's blurred and
 * mosaic backgrounds show the photo's colours.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmap {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
