/*
 * Lets the user stamp shape-brush images along a finger stroke onto a preview bitmap shown by this
 * ImageView, and replays the recorded strokes for undo or export. Touch events become BrushPoints
 * that go both into a pending queue and into the top stroke of a history stack; drawInImageView
 * draws and empties the queue. A parallel list keeps the brush used for each stroke. Because
 * drawBrush always paints with currentBrushRes, replay in removeHistory and drawInBitmap swaps
 * currentBrushRes stroke by stroke. The preview bitmap is screenScale times the view size, and
 * points stored in view coordinates are scaled to whatever canvas they are drawn into.
 * startBrushEdit and endBrushEdit unlock and lock touch input and load and free the brush frames.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import mobi.alriro.lib.resource.WBRes;

public class OverlayBrushView extends AppCompatImageView {

    /**
     * Fraction of the view's size used for the preview bitmap; 0.8 on a 1000x1500 view gives an
     * 800x1200 bitmap.
     */
    private float screenScale = 0.8f;
    /**
     * While true, onTouchEvent ignores all input; endBrushEdit sets it and startBrushEdit clears
     * it.
     */
    private boolean touchLock;

    public void setEditRectF(RectF editRectF) {
        this.editRectF = editRectF;
    }

    /**
     * Used in drawBrush when limitToEditRect is set, compared against the raw view-coordinate
     * point before any scaling.
     */
    private RectF editRectF = new RectF();

    public void setLimitToEditRect(boolean limitToEditRect) {
        this.limitToEditRect = limitToEditRect;
    }

    private boolean limitToEditRect = false;

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Emptied by drawInImageView; points stay queued for as long as no preview bitmap exists.
     */
    private List<BrushPoint> drawPointList = new ArrayList<>();  //还没有绘制的
    private ShapeBrushRes currentBrushRes;  //当前使用的笔
    private Bitmap screenBitmap;
    /**
     * Each entry is one stroke, pushed on ACTION_DOWN; its index matches the brush at the same
     * index in historyPenList, and iteration runs from the oldest stroke to the newest.
     */
    private Stack<List<BrushPoint>> historyPointList = new Stack<>(); //已经绘制的
    private List<BrushRes> historyPenList = new ArrayList<>();

    /**
     * Switches brush, loading its frames, then creates the preview bitmap if none exists and the
     * view already has a non-zero size; wbRes must be a ShapeBrushRes, as it is cast.
     */
    public void setBrushResFoundMap(WBRes wbRes) {
        if (wbRes != null) {
            // 手绘图片时使用这个设置
            currentBrushRes = (ShapeBrushRes) wbRes;
            currentBrushRes.loadBitmaps(getContext());
        } else {
            currentBrushRes = null;
        }
        // A bitmap is created only when none is live, so an existing preview and its strokes
        // survive brush changes.
        if (screenBitmap == null || screenBitmap.isRecycled()) {
            int width = Math.round(getWidth() * screenScale);
            int height = Math.round(getHeight() * screenScale);
            if (width > 0 && height > 0) {
                screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                setImageBitmap(screenBitmap);
            }
        }
    }

    /**
     * Same brush switch without touching the preview bitmap, so replay into an external canvas in
     * drawInBitmap never creates a preview.
     */
    public void setBrushRes(WBRes wbRes) {
        if (wbRes != null) {
            // 手绘图片时使用这个设置
            currentBrushRes = (ShapeBrushRes) wbRes;
            currentBrushRes.loadBitmaps(getContext());
        } else {
            currentBrushRes = null;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets events pass through while input is locked or no brush is chosen.
        if (touchLock) return false;
        if (currentBrushRes == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new stroke in the history.
                addHistory(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points are recorded only when the wall-clock millisecond is a multiple of 5, so
                // other move events add nothing, while the listener below is notified on every
                // move.
                if (System.currentTimeMillis() % 5 == 0) {
                    addPath(x, y);
                }
                if (listener != null) {
                    listener.brushListener();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Consuming ACTION_DOWN is what keeps the following MOVE events coming to this view.
        return true;
    }


    /**
     * Starts a stroke: the first point is queued for drawing and pushed as a new history entry,
     * and the current brush is recorded at the same index so replay can restore it.
     */
    public void addHistory(float x, float y) {
        List<BrushPoint> list = new ArrayList<>();
        BrushPoint brushPoint = new BrushPoint(x, y, currentBrushRes);
        list.add(brushPoint);
        drawPointList.add(brushPoint);
        historyPointList.push(list);
        historyPenList.add(currentBrushRes);
        drawInImageView();
    }

    public void addPath(float x, float y) {
        BrushPoint brushPoint = new BrushPoint(x, y, currentBrushRes);
        drawPointList.add(brushPoint);
        // A move with no stroke on the stack is still drawn but is not recorded for undo.
        if (!historyPointList.isEmpty()) {
            historyPointList.peek().add(brushPoint);
        }
        drawInImageView();
    }

    /**
     * Undo: drops the newest stroke and its brush, then wipes the preview and redraws every
     * remaining stroke with its own brush.
     */
    public void removeHistory() {
        if (!historyPointList.isEmpty()) {
            // Saved so the selected brush is restored after replay has changed currentBrushRes.
            ShapeBrushRes brushRes = currentBrushRes;
            historyPointList.pop();
            historyPenList.remove(historyPenList.size() - 1);
            // With the preview released there is nothing to redraw; undoPreview draws the rest.
            if (screenBitmap == null || screenBitmap.isRecycled()) {
                return;
            }
            Canvas canvas = new Canvas(screenBitmap);
            // CLEAR mode wipes pixels to transparent regardless of the colour passed.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Maps view coordinates to preview pixels; with screenScale 0.8 both ratios are 0.8,
            // so a touch at (500, 750) lands at (400, 600).
            float scaleX = 1.0f * canvas.getWidth() / getWidth();
            float scaleY = 1.0f * canvas.getHeight() / getHeight();
            int index = 0;
            for (List<BrushPoint> list : historyPointList) {
                BrushRes res = historyPenList.get(index);
                if (res != null) {
                    // drawBrush paints with currentBrushRes, so it must be switched to this
                    // stroke's brush before its points are drawn.
                    setBrushResFoundMap(res);
                }
                for (BrushPoint point : list) {
                    drawBrush(canvas, point, scaleX, scaleY);
                }
                index++;
            }
            setBrushResFoundMap(brushRes);
            setImageBitmap(screenBitmap);
        }
    }

    /**
     * 绘制新添加的线段到 ImageView 中
     */
    public void drawInImageView() {
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            Canvas canvas = new Canvas(screenBitmap);
            // Drawing and then removing each point through the iterator leaves the queue empty, so
            // each point is painted onto the preview once.
            Iterator<BrushPoint> it = drawPointList.iterator();
            float scaleX = 1.0f * canvas.getWidth() / getWidth();
            float scaleY = 1.0f * canvas.getHeight() / getHeight();
            while (it.hasNext()) {
                BrushPoint next = it.next();
                drawBrush(canvas, next, scaleX, scaleY);
                it.remove();

            }
            setImageBitmap(screenBitmap);
        }
    }

    /**
     * 释放预览使用的 Bitmap
     */
    public void releasePreview() {
        // The ImageView is detached first so it no longer holds the bitmap being recycled.
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            setImageBitmap(null);
            screenBitmap.recycle();
            screenBitmap = null;
        }
    }

    /**
     * 在参数画布中绘制全部线段
     */
    public void drawInBitmap(Canvas canvas) {
        // Replays all strokes into the caller's canvas, scaled from the view size to that canvas's
        // size; the preview is not touched and the selected brush is restored afterwards.
        if (canvas != null) {
            ShapeBrushRes brushRes = currentBrushRes;
            float scaleX = 1.0f * canvas.getWidth() / getWidth();
            float scaleY = 1.0f * canvas.getHeight() / getHeight();
            int index = 0;
            for (List<BrushPoint> list : historyPointList) {
                BrushRes res = historyPenList.get(index);
                if (res != null) {
                    setBrushRes(res);
                }
                for (BrushPoint point : list) {
                    drawBrush(canvas, point, scaleX, scaleY);
                }
                index++;
            }
            setBrushRes(brushRes);
        }
    }

    /**
     * 重新创建预览 Bitmap 并绘制全部线段
     */
    public void undoPreview() {
        // Builds a fresh preview sized by screenScale, truncating fractions; the view must already
        // have a non-zero size because Bitmap.createBitmap rejects zero dimensions.
        screenBitmap = Bitmap.createBitmap((int) (getWidth() * screenScale), (int) (getHeight() * screenScale), Bitmap.Config.ARGB_8888);
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            Canvas canvas = new Canvas(screenBitmap);
            drawInBitmap(canvas);
            setImageBitmap(screenBitmap);
        }
    }

    /**
     * Scales the point into the target canvas, but the edit-rect test uses the unscaled view
     * coordinates; currentBrushRes must be non-null here.
     */
    public void drawBrush(Canvas canvas, BrushPoint point, float scaleX, float scaleY) {
        float x = point.x * scaleX;
        float y = point.y * scaleY;
        if (limitToEditRect) {
            if (point.x >= editRectF.left && point.x <= editRectF.right && point.y >= editRectF.top && point.y <= editRectF.bottom) {
                currentBrushRes.drawBrushInCanvas(canvas, x, y, point.color, point.imageIndex, point.rotateDegree, point.toRight);
            }
        } else {
            currentBrushRes.drawBrushInCanvas(canvas, x, y, point.color, point.imageIndex, point.rotateDegree, point.toRight);
        }
    }

    /**
     * True while at least one stroke is in the undo history.
     */
    public boolean havePoints() {
        return !historyPointList.isEmpty();
    }

    /**
     * Frees the preview bitmap and the current brush's frames; the brush rebuilds its frames on
     * its next loadBitmaps call.
     */
    public void dispose() {
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            screenBitmap.recycle();
            screenBitmap = null;
        }

        if (currentBrushRes != null) {
            currentBrushRes.releaseBitmap();
        }
    }

    public Bitmap getScreenBitmap() {
        return screenBitmap;
    }

    /**
     * Ends editing: frees the brush frames, drops the preview only when nothing was drawn, and
     * locks touch input.
     */
    public void endBrushEdit() {
        if (currentBrushRes != null) {
            currentBrushRes.releaseBitmap();
        }
        if (historyPointList.isEmpty()) {
            if (screenBitmap != null && !screenBitmap.isRecycled()) {
                screenBitmap.recycle();
                screenBitmap = null;
            }
            setImageBitmap(screenBitmap);
        }
        touchLock = true;
    }

    /**
     * Resumes editing with the current brush, or the manager's first brush if none is set, loading
     * its frames and creating the preview if it is missing.
     */
    public void startBrushEdit() {
        if (currentBrushRes == null) {
            currentBrushRes = (ShapeBrushRes) ShapeBrushManager.getSingletManager(getContext()).getRes(0);
        }
        setBrushResFoundMap(currentBrushRes);
        setBrushResFoundMap(currentBrushRes);
        touchLock = false;
    }

    public float getScreenScale() {
        return screenScale;
    }

    public void setScreenScale(float screenScale) {
        this.screenScale = screenScale;
    }

    /**
     * Erases the preview and forgets all strokes and their brushes, leaving nothing for undo.
     */
    public void clearBrush() {
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            Canvas canvas = new Canvas(screenBitmap);
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            setImageBitmap(screenBitmap);
        }
        historyPenList.clear();
        historyPointList.clear();
    }

    private UseBrushListener listener;

    public void setUseBrushListener(UseBrushListener listener) {
        this.listener = listener;
    }

    /**
     * Notified on each ACTION_MOVE while a brush is active and input is unlocked.
     */
    public interface UseBrushListener {
        void brushListener();
    }

}
