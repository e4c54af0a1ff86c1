/*
 * Menu item value with no setters: the constructor fixes a name, title, two int resource values
 * and an item Type, and getName returns this class's own name field rather than one held by WBRes.
 */
package mobi.alriro.squarequick.resource.res;

import mobi.alriro.lib.resource.WBRes;

public class ItemRes extends WBRes {

    private String name;
    private int bgRes;
    private int drawable;
    private Type itemType;
    private String title;
    private boolean isAd;

    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Arguments are stored as given, with no null checks.
     */
    public ItemRes(String name, String title, int bgRes, int drawable, Type itemType) {
        this.bgRes = bgRes;
        this.drawable = drawable;
        this.name = name;
        this.title = title;
        this.itemType = itemType;
    }

    public boolean isAd() {
        return isAd;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getBgRes() {
        return bgRes;
    }

    public Type getItemType() {
        return itemType;
    }

    public enum Type {
        CAMERA,
        SQUARE,
        COLLAGE,
        BRUSH,
        TEMPLATE,
        AD,
    }
}
