package mobi.alriro.lib.bitmap.output.share;

import android.content.Context;

public class ShareTag {

    /** The caption attached to shares: the app's label as a hashtag, e.g. "#SquareQuick". */
    public static String getDefaultTag(Context context) {
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return "#" + label.replaceAll("\\s", "");
    }
}
