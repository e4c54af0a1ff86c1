package mobi.alriro.squarequick.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * A CursorLoader whose failed query (no permission, a column or clause the ROM rejects) yields a
 * null cursor instead of an exception.
 */
public class SuppressExceptionCursorLoader extends CursorLoader {
    public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                         String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (Exception e) {
            return null;
        }
    }
}
