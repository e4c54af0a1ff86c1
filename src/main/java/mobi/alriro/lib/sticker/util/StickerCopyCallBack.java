package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

/**
 * Adds the finger-up after a move or transform, and the panel's copy button.
 */
public interface StickerCopyCallBack extends StickerStateCallback {
    void onStickerUpTouch(Sticker sticker);

    void copySticker();
}
