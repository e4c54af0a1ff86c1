package mobi.alriro.squarequick.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture-in-picture twin of ImageViewTouchBase; the frame photo is placed with DisplayType
 * NONE.
 */
public class ImageViewTouchBaseForPip extends ImageViewTouchBase {
    public ImageViewTouchBaseForPip(Context context) {
        super(context);
    }

    public ImageViewTouchBaseForPip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchBaseForPip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
