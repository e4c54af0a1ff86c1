package mobi.alriro.squarequick.view;

import android.content.Context;
import android.util.AttributeSet;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

/**
 * The square editor's background, stretched over the whole view as it is in the exported image.
 */
public class BgImageView extends IgnoreRecycleImageView {
    public BgImageView(Context context) {
        this(context, null);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
