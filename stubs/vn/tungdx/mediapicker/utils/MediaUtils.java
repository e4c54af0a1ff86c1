// Stand-in for vn.tungdx.mediapicker.utils.MediaUtils (MediaPicker library, not served):
// projections and content uris of MediaStore rows.
package vn.tungdx.mediapicker.utils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class MediaUtils {

    public static final String[] PROJECT_PHOTO = {BaseColumns._ID};
    public static final String[] PROJECT_VIDEO = {BaseColumns._ID};

    public static Uri getPhotoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId(cursor));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getId(cursor));
    }

    private static long getId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
