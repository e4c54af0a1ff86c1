package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A named resource entry whose icon comes from assets, a drawable id or a file, as iconType says.
 */
public class WBRes {

    /** Where a path or id points. ASSERT (spelled so) is a path relative to assets. */
    public enum LocationType {
        ASSERT, RES, CACHE, ONLINE, FILTERED, COLOR
    }

    protected Context context;
    private String name;
    private String iconFileName;
    protected int iconID;
    protected LocationType iconType;
    private String showText;
    private boolean isShowText;
    private int textColor;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Null while no context has been set. */
    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public int getIconID() {
        return iconID;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A new bitmap owned by the caller, or null (no context, FILTERED, COLOR, nothing set, or a
     * drawable that is not a bitmap).
     */
    public Bitmap getIconBitmap() {
        if (context == null) {
            return null;
        }
        if (iconType == LocationType.ASSERT) {
            return BitmapUtil.getImageFromAssetsFile(getResources(), iconFileName);
        } else if (iconType == LocationType.RES || (iconType == null && iconID != 0)) {
            return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
        } else if (iconType == LocationType.CACHE || iconType == LocationType.ONLINE) {
            return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
        }
        return null;
    }

    /** Hands getIconBitmap() to the listener on the calling (UI) thread; filters override it. */
    public void getAsyncIconBitmap(WBAsyncPostIconListener listener) {
        listener.postIcon(getIconBitmap());
    }
}
