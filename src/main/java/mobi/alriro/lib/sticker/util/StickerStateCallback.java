package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

/**
 * Events of the sticker canvas: finger down on a sticker, tap on a sticker, double tap on the
 * current one, the panel's delete button, and a tap on an empty area.
 */
public interface StickerStateCallback {
    void onImageDown(Sticker sticker);

    void stickerSelected(Sticker sticker);

    void onDoubleClicked();

    void editButtonClicked();

    void noStickerSelected();
}
