/*
 * Keeps an ordered list of StickerRenderable, draws each through its matrix and turns touches into
 * edits of the current one. A touch-down first tests the panel's buttons while the panel is shown,
 * then hit-tests stickers from top to bottom. The mode chosen there decides what MOVE and UP do. A
 * drag appends to the pan chain, and the corner handle or a two-finger pinch appends scale and
 * rotate steps about the sticker's centre. Nothing is drawn until startRender or onShow has run.
 */
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.lib.sticker.util.StickerStateCallback;

/**
 * Sticker layer drawn in the normal draw pass. The last sticker in the list is on top. A finger
 * on a sticker drags it, the panel's corner handle or a second finger scales and rotates it, a
 * tap selects it. Touches elsewhere are consumed only while setTouchResult(true) is in force.
 */
public class StickerCanvasView extends View {
    /**
     * Gesture modes, set on down. DRAG is a sticker body, HANDLE the panel corner and EMPTY a spot
     * off every sticker. PINCH starts when a second finger lands during a drag. DONE follows a
     * pinch finger lifting, so nothing more happens until UP.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3, EMPTY = 4, DONE = 5;

    private final List<StickerRenderable> stickers = new ArrayList<>();
    private final ImageTransformPanel panel;
    private final int touchSlop;
    private StickerRenderable current;
    private StickerStateCallback callback;
    /**
     * False until startRender. Until then onDraw draws nothing, even after stickers have been
     * added.
     */
    private boolean rendering;
    /**
     * When false, a down on empty space is not consumed, so this gesture's later events never
     * reach the view and its UP does not clear the selection.
     */
    private boolean touchResult;

