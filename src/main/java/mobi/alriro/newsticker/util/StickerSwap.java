package mobi.alriro.newsticker.util;

import java.util.List;
import java.util.Map;

import mobi.alriro.newsticker.resources.res.StickerRes;

/**
 * The stickers chosen in StickerForNew (or made in CutoutActivity), handed to the editor that
 * reads them in onStart and then clears them. Keys are StickerRes names.
 */
public class StickerSwap {
    public static List<String> stringList;
    public static Map<String, StickerRes> resMap;
}
