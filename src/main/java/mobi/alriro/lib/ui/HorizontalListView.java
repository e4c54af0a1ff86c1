/*
 * Lays adapter rows side by side and keeps as children only the rows that overlap the view,
 * reusing the rest. The scroll state is firstPosition plus firstLeft. move shifts firstLeft and
 * calls fill, which recycles rows that left, adds rows from the adapter at either end and
 * positions every child. move then clamps at the first and last row. A GestureDetector drives move
 * for drags, and an OverScroller posted each animation frame drives it for flings. A data change
 * rebuilds the children on the next layout.
 */
package mobi.alriro.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.LinkedList;

/**
 * A list laid out left to right that scrolls and flings horizontally. Only the rows on screen
 * are children; rows that leave the screen are handed back to the adapter as convertView. A tap
 * reports its row through performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /** Adapter position of the first child, and that child's left edge (0 or less). */
    private int firstPosition;
    private int firstLeft;
    /**
     * Set by the observer. The next onLayout then drops every child and refills from a clamped
     * firstPosition.
     */
    private boolean dataChanged;
    /**
     * Detached rows waiting to be passed as convertView. obtain takes them first in, first out.
     */
    private final LinkedList<View> recycled = new LinkedList<>();
    private final OverScroller scroller;
    private final GestureDetector detector;
    /**
     * Scroller x at the previous frame. Each frame moves by the difference.
     */
    private int lastFlingX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            // Stops posting once the fling has run out.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            // A fling that reaches an end is stopped at once rather than left to run.
            boolean clamped = move(x - lastFlingX);
            lastFlingX = x;
            if (clamped) {
                scroller.forceFinished(true);
            } else {
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling in progress.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once horizontal scrolling starts, parents are asked not to intercept the rest of
                // the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous finger x minus the current one. A finger moving left
                // gives a positive dx, and the content scrolls left with it.
                move((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // The fling starts at 0 with negated velocity, so the scroller's x has the same
                // sign as move's dx. The unbounded limits leave the stopping to move's clamping.
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postOnAnimation(flinger);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Rows are compared by x alone. The child index plus firstPosition gives the
                    // adapter position.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Children and recycled views are discarded, not reused, and scrolling starts again at
        // position 0.
        removeAllViewsInLayout();
        recycled.clear();
        firstPosition = 0;
        firstLeft = 0;
        requestLayout();
    }

    /** There is no selection in this list. */
    @Override
    public View getSelectedView() {
        return null;
    }

    /** There is no selection in this list. */
    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector consumes every gesture that starts here.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height, row 0 is measured to choose one: its height plus padding,
        // capped by an AT_MOST limit. That row then goes to the recycled list, so the first fill
        // can reuse it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = obtain(0, heightMeasureSpec);
            recycled.add(first);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // On a data change or a new size, every child is recycled and firstPosition is clamped to
        // the new count. With an empty adapter it becomes max(0, -1) = 0.
        if (dataChanged || changed) {
            dataChanged = false;
            while (getChildCount() > 0) {
                recycle(0);
            }
            firstPosition = Math.max(0, Math.min(firstPosition, adapter.getCount() - 1));
        }
        // move(0) refills and re-clamps without scrolling.
        move(0);
    }

    /**
     * Scrolls the content left by dx pixels (right when negative), keeping the ends in view.
     * True when an end stopped the move.
     */
    private boolean move(int dx) {
        if (adapter == null) {
            return true;
        }
        int width = getWidth();
        // At most a view's width per step, so some row stays on screen to measure from.
        int limit = Math.max(1, width - 1);
        dx = Math.max(-limit, Math.min(limit, dx));
        firstLeft -= dx;
        fill();
        boolean clamped = false;
        int count = adapter.getCount();
        // If the last row is a child and its right edge ends inside the view, the content shifts
        // right to close the gap. For example, a right edge at 250 in a 300-pixel view adds 50 to
        // firstLeft.
        if (getChildCount() > 0 && firstPosition + getChildCount() == count) {
            int gap = width - getChildAt(getChildCount() - 1).getRight();
            if (gap > 0) {
                firstLeft += gap;
                fill();
                clamped = true;
            }
        }
        // This check runs after the end clamp, so content shorter than the view ends up aligned to
        // the left edge, not the right.
        if (firstPosition == 0 && firstLeft > 0) {
            firstLeft = 0;
            fill();
            clamped = true;
        }
        return clamped;
    }

    /** Drops the rows outside the view, adds the missing ones at both ends, and lays them out. */
    private void fill() {
        int width = getWidth();
        // Rows get an exact spec of the content height. obtain uses it as the height only for
        // MATCH_PARENT rows and as an upper bound otherwise.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // Rows whose right edge is at or left of 0 are recycled. Each one advances firstPosition
        // and adds its width to firstLeft, so the new first child keeps its place.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
            firstLeft += getChildAt(0).getMeasuredWidth();
            recycle(0);
            firstPosition++;
        }
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Trailing rows whose left edge is at or beyond the width are recycled.
        while (getChildCount() > 0 && firstLeft + total - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
            total -= getChildAt(getChildCount() - 1).getMeasuredWidth();
            recycle(getChildCount() - 1);
        }
        // Rows are appended on the right until the width is covered or the adapter runs out.
        while (firstLeft + total < width && firstPosition + getChildCount() < adapter.getCount()) {
            View child = obtain(firstPosition + getChildCount(), heightSpec);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            total += child.getMeasuredWidth();
        }
        // Rows are prepended while a gap shows at the left. Each one moves firstLeft back by its
        // width.
        while (firstLeft > 0 && firstPosition > 0) {
            firstPosition--;
            View child = obtain(firstPosition, heightSpec);
            addViewInLayout(child, 0, child.getLayoutParams(), true);
            firstLeft -= child.getMeasuredWidth();
        }
        // firstLeft is measured from the left padding. Rows take their measured size, top-aligned
        // under the top padding.
        int left = firstLeft + getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        invalidate();
    }

    /** The adapter's view for position, given a recycled row, measured against heightSpec. */
    private View obtain(int position, int heightSpec) {
        // poll gives the oldest recycled view, or null when there is none, so the adapter must
        // accept a null convertView.
        View child = adapter.getView(position, recycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Rows without layout params default to wrap width and full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        // A positive fixed width is measured exactly. Any other width is measured with no limit.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int size = MeasureSpec.getSize(heightSpec);
        // A fixed height is exact, and MATCH_PARENT takes an exact parent spec as it is. Otherwise
        // the spec's size is an upper bound, or there is no limit when that size is 0.
        int childHeightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : params.height == ViewGroup.LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY
                ? heightSpec
                : MeasureSpec.makeMeasureSpec(size, size > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, childHeightSpec);
        return child;
    }

    private void recycle(int index) {
        // removeViewInLayout detaches the row without requesting another layout. The row stays
        // held in recycled until obtain reuses it.
        recycled.add(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }
}
