package mobi.alriro.lib.bitmap.output.save;

import android.net.Uri;

public interface SaveDoneListener {
    /** path is the written file; uri is its media store entry (a file Uri if none was made). */
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
