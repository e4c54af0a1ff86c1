/*
 * Sets the height of the activity's first content view to the visible window height while the soft
 * keyboard is up, and back to the full root height when it goes away. A global layout listener
 * compares the visible display frame with the height it saw last, so the view is resized only when
 * that height changes.
 */
package mobi.alriro.lib.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a full-screen activity's content shrink above the soft keyboard, as adjustResize does for
 * ordinary windows.
 */
public class AndroidBug5497Workaround {
    private final View child;
    private int usableHeightPrevious;

    /**
     * The instance is kept alive only by the listener it registers; nothing is returned to the
     * caller.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChild);
    }

    private void resizeChild() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            int keyboardHeight = fullHeight - usableHeight;
            // For example, a root 2000 high with 1200 visible gives 800 > 500, so the height
            // becomes 1200; with 1900 visible, 100 ≤ 500 and the height goes back to 2000.
            child.getLayoutParams().height = keyboardHeight > fullHeight / 4 ? usableHeight : fullHeight;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
