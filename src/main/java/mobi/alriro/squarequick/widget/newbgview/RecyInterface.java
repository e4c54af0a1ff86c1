/*
 * Callback for list item taps and long presses, giving the tapped view and its position.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.view.View;

public interface RecyInterface {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
