package mobi.alriro.imagecolorpicker;

import java.util.List;

/**
 * Receives the result of a PickerRunnable: the dominant colour groups, most frequent first, or
 * onError when the bitmap could not be read.
 */
public interface ColorReturnListener {
    void onReturn(List<ColorElement> colors);

    void onError();
}
