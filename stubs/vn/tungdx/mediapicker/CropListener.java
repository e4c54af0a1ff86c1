// Stand-in for vn.tungdx.mediapicker.CropListener (MediaPicker library, not served).
package vn.tungdx.mediapicker;

public interface CropListener {
    void onSuccess(MediaItem mediaItem);
}
