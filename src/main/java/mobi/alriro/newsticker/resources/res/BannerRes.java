package mobi.alriro.newsticker.resources.res;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

/**
 * A sticker category entry, tagged with its sticker type.
 */
public class BannerRes extends WBImageRes {
    private StickerTypeEnum typeEnum;

    public StickerTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(StickerTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }
}
