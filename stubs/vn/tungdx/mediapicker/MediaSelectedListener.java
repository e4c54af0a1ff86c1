// Stand-in for vn.tungdx.mediapicker.MediaSelectedListener (MediaPicker library, not served).
package vn.tungdx.mediapicker;

import java.util.List;

public interface MediaSelectedListener {
    void onHasSelected(List<MediaItem> mediaSelectedList);

    void onHasNoSelected();
}
