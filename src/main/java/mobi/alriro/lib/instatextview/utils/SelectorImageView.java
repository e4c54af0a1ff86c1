/*
 * Image view whose drawable switches between two bitmaps decoded from assets: one for the pressed
 * state and one for every other state. The paths are set first. loadImage then decodes both and
 * installs a StateListDrawable. releaseImage detaches it and recycles the bitmaps, so loadImage
 * has to run again before the view shows anything.
 */
package mobi.alriro.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one asset image normally and another while pressed.
 */
public class SelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;
    private Bitmap normal;
    private Bitmap pressed;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    public void loadImage() {
        normal = decode(imgPath);
        pressed = decode(imgPressedPath);
        StateListDrawable drawable = new StateListDrawable();
        // Pressed is added first because a StateListDrawable uses the first state that matches,
        // and the empty set that follows matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        drawable.addState(new int[0], new BitmapDrawable(getResources(), normal));
        setImageDrawable(drawable);
    }

    public void releaseImage() {
        // Detached before recycling so the view never draws a recycled bitmap.
        setImageDrawable(null);
        for (Bitmap b : new Bitmap[]{normal, pressed}) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        normal = pressed = null;
    }

    private Bitmap decode(String path) {
        // A null path or an asset that cannot be read gives null, which becomes a BitmapDrawable
        // that draws nothing for that state.
        if (path == null) {
            return null;
        }
        try (InputStream in = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
