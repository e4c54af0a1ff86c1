package mobi.alriro.lib.instatextview.text.sticker.core;

import android.graphics.Bitmap;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sticker.core.Sticker;

/**
 * A text sticker: its bitmap is rendered from its TextDrawer.
 */
public class SmallTextSticker extends Sticker {
    private final TextDrawer textDrawer;

    public SmallTextSticker(TextDrawer textDrawer, int baseW) {
        super(baseW);
        this.textDrawer = textDrawer;
        updateBitmap();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** Re-renders from the (edited) drawer; the size follows the new text. */
    public void updateBitmap() {
        Bitmap old = getBitmap();
        setBitmap(textDrawer.createBitmap());
        if (old != null) {
            old.recycle();
        }
    }

    public void releaseImage() {
        Bitmap old = getBitmap();
        setBitmap(null);
        if (old != null) {
            old.recycle();
        }
    }
}
