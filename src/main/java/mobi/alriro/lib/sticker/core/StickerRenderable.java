package mobi.alriro.lib.sticker.core;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker placed on a canvas with three transform chains: scale and rotate, both pivoting on the
 * sticker's local centre, then pan. The screen matrix is Pan · Rotate · Scale.
 */
public class StickerRenderable {
    /** Local size: the sticker's size when added, or the one set by replaceCurrentStickerSize. */
    public int width;
    public int height;
    /** Brush and cut-out layers: only their opaque pixels take a touch. */
    public final boolean hitByAlpha;

    private final Sticker sticker;
    private final List<Matrix> scales = new ArrayList<>();
    private final List<Matrix> rotates = new ArrayList<>();
    private final List<Matrix> pans = new ArrayList<>();

    public StickerRenderable(Sticker sticker, Matrix rotate, Matrix pan, Matrix scale, boolean hitByAlpha) {
        this.sticker = sticker;
        this.hitByAlpha = hitByAlpha;
        width = sticker.getWidth();
        height = sticker.getHeight();
        rotates.add(rotate);
        pans.add(pan);
        scales.add(scale);
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** Appends a fresh identity to the chain and returns it live; the next draw includes it. */
    public Matrix newScaleTransform() {
        return append(scales);
    }

    public Matrix newRotateTransform() {
        return append(rotates);
    }

    public Matrix newPanTransform() {
        return append(pans);
    }

    /** The whole pan chain folded into one live matrix, so callers can map or move it directly. */
    public Matrix lastPanTransform() {
        fold(pans);
        return pans.get(0);
    }

    public Matrix getMatrix() {
        Matrix m = new Matrix();
        m.setTranslate(-width / 2f, -height / 2f);
        for (Matrix s : scales) {
            m.postConcat(s);
        }
        for (Matrix r : rotates) {
            m.postConcat(r);
        }
        m.postTranslate(width / 2f, height / 2f);
        for (Matrix p : pans) {
            m.postConcat(p);
        }
        return m;
    }

    /** Maps a screen point to local coordinates; null if the matrix cannot be inverted. */
    public float[] toLocal(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMatrix().invert(inverse)) {
            return null;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    private static Matrix append(List<Matrix> chain) {
        fold(chain);
        Matrix m = new Matrix();
        chain.add(m);
        return m;
    }

    private static void fold(List<Matrix> chain) {
        while (chain.size() > 1) {
            chain.get(0).postConcat(chain.remove(1));
        }
    }
}
