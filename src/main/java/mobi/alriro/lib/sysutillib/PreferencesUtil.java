/*
 * Reads and writes string values in named shared-preference files opened in private mode. Both
 * saves commit with apply, which writes to disk asynchronously.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values in private shared-preference files.
 */
public class PreferencesUtil {

    /** The stored string, or null if absent. */
    public static String get(Context context, String file, String key) {
        // A missing key reads as null.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void save(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // A single apply covers the whole map, so all entries land in one edit. An empty map
        // changes nothing.
        editor.apply();
    }
}
