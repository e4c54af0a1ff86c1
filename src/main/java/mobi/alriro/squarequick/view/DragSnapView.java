/*
 * Keeps a stack of caption TextViews inside a FrameLayout and places them only through
 * translationY. New captions, and all children when setCenter is called, wait in toCenter and are
 * placed at the next layout, once their measured height is known. A touch down picks the topmost
 * caption under the finger and times taps to spot a double tap. A move shifts that caption by the
 * finger's delta, clamped to the view. drawSnapInCanvas replays the children scaled to an export
 * canvas.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import mobi.alriro.squarequick.application.SquareQuickApplication;

/**
 * Snapchat-style captions: full-width bars of white text on black with an alpha (kept in the
 * TextView's tag), dragged vertically; a double tap asks for editing. Touches that miss every
 * caption pass through to the views below.
 */
public class DragSnapView extends FrameLayout {
    public interface SnapListener {
        void doubleClick(TextView textView);

        void removeSnap();
    }

    private static final int DEFAULT_ALPHA = 170;
    private SnapListener snapListener;
    private TextView selectSnap;
    private TextView dragSnap;
    /**
     * Views still waiting to be centred. onLayout removes each one after placing it, so later
     * layouts keep the position the user dragged it to.
     */
    private final Set<View> toCenter = new HashSet<>();
    /**
     * 0 means centre on the view's own height.
     */
    private int centerHeight;
    private float lastY;
    private long lastTapTime;

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    /** Adds a caption at the centre; it becomes the selected one. */
    public void addSnapView(CharSequence text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        if (SquareQuickApplication.TextFont != null)
            tv.setTypeface(SquareQuickApplication.TextFont);
        tv.setBackgroundColor(Color.argb(DEFAULT_ALPHA, 0, 0, 0));
        // The tag holds the alpha as an Integer, so the current opacity can be read back from the
        // caption itself.
        tv.setTag(DEFAULT_ALPHA);
        // Centring waits for onLayout because the new view has no measured height yet.
        toCenter.add(tv);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        selectSnap = tv;
    }

    public void setSnapAlpha(int alpha) {
        if (selectSnap == null)
            return;
        selectSnap.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        selectSnap.setTag(alpha);
    }

    public void removeSelectSnap() {
        if (selectSnap != null) {
            removeView(selectSnap);
            toCenter.remove(selectSnap);
            selectSnap = null;
        }
        // The listener is told even when no caption was selected.
        if (snapListener != null)
            snapListener.removeSnap();
    }

    /** Captions are centred on height / 2, now and after the next layout. */
    public void setCenter(int height) {
        centerHeight = height;
        for (int i = 0; i < getChildCount(); i++)
            toCenter.add(getChildAt(i));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: with centerHeight 600 on a 1000-high view the centre is 300, so a 100-high
        // caption gets translationY 250.
        float center = (centerHeight > 0 ? centerHeight : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (toCenter.remove(child))
                moveTo(child, center - child.getHeight() / 2f);
        }
    }

    private void moveTo(View child, float y) {
        // Clamps to 0 through height minus child height. The max runs last, so a caption taller
        // than the view sits at 0.
        y = Math.min(y, getHeight() - child.getHeight());
        child.setTranslationY(Math.max(0, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragSnap = null;
                // Walks from the last child, which is drawn on top, so overlapping captions give
                // the visible one.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    // Only the vertical band is tested, because every caption is laid out at full
                    // width. getY includes the drag translation.
                    if (event.getY() >= child.getY() && event.getY() < child.getY() + child.getHeight()) {
                        dragSnap = (TextView) child;
                        break;
                    }
                }
                if (dragSnap == null)
                    return false;
                long now = event.getEventTime();
                // A double tap needs the same caption as the selected one and under 300 ms between
                // downs. Example: downs at 1000 and 1250 ms fire doubleClick. lastTapTime is
                // updated on every hit.
                boolean doubleTap = dragSnap == selectSnap && now - lastTapTime < 300;
                lastTapTime = now;
                selectSnap = dragSnap;
                lastY = event.getY();
                if (doubleTap && snapListener != null)
                    snapListener.doubleClick(dragSnap);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragSnap != null) {
                    // Adds the finger's vertical delta since the last event to the current
                    // translation, then moveTo clamps the result.
                    moveTo(dragSnap, dragSnap.getTranslationY() + event.getY() - lastY);
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragSnap = null;
                return true;
        }
        return dragSnap != null;
    }

    /** Draws every caption into an export canvas whose width may differ from this view's. */
    public void drawSnapInCanvas(Canvas c) {
        if (getWidth() == 0)
            return;
        // s maps view pixels to canvas pixels: a 1080-wide canvas over a 540-wide view gives 2.
        float s = c.getWidth() / (float) getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            c.save();
            c.scale(s, s);
            // The translate is applied after the scale, so it stays in view pixels and lands
            // scaled on the canvas.
            c.translate(child.getLeft(), child.getY());
            child.draw(c);
            c.restore();
        }
    }
}
