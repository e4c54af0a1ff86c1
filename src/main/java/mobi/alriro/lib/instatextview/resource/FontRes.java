package mobi.alriro.lib.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import mobi.alriro.lib.resource.WBRes;

/**
 * A bundled font; its name is the asset path.
 */
public class FontRes extends WBRes {

    /** Typeface.DEFAULT when the asset cannot be loaded. */
    public Typeface getFontTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), getName());
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
