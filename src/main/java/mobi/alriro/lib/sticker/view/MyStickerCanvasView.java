package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticker canvas as the app's layouts declare it.
 */
public class MyStickerCanvasView extends StickerCanvasView {
    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
