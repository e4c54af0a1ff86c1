package mobi.alriro.lib.bitmap.output.save;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import mobi.alriro.lib.packages.AppPackages;

public enum SaveDIR {
    /** The public Pictures folder plus a folder named after the app. */
    PICTURESAPPDIR;

    public File getFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppPackages.getAppName(context.getPackageName()));
    }
}
