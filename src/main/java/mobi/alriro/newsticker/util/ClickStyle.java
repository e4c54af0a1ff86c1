/*
 * Dims a view to alpha 0.7 on ACTION_DOWN and restores it to 1 on ACTION_UP or ACTION_CANCEL. It
 * sets the touch view's only OnTouchListener, replacing any earlier one.
 */
package mobi.alriro.newsticker.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback: the view dims while touched. Click listeners still fire.
 */
public class ClickStyle {

    public static void setClickStyle(View v) {
        setClickStyle(v, v);
    }

    /** Touches on touchView dim effectView. */
    public static void setClickStyle(View touchView, final View effectView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        effectView.setAlpha(0.7f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        effectView.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs.
                return false;
            }
        });
    }
}
