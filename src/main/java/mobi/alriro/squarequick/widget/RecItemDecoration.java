package mobi.alriro.squarequick.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item spacing of the editor lists; each list overrides getItemOffsets.
 */
public class RecItemDecoration extends RecyclerView.ItemDecoration {
}