    private int mode = NONE;
    /**
     * Set once a drag passes touchSlop or a handle or pinch transform starts. At UP it decides
     * between a release and a tap.
     */
    private boolean moved;
    private float downX, downY, lastX, lastY;
    private double lastDist, lastAngle;
    /**
     * The sticker and event time of the last single tap, used to detect a double tap.
     */
    private StickerRenderable lastTapped;
    private long lastTapTime;

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new ImageTransformPanel(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void startRender() {
        rendering = true;
        invalidate();
    }

    public void onShow() {
        startRender();
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Places the sticker on top and makes it current. rotate, pan and scale start its transform
     * chains. hitByAlpha: only opaque pixels take a touch (brush and cut-out layers).
     */
    public void addSticker(Sticker sticker, Matrix rotate, Matrix pan, Matrix scale, boolean hitByAlpha) {
        // The new renderable becomes current, but the panel's visibility is left as it was.
        current = new StickerRenderable(sticker, rotate, pan, scale, hitByAlpha);
        stickers.add(current);
        invalidate();
    }

    public List<StickerRenderable> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /** The stickers alone, on a transparent bitmap of the view size. */
    public Bitmap getResultBitmap() {
        // Draws whether or not rendering has started, and without the panel. createBitmap rejects
        // a zero size, so the view must already have been laid out.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    public void selected() {
        // Shows the panel only when a sticker is current.
        panel.isVisible = current != null;
        invalidate();
    }

    public void cancelSelected() {
        panel.isVisible = false;
        current = null;
        invalidate();
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    public ImageTransformPanel getImageTransformPanel() {
        return panel;
    }

    public Sticker getCurRemoveSticker() {
        return current != null ? current.getSticker() : null;
    }

    public void removeCurSelectedSticker() {
        // With no current sticker nothing is removed and only the selection is reset.
        stickers.remove(current);
        cancelSelected();
    }

    public void removeSticker(StickerRenderable renderable) {
        stickers.remove(renderable);
        if (renderable == current) {
            cancelSelected();
        }
    }

    public void setStickerRenderable(StickerRenderable renderable) {
        current = renderable;
        // A non-null renderable does not show the panel by itself.
        if (renderable == null) {
            panel.isVisible = false;
        }
        invalidate();
    }

    /** New local size of the current sticker (a re-rendered text); its centre stays put. */
    public void replaceCurrentStickerSize(int width, int height) {
        if (current == null) {
            return;
        }
        // Shifting by half the size change keeps the centre fixed when the pan only translates.
        // Going from 200×100 to 240×100 pans by (-20, 0), so the old local centre x 100 and the
        // new one, 120, land on the same screen point.
        current.lastPanTransform().postTranslate((current.width - width) / 2f, (current.height - height) / 2f);
        current.width = width;
        current.height = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rendering) {
            return;
        }
        drawStickers(canvas);
        // The panel is drawn last so it sits above every sticker.
        if (panel.isVisible && current != null) {
            panel.draw(canvas, current);
        }
    }

    private void drawStickers(Canvas canvas) {
        for (StickerRenderable r : stickers) {
            r.getSticker().draw(canvas, r.getMatrix());
        }
    }

    private StickerRenderable findSticker(float x, float y) {
        // Walks from the end so the topmost sticker under the point wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerRenderable r = stickers.get(i);
            float[] p = r.toLocal(x, y);
            // A point outside the local rectangle, or a matrix that cannot be inverted, skips this
            // sticker.
            if (p == null || p[0] < 0 || p[1] < 0 || p[0] >= r.width || p[1] >= r.height) {
                continue;
            }
            Bitmap b = r.getSticker().getBitmap();
            // Stickers not hit by alpha, or with no usable bitmap, are hit anywhere in the
            // rectangle. Otherwise the local point is scaled into bitmap pixels, because the local
            // size can differ from the bitmap's. For example, local width 200 with a 400-pixel
            // bitmap samples column 2·x. A transparent pixel lets the search go on to stickers
            // below.
            if (!r.hitByAlpha || b == null || b.isRecycled()
                    || b.getPixel((int) (p[0] * b.getWidth() / r.width), (int) (p[1] * b.getHeight() / r.height)) >>> 24 != 0) {
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                mode = NONE;
                // Panel buttons take priority over the stickers under them, but only while the
                // panel is shown.
                if (current != null && panel.isVisible) {
                    int button = panel.hit(current, x, y);
                    if (button == ImageTransformPanel.DELETE) {
                        // Hosts remove the sticker themselves; without a host it goes here.
                        if (callback != null) {
                            callback.editButtonClicked();
                        } else {
                            removeCurSelectedSticker();
                        }
                        return true;
                    } else if (button == ImageTransformPanel.COPY) {
                        // The copy press is consumed even when the callback has no copySticker.
                        if (callback instanceof StickerCopyCallBack) {
                            ((StickerCopyCallBack) callback).copySticker();
                        }
                        return true;
                    } else if (button == ImageTransformPanel.HANDLE) {
                        mode = HANDLE;
                        float[] c = centre();
                        // Baseline distance and angle from the sticker's screen centre to the
                        // finger. Later handle moves scale and rotate relative to them.
                        lastDist = Math.hypot(x - c[0], y - c[1]);
                        lastAngle = Math.atan2(y - c[1], x - c[0]);
                        return true;
                    }
                }
                StickerRenderable hit = findSticker(x, y);
                if (hit != null) {
                    // Touching a sticker makes it current and redraws, but the panel appears only
                    // after an UP without movement.
                    current = hit;
                    mode = DRAG;
                    if (callback != null) {
                        callback.onImageDown(hit.getSticker());
                    }
                    invalidate();
                    return true;
                }
                mode = EMPTY;
                // A down on empty space is consumed only while touchResult is set.
                return touchResult;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger during a drag starts a pinch. moved is set so the UP counts
                // as a release, not a tap.
                if ((mode == DRAG || mode == PINCH) && event.getPointerCount() == 2) {
                    mode = PINCH;
                    moved = true;
                    lastDist = Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    lastAngle = Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && current != null) {
                    // Jitter under touch slop before the first real move is ignored. lastX stays
                    // at the down point until then, so the first applied step covers the whole
                    // distance and the sticker does not lag the finger.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        break;
                    }
                    moved = true;
                    current.lastPanTransform().postTranslate(x - lastX, y - lastY);
                } else if (mode == HANDLE && current != null) {
                    moved = true;
                    float[] c = centre();
                    transform(Math.hypot(x - c[0], y - c[1]), Math.atan2(y - c[1], x - c[0]));
                } else if (mode == PINCH && current != null && event.getPointerCount() >= 2) {
                    // The line from pointer 0 to pointer 1 drives the change: its length change
                    // scales and its angle change rotates.
                    transform(Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)),
                            Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // The remaining finger does not drag until the next touch.
                    mode = DONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A down and up on empty space clears the selection and reports it.
                if (mode == EMPTY) {
                    cancelSelected();
                    if (callback != null) {
                        callback.noStickerSelected();
                    }
                } else if (mode != NONE && current != null) {
                    // After a move or transform the release is reported. Otherwise the gesture was
                    // a tap.
                    if (moved) {
                        if (callback instanceof StickerCopyCallBack) {
                            ((StickerCopyCallBack) callback).onStickerUpTouch(current.getSticker());
                        }
                    } else if (current == lastTapped && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                        // A second tap on the same sticker within the double-tap timeout. Clearing
                        // lastTapped makes a third tap count as a single tap again.
                        lastTapped = null;
                        if (callback != null) {
                            callback.onDoubleClicked();
                        }
                    } else {
                        // A first tap records itself for double-tap detection, shows the panel and
                        // reports the selection.
                        lastTapped = current;
                        lastTapTime = event.getEventTime();
                        panel.isVisible = true;
                        if (callback != null) {
                            callback.stickerSelected(current.getSticker());
                        }
                    }
                }
                // Reset for the next gesture. A delete or copy press left mode at NONE, so its UP
                // did nothing above.
                mode = NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture with no callback and no redraw.
                mode = NONE;
                break;
        }
        return true;
    }

    private float[] centre() {
        // The local centre mapped through the full matrix. Scale and rotate pivot there, so only
        // pan moves it.
        float[] c = {current.width / 2f, current.height / 2f};
        current.getMatrix().mapPoints(c);
        return c;
    }

    /** Scales by dist / lastDist and rotates by angle - lastAngle about the sticker's centre. */
    private void transform(double dist, double angle) {
        // A zero distance, with the finger exactly on the centre or two pointers on one spot,
        // would divide by zero or scale to nothing, so that step only updates the baselines. For
        // example, lastDist 100 and dist 150 append a scale of 1.5, and an angle change from 0 to
        // π/2 appends a 90° rotation.
        if (lastDist > 0 && dist > 0) {
            float f = (float) (dist / lastDist);
            current.newScaleTransform().postScale(f, f);
            current.newRotateTransform().postRotate((float) Math.toDegrees(angle - lastAngle));
        }
        lastDist = dist;
        lastAngle = angle;
    }
}
