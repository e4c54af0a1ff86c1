/*
 * Builds one text tab per page of a ViewPager's adapter and keeps the strip in step with the pager
 * through a page-change listener. While the pager scrolls, the listener stores the page position
 * and fraction, scrolls the strip to follow, and redraws. onDraw uses those two values to slide a
 * 2dp underline from the current tab toward the next. On page selection the selected tab turns
 * white and the rest dimmed. setViewPager needs a pager that already has its adapter. Tapping a
 * tab sets the pager's current item.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mobi.alriro.squarequick.application.SquareQuickApplication;

/**
 * A scrolling row of text tabs, one per pager page, with an underline that follows the pager and
 * an optional dot marking one tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's single child; a tab's child index equals its page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    /**
     * -1 marks no tab. getChildAt returns null for an out-of-range index, so onDraw then draws no
     * dot.
     */
    private int dotsPosition = -1;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width when the tabs are narrower.
        setFillViewport(true);
        // Needed for this layout to run onDraw at all, which draws the underline and dot.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null)
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors();
            }
        });
        // Rebuilds the tabs from scratch from the adapter's current count and titles.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (16 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            // The default typeface stays when the app font is unset.
            if (SquareQuickApplication.TextFont != null)
                tab.setTypeface(SquareQuickApplication.TextFont);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Seeds the underline at the pager's page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabColors();
    }

    /** Marks one tab with a dot; -1 marks none. */
    public void setDotsPosition(int position) {
        // No redraw is requested; the dot moves at the next draw.
        dotsPosition = position;
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? Color.WHITE : 0x99FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null)
            return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges toward the next tab. Example: left 0, next left 100, offset 0.25
        // gives left 25.
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        float lineHeight = 2 * density;
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
        View dotTab = tabsContainer.getChildAt(dotsPosition);
        if (dotTab != null)
            canvas.drawCircle(dotTab.getRight() - 10 * density, getHeight() / 4f, 3 * density, paint);
    }
}
